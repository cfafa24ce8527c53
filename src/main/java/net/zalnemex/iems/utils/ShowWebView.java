package net.zalnemex.iems.utils;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shared setup of the WebViews that show the server's chart and record pages.
 */
public class ShowWebView {

    /**
     * Turns on JavaScript and fits the page to the screen. Links open inside the view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void loadwebview(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);// 设置JavaScript可用
        settings.setUseWideViewPort(true);// 加载进来的页面自适应手机屏幕
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
    }

    public static void setWebpageView(String url, WebView webView) {
        webView.loadUrl(url);
    }
}
