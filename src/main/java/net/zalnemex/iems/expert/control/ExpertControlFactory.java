/*
 * Hands out a new IExpertControl on each call; since flag is private and never changes here, that
 * is always an ExpertControl.
 */
package net.zalnemex.iems.expert.control;

public class ExpertControlFactory {
	private static Boolean flag = true;
	public static IExpertControl getControl() {

		IExpertControl control;
		if (flag) {
			control = new ExpertControl();
		} else {
			control = new ExpertControlTestImp();
		}
		return control;
	}
}
