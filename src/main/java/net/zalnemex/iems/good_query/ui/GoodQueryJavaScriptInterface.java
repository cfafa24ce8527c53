/*
 * Exposes one method to the page's JavaScript. That method posts a message to the given handler,
 * and with the activity's handler this closes the page.
 */
package net.zalnemex.iems.good_query.ui;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

public class GoodQueryJavaScriptInterface {
	GoodQueryAfterActivity context;
	Handler handler;

	public GoodQueryJavaScriptInterface(GoodQueryAfterActivity context,
			Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Bridge methods run on a WebView background thread, so the work is handed to the handler
	 * instead of touching the activity here.
	 */
	@JavascriptInterface
	public void ContinueSearch() {
		Message m = handler.obtainMessage();
		m.what = 2;
		m.obj = "Scan failed!";
		handler.sendMessage(m);
	}
}
