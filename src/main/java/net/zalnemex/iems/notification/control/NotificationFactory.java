/*
 * Returns a fresh NotificationControl on every call, typed as the interface.
 */
package net.zalnemex.iems.notification.control;

public class NotificationFactory {
	/**
	 * 新建通知设置对象
	 * @return
	 */
	public static INotificationControl getNotification() {
		return new NotificationControl();
	}

}
