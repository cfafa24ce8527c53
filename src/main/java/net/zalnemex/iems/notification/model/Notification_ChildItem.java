package net.zalnemex.iems.notification.model;

/**
 * A switch row of the alarm settings list: its label, whether it is on, its mark (10 + lv2) and
 * the server's lv1, lv2 and stat of the switch it stands for.
 */
public class Notification_ChildItem {
	private String title;
	private boolean checked;
	private int mark;
	private int lv1;
	private int lv2;
	private int stat;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

		public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public void setLv1(int lv1) {
		this.lv1 = lv1;
	}

	public int getLv2() {
		return lv2;
	}

	public void setLv2(int lv2) {
		this.lv2 = lv2;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}
}
