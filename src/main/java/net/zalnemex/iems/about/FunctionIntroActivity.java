/*
 * Displays an introduction page, whose address comes from a string resource, in a WebView and
 * keeps every clicked link inside that view. It fills BaseActivity's setup hooks: initBindWidget
 * finds the WebView and back image, and initSetListener and initSetData then use them, so they
 * rely on binding having run first. onResume and onPause report this page's name to MobclickAgent
 * so time spent on the screen is tracked. Tapping the back image closes the activity.
 */
package net.zalnemex.iems.about;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.utils.ShowWebView;

/**
 * 功能介绍
 *
 */
public class FunctionIntroActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private String url;
	private ISystemConfig systemconfig;
	private ImageView imageView;
	/**
	 * Sent as both the page start and the page end name; the two calls must use the same string to
	 * pair up.
	 */
	private final String mPageName = "功能介绍";

	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}
	
	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	@Override
	public void initSetContentView() {
		setContentView(R.layout.function_introduction_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this call comes
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
		
	}

	@Override
	public void initBindWidget() {
		webView = (WebView) findViewById(R.id.introduction_webview);
		imageView = (ImageView) findViewById(R.id.introduction_back_img);
	}

	@Override
	public void initSetListener() {
		imageView.setOnClickListener(this);
	}

	@Override
	public void initSetData() {
		setSystemconfig(SystemConfigFactory.getInstance(this).getSystemConfig());
		url = getString(R.string.functionhost);

		ShowWebView.loadwebview(webView);
		loadurl(webView, url);
		// onPageFinished makes the view visible, so a layout that starts the WebView hidden shows
		// it only once a page has loaded.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same view and returning true keeps navigation inside this
				// WebView instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}
			
		});
 	}

	@Override
	public void initRefreshWidget() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start is reported on resume and page end on pause, so each visit produces one
		// matched pair.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private static void loadurl(final WebView webview, final String url) {
		webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Compared by reference, since this activity listens only to its own back image.
		if (v == imageView) {
			this.finish();
		}
	}
}
