/*
 * Returns a new DrivingBehaviorControl on every call, so callers depend only on the interface.
 */
package net.zalnemex.iems.drivingbehavior.control;

public class DrivingBehaviorControlFactory {

	public static IDrivingBehaviorControl getControl() {
		return new DrivingBehaviorControl();
	}
}
