/*
 * Reads the release upload address from the url_uploaderrorlog string resource, looking it up on
 * every call through the stored Context.
 */
package com.demo.uploaderrorinfofile.Utils.url;

import android.content.Context;

import com.example.uploaderrorinfofile.R;

public class ServicesURLRelease implements ServicesURL {

	private Context ctx;

	public ServicesURLRelease(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public String getUploadErrorLogURL() {
		String url = ctx.getResources().getString(R.string.url_uploaderrorlog);
		return url;
	}

	
}
