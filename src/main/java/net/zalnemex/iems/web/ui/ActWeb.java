/*
 * Hosts one H5 page in a WebView with a title bar and back button, taking the title and URL from
 * the intent that start builds. initView sets up JavaScript, clears cache and history and binds
 * five bridge names to WebJavaScriptInterface; onResume loads the URL and shows a progress
 * indicator that the WebViewClient hides once the page finishes.
 */
package net.zalnemex.iems.web.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.zalnemex.bulb.androidstandard.utils.ProgressUtil;
import net.zalnemex.iems.R;
import net.zalnemex.iems.tools.base.ActBase;

/**

 * Description : 加载H5页面


 */
public class ActWeb extends ActBase {


    /**
     * Logs the request, then launches a new ActWeb over act; the extra keys title and pathUrl must
     * match those read in initView and onResume.
     */
    public static void start(Activity act, String pageTitle, String pathUrl) {

        Log.i("网页请求","title  "+pageTitle+"\n"+"pathUrl "+pathUrl);
        Intent intent = new Intent(act, ActWeb.class);
        intent.putExtra("title", pageTitle);
        intent.putExtra("pathUrl", pathUrl);
        act.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        initView();

    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        findViewById(R.id.report_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActWeb.this.finish();
            }
        });
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.textView1)).setText(title);
        WebView webView = (WebView) findViewById(R.id.wb_operate);
        WebSettings webSetting = webView.getSettings();
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // 设置 js 功能
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressUtil.hide();
            }
        });
        // 默认缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.clearCache(true);
        webView.clearHistory();
        // Each bridge name gets its own WebJavaScriptInterface bound to this activity, so page
        // script can call any of the five methods through whichever name it uses.
        webView.addJavascriptInterface(new WebJavaScriptInterface(this), "AndroidHighOilUpdateMsg");
        webView.addJavascriptInterface(new WebJavaScriptInterface(this), "AndroidHighOilAddMsg");
        webView.addJavascriptInterface(new WebJavaScriptInterface(this), "AndroidHighOilsaveMsg");
        webView.addJavascriptInterface(new WebJavaScriptInterface(this), "AndroidHighOilsaveMsgABand");
        webView.addJavascriptInterface(new WebJavaScriptInterface(this), "AndroidHighOilBangVcl");
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebView  webView = (WebView) findViewById(R.id.wb_operate);
        // Loading here rather than in onCreate reloads the page every time the activity returns to
        // the foreground, for example after a child ActWeb opened from this page finishes.
        webView.loadUrl(getIntent().getStringExtra("pathUrl"));
        ProgressUtil.show(this);
    }
}
