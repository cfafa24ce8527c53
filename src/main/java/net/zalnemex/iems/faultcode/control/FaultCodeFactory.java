/*
 * Hands out IFaultCodeControl instances and creates a new FaultCodeControl on every call.
 */
package net.zalnemex.iems.faultcode.control;

public class FaultCodeFactory {
    public static IFaultCodeControl FaultCodeControl() {
        return new FaultCodeControl();
    }
}
