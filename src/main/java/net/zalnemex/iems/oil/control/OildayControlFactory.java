/*
 * Returns the network-backed control while flag is true, otherwise the stub implementation with
 * empty methods.
 */
package net.zalnemex.iems.oil.control;

public class OildayControlFactory {

	private static Boolean flag = true; // 为 false 时使用模拟数据

	public static IOildayControl getControl() {
		if (flag) {
			return new OildayControl();
		} else {// 模拟假数据
			return new OildayControlTestImp();
		}
	}
}
