package net.zalnemex.iems.statusgroup.model;

/**
 * One group row of the state lists: its title (the localized state name) and what is shown beside
 * it (the number of vehicles in that state).
 */
public class GroupItem {
	private String title;
	private String show;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	/**
	 * Whether this group has the given title; MyExpandableListViewAdapter finds a vehicle's group
	 * this way.
	 */
	public boolean equals(String title) {
		return this.title != null && this.title.equals(title);
	}
}
