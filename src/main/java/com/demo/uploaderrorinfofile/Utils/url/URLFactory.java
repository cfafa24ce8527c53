/*
 * Chooses between the release and test address providers based on the isRelease string resource,
 * creating a new factory and provider on each call.
 */
package com.demo.uploaderrorinfofile.Utils.url;

import android.content.Context;

import com.example.uploaderrorinfofile.R;

import org.apache.commons.lang.BooleanUtils;

public class URLFactory {
	private Context ctx = null;

	private URLFactory(Context ctx) {
		this.ctx = ctx;
	}

	public static URLFactory getInstance(Context ctx) {
		return new URLFactory(ctx);
	}

	/**
	 * 是否是发布版本。
	 * 
	 * @return
	 */
	public boolean isRelease() {
		String strIsRealse = this.ctx.getResources().getString(R.string.isRelease);
		// toBoolean accepts true, yes or on in any case; any other text, including empty, selects
		// the test address.
		return BooleanUtils.toBoolean(strIsRealse);
	}

	/**
	 * 获取服务器地址。
	 * 
	 * @return
	 */
	public ServicesURL getServicesURL() {
		return isRelease() ? getReleaseServicesURL() : getDebugServicesURL();
	}

	private ServicesURL getReleaseServicesURL() {
		return new ServicesURLRelease(this.ctx);
	}

	private ServicesURL getDebugServicesURL() {
		return new ServicesURLReleaseTest(this.ctx);
	}

}
