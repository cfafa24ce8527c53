/*
 * Returns a new WorkLogControl on every call, since flag is always true.
 */
package net.zalnemex.iems.worklog.control;

public class WorkLogControlFactory {
	private static Boolean flag = true;

	public static IWorkLogControl getControl() {
		return flag ? (new WorkLogControl()) : (new WorkLogControlTestImp());
	}
}
