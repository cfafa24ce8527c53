/*
 * Chooses the report control implementation; flag is never reassigned here, so each call returns a
 * new ReportControl.
 */
package net.zalnemex.iems.report.control;

/**
 * 汇总报表工厂类
 */
public class ReportControlFactory {

	private static Boolean flag = true;

	public static IReportControl getControl() {
			if (flag) {
				return new ReportControl();
			} else {
				return new ReportControlTestImp();
			}

	}

}
