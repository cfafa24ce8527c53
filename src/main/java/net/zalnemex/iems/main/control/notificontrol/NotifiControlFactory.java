package net.zalnemex.iems.main.control.notificontrol;

public class NotifiControlFactory {
    // true selects the executor-based implementation, false the serial test one
    private static Boolean flag = true;

    /**
     * A fresh instance per call; both implementations post to the same newsLast URL.
     */
    public static INotifiControl getControl() {
        if (flag) {
            return new NotifiControl();
        } else {
            return new NotifiControlTestImp();
        }
    }
}
