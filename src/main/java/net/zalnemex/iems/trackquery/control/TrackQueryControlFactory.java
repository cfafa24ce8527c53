/*
 * Returns a new TrackQueryControl on each call while flag is true, otherwise the do-nothing test
 * implementation.
 */
package net.zalnemex.iems.trackquery.control;

public class TrackQueryControlFactory {

	// true:使用正式实现，false:使用测试实现
	private static Boolean flag = true;

	public static ITrackQueryControl getControl() {
		if (flag) {
			return new TrackQueryControl();
		} else {
			return new TrackQueryControlTestImp();
		}
	}
}
