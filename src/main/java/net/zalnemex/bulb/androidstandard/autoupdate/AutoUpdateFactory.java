/*
 * Creates a new AutoUpdateControl on every call; nothing is cached.
 */
package net.zalnemex.bulb.androidstandard.autoupdate;

public class AutoUpdateFactory {

    public static IAutoUpdateControl getAutoUpdate() {
        return new AutoUpdateControl();
    }
}
