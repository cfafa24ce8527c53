/*
 * Chooses the logout control; nothing here changes flag from true, so getControl returns a new
 * LoginControl on each call.
 */
package net.zalnemex.bulb.androidstandard.shared.loginout.control;

public class LoginControlFactory {

	private static Boolean flag = true;

	public static ILoginControl getControl() {
		if (flag) {
			return new LoginControl();
		} else {
			return new LoginControlTestImp();
		}
	}

}
