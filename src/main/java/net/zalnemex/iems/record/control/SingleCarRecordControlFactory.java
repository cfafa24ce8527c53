/*
 * Returns a new SingleCarRecordControl while flag is true, else the test control; nothing here
 * changes flag.
 */
package net.zalnemex.iems.record.control;

public class SingleCarRecordControlFactory {

	private static Boolean flag = true;

	public static ISingleCarRecordControl getControl() {

		return flag ? new SingleCarRecordControl()
				: new SingleCarRecordControlTestImp();

	}
}
