/*
 * Turns a scanned code into an acCode and shows the quality-info page for it in a WebView.
 * onCreate reads the code from the launching intent's "result" extra, trims it to an acCode and
 * wraps it with the account id into a JSON param. It then loads the service URL with that param
 * URL-encoded. The page can call back through a JavaScript bridge that posts to myhandler, and any
 * message closes the activity. init must run first, because it sets web_data, accountId and
 * myhandler, which the rest of onCreate uses.
 */
package net.zalnemex.iems.good_query.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.utils.IOUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class GoodQueryAfterActivity extends Activity implements View.OnClickListener {

	private ImageView Back;
	private WebView web_data;
	private TextView tv_data, tv_continue;
	private Bitmap mBitmap;
	int[] pixels = new int[1600];
	private  final String IMAGE_TYPE = "image/*";
	private String accountId = "";
	private static final int IMAGE_HALFWIDTH = 20;
	private final int IMAGE_CODE = 0;
	private final int SCANER_CODE = 1;
	private Handler myhandler;
	String acCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodqueryafter);
		// 获取扫码信息
		Bundle bundle = getIntent().getExtras();
		// accountId and myhandler are filled here and are used further down when building the
		// param and registering the bridge.
		init();
		Log.d("***result***", bundle.getString("result"));

		// 解析数据
		if (bundle.getString("result").indexOf("?") != -1) {
			// Keeps the text after the first '?', turns any further '?' into '_' and splits on
			// '_'. For "abc?ABCDEFGHIJKLMNOPQ_x", Arr[0] is "ABCDEFGHIJKLMNOPQ".
			String Arr[] = bundle.getString("result").substring(bundle.getString("result").indexOf("?") + 1).replace("?", "_").split("_", -1);
			Log.d("***Arr[0]***", Arr[0]);
			if (Arr[0].length()>=17) {
				// With 17 or more characters, the first character is dropped and the next 16 are
				// kept, so the example above gives "BCDEFGHIJKLMNOPQ".
				acCode = Arr[0].substring(1, 17);
			}else{
				acCode = Arr[0];
			}
		} else {
			 // With no '?' at all, the whole scanned string is the acCode.
			 acCode = bundle.getString("result");
		}
		Log.d("***acCode***", acCode);

		// 参数
		this.getResources().getString(R.string.public_a);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("acCode", acCode);
		data.put("isIOS", "0");
		// accountId stays empty when no user message is stored.
		String param = IOUtils.wrapToJson(accountId, "1.0",
				data);

		// 地址
		String url=UrlFactory.getInstance(this).getServicesURL()
				.getIsQualityInfo();
		// Uri.encode escapes the JSON's braces, quotes and colons so the param survives as a
		// single query value.
		String Url = url+"?param="+Uri.encode(param);
		Log.d("***Url***", Url);

		web_data.getSettings().setJavaScriptEnabled(true);
		web_data.getSettings().setUseWideViewPort(true);
		web_data.getSettings().setDefaultTextEncodingName("utf-8");
		// The page sees the bridge as the object AndroidContinueS. Passing myhandler means its
		// ContinueSearch call ends this activity.
		web_data.addJavascriptInterface(new GoodQueryJavaScriptInterface(
				GoodQueryAfterActivity.this, myhandler),
				"AndroidContinueS");
		// 请求地址
		web_data.loadUrl(Url);
	}

	public void init() {
		web_data = (WebView) findViewById(R.id.web_data);
		Back = (ImageView) findViewById(R.id.good_queryafter_back_img);
		Back.setOnClickListener(this);
		String userMessage = SystemConfigFactory.getInstance(this)
				.getSystemConfig().getUserMessage();
		if (StringUtils.isNotBlank(userMessage)) {
			Map map = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(map, "accountId");
		}
		// The handler is created during onCreate, so handleMessage runs on the UI thread. It
		// ignores the message contents and finishes on any message.
		myhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
            	finish();
			}
		};
	}


	@Override
	public void onClick(View v) {

		if (v == Back) {
			finish();
		}
	}
}
