/*
 * Shows a fault-code detail web page. initSetData reads the code, SPN and FMI from the launching
 * intent and takes the account id from the stored user message. It builds the page URL from string
 * resources plus these values and loads it into a JavaScript-enabled WebView while a progress bar
 * runs. Page script calls back through three bridge objects. The open and close calls post
 * messages 1 and 2 to a Handler, which swaps the title text and the back button's visibility. The
 * video call starts OtherVoideActivity. The back image reloads the page, then finishes the
 * activity.
 */
package net.zalnemex.iems.faultcode.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.base.ui.BaseActivity;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;

import org.apache.commons.collections.MapUtils;

@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class FaultCodeDetailsActivity extends BaseActivity implements
        android.content.DialogInterface.OnClickListener {
    // The Handler is bound to the thread that creates the activity. Bridge methods run on
    // WebView's own thread, so they post here instead of touching views.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //打开故障图解说明
                    // Message 1 titles the bar with the fault code plus a fixed suffix and hides
                    // the back button (showBack 0). Message 2 restores the detail title and shows
                    // the button.
                    String s = fltCode + "故障";
                    setTitleImg(s, 0);
                    break;
                case 2: //返回故障代码查询结果页面
                    setTitleImg("故障详解", 1);
                    break;
            }
        }
    };
    private TextView mTextTitle;
    private ImageView mImgBack;
    private WebView mWebViewShowDetails;
    private String accountId; // accountid
    private String fltCode, fltSpn, fltFmi;
    private ProgressBar progressBar;
    // Time in milliseconds of the last accepted video request. It starts at 0, so the first
    // request always passes the one-second check.
    private long cuttime;

    // This handler and the two below do nothing.
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 返回
            case R.id.faule_details_back_img:
            	mWebViewShowDetails.reload();
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void initGetDataFromParent() {
    }

    @Override
    public void initSetContentView() {
        // requestWindowFeature must run before setContentView, or Android throws. It removes the
        // system title bar, leaving the layout's own top bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_faultcode_details);
    }

    @Override
    public void initBindWidget() {
        mTextTitle = (TextView) findViewById(R.id.faule_details_topbar);
        mImgBack = (ImageView) findViewById(R.id.faule_details_back_img);
        mWebViewShowDetails = (WebView) findViewById(R.id.faule_details_webview);
        progressBar = (ProgressBar) findViewById(R.id.view_staticstics_progressbar);
    }

    @Override
    public void initSetListener() {
        mImgBack.setOnClickListener(this);
    }

    @Override
    public void initSetData() {
        setTitleImg("   故障详解   ", 1);
        Intent intent = getIntent();
        // A missing extra comes back null and is written into the URL as the text "null".
        fltCode = intent.getStringExtra("fltCode");
        fltSpn = intent.getStringExtra("fltSpn");
        fltFmi = intent.getStringExtra("fltFmi");
        mWebViewShowDetails.addJavascriptInterface(new OpenJavaScriptInterface(this), "AndroidOpenImage");
        mWebViewShowDetails.addJavascriptInterface(new CloseJavaScriptInterface(this), "AndroidCloseImage");
        mWebViewShowDetails.addJavascriptInterface(new CloseJavaScriptInterface(this), "AndroidvedioPlay");
        String account_info = SystemConfigFactory.getInstance(this)
                .getSystemConfig().getUserMessage(); // content中得到用户信息
        Map<String, Object> account = new HashMap<String, Object>();
        account = JsonUtils.fromJsonToCaseInsensitiveMap(account_info);
        // MapUtils.getString yields null for an absent key or a null map, and the URL then carries
        // accountId=null.
        accountId = MapUtils.getString(account, "accountid");
        // Code P0101, SPN 123 and FMI 4, for example, end the URL with
        // &fltCode=P0101&fltSpn=123&fltFmi=4. Values are inserted as they are, without encoding,
        // and sessionid is always sent empty.
        String url = getString(R.string.htm_detail) + "?proversion=" + getString(R.string.imgText_ver)
                + "&accountId=" + accountId + "&sessionid=&isAndroid=1&fltCode=" + fltCode + "&fltSpn=" + fltSpn + "&fltFmi=" + fltFmi;
        progressBar.setVisibility(View.VISIBLE);
        WebSettings webSettings = mWebViewShowDetails.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小  
        webSettings.setDisplayZoomControls(false); //隐藏缩放按钮
        // An initial scale of 100 means 100 percent, which takes precedence over the overview-mode
        // fit on first load.
        mWebViewShowDetails.setInitialScale(100);
        mWebViewShowDetails.setHorizontalScrollBarEnabled(false);
        mWebViewShowDetails.setVerticalScrollBarEnabled(false);
        mWebViewShowDetails
                .setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebViewShowDetails.loadUrl(url);
        mWebViewShowDetails.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // WebView reports progress from 0 to 100, and it is passed on multiplied by 100,
                // so 45 becomes 4500.
                progressBar.setProgress(progress * 100);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });
    }

    // showBack 1 shows the back image and any other value hides it; the title is set either way.
    // It uses the views found in initBindWidget, so that binding must come first.
    public void setTitleImg(String title, int showBack) {

        if (showBack == 1) {
            mImgBack.setVisibility(View.VISIBLE);
        } else {
            mImgBack.setVisibility(View.GONE);
        }
        mTextTitle.setText(title);
    }

    @Override
    public void initRefreshWidget() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void VisitLogRecordback(String result) {
        Log.i("JournalRecordBroadcast", result);
    }

    public class OpenJavaScriptInterface {

        Context context;

        /** Instantiate the interface and set the context */
        public OpenJavaScriptInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void ClickOpenImage() {
            // Only posts message 1, because this runs on the WebView bridge thread, not on the
            // thread that owns the views.
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    // Registered under two names, AndroidCloseImage and AndroidvedioPlay, and each name exposes
    // both annotated methods below.
    public class CloseJavaScriptInterface {

        Context context;

        /** Instantiate the interface and set the context */
        public CloseJavaScriptInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void ClickCloseImage() {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void getvedioPlay(String url) {
            // A call at 5000 ms after one accepted at 4500 ms differs by 500, so it is dropped and
            // cuttime stays 4500. cuttime is updated before the URL check, so an empty URL also
            // starts a new one-second window.
            if (System.currentTimeMillis() - cuttime > 1000) {
                cuttime = System.currentTimeMillis();
                if (url != null && !url.equals("")) {
                    Intent i = new Intent(context, OtherVoideActivity.class);
                    i.putExtra("url", url);
                    startActivity(i);
                }
            }
        }
    }
}
