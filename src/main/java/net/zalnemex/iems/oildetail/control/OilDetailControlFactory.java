/*
 * Chooses the IOilDetailControl implementation; since flag is private and never reassigned here,
 * each call returns a new OilDetailControl.
 */
package net.zalnemex.iems.oildetail.control;

public class OilDetailControlFactory {
	/**
	 * 如果要使用设备端请求，请设置为true。否则，设置成false
	 */
	private static Boolean flag = true;

	/**
	 * 获取控制器
	 * 
	 * @return
	 */
	public static IOilDetailControl getControl() {

		if (flag) {
			return new OilDetailControl();
		} else {
			return new OilDetailControlTestImp();
		}
	}
}
