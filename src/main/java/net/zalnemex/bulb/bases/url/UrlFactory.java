/*
 * Chooses which ServicesURL implementation callers get. In release mode, the beta flag from the
 * system configuration picks the beta or production set; otherwise the test set is returned. Each
 * call creates a new object.
 */
package net.zalnemex.bulb.bases.url;

import android.content.Context;

import net.zalnemex.bulb.system.SystemConfigFactory;

public class UrlFactory {
	private Context ctx;
	/**
	 * Nothing here reassigns release, so getServicesURL always takes the release branch.
	 */
	private boolean release = true;

	/**
	 * 私有实例<br>
	 */
	private UrlFactory(Context c) {
		ctx = c;
	}

	/**
	 * 获取实例<br>
	 */
	public static UrlFactory getInstance(Context c) {
		// Not a singleton: each call wraps the given Context in a new factory.
		return new UrlFactory(c);
	}

	/**
	 * 正式环境实例<br>
	 */
	public boolean isRelease() {
		return release;
	}

	/**
	 * 获取服务的URL<br>
	 */
	public ServicesURL getServicesURL() {
		if (isRelease()) {
			// The flag is read on every call. Only exactly 1 selects beta; any other value, such
			// as 0, selects production.
			int platform3G = SystemConfigFactory.getInstance(ctx)
					.getSystemConfig().getBetaVersion();
			// platform3G：1为公测信息
			if (platform3G == 1) {
				return getReleaseServicesBetaURL();
			} else {
				return getReleaseServicesURL();
			}
		} else {
			return getDebugServicesURL();
		}
	}

	/**
	 * 正式环境的请求地址<br>
	 */
	private ServicesURL getReleaseServicesURL() {
		return new ServicesURLRelease(ctx);
	}

	/**
	 * 测试环境的请求地址<br>
	 */
	private ServicesURL getDebugServicesURL() {
		return new ServicesURLReleaseTest(ctx);
	}

	/**
	 * 公测环境的请求地址<br>
	 */
	private ServicesURL getReleaseServicesBetaURL() {
		return new ServicesURLReleaseBeta(ctx);
	}

}
