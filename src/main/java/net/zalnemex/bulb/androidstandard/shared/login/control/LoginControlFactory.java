/*
 * Returns a new control on every call; flag is private, starts true and is never set anywhere in
 * this class, so every call yields a LoginControl rather than LoginControlTestImp.
 */
package net.zalnemex.bulb.androidstandard.shared.login.control;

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
