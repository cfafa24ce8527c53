/*
 * Returns a new StatusDetailsControl on every call, so no instance is shared.
 */
package net.zalnemex.iems.statusgroup.control;

/**
 * [用于获得STATUS工厂]
 *
 */
public class StatusDetailsFactory {

    public static IStatusDetailsControl getDataOfStatusDetails(){
        return new StatusDetailsControl();
    }
}
