/*
 * Selects the Cheliang implementation: CheliangControlImpl while debug is true, otherwise
 * CheliangControl.
 */
package net.zalnemex.iems.map.control;

public class CheliangControlFactory {

    private static boolean debug = true;

    public static Cheliang getCheliangControl() {
        if (debug) {
            return new CheliangControlImpl();
        } else {
            return new CheliangControl();
        }

    }
}
