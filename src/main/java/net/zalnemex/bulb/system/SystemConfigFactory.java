package net.zalnemex.bulb.system;

import android.content.Context;

/**
 * Hands out the app's configuration, kept in the "appbase" preferences by {@link SystemConfig}.
 */
public class SystemConfigFactory {
    private ISystemConfig systemConfig;

    private SystemConfigFactory(Context ctx) {
        systemConfig = new SystemConfig(ctx.getApplicationContext());
    }

    /**
     * A factory over the context's application; the preferences behind it are shared.
     */
    public static SystemConfigFactory getInstance(Context ctx) {
        return new SystemConfigFactory(ctx);
    }

    public ISystemConfig getSystemConfig() {
        return systemConfig;
    }
}
