package net.zalnemex.iems.notification.model;

/**
 * A group row of the alarm settings list: its title.
 */
public class Notification_GroupItem {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
