/*
 * Reads the upload address from the url_uploaderrorlog_test string resource; URLFactory returns
 * this provider whenever the isRelease resource is not truthy.
 */
package com.demo.uploaderrorinfofile.Utils.url;

import android.content.Context;

import com.example.uploaderrorinfofile.R;

public class ServicesURLReleaseTest implements ServicesURL {

	private Context ctx;

	public ServicesURLReleaseTest(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public String getUploadErrorLogURL() {
		String url = ctx.getResources().getString(
				R.string.url_uploaderrorlog_test);
		return url;
	}

}
