/*
 * Shows the terms-of-service page in a WebView and records the user's answer. Agree sends the
 * checkbox state through the login control and then opens the next screen by class name. Refuse
 * clears the stored gesture password and returns to the login screen. Both paths finish this
 * activity. The init hooks depend on each other: the layout must be set before initBindWidget
 * looks up the views, and those views must exist before listeners and the WebView client are
 * attached.
 */
package net.zalnemex.bulb.androidstandard.shared.serviceitem.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;

import dalvik.system.PathClassLoader;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.R;
import net.zalnemex.bulb.androidstandard.shared.login.control.LoginControlFactory;
import net.zalnemex.bulb.androidstandard.shared.login.ui.LoginActivity;
import net.zalnemex.bulb.androidstandard.shared.serviceitem.module.TestWebView;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.bases.util.SysApplication;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;

import org.apache.commons.collections.MapUtils;

public class ServiceItemActivity extends BaseActivity implements View.OnClickListener {

    private Button btnAgree;
    private Button btnRefuse;
    private WebView webView;

    private static String logTag = ServiceItemActivity.class.getSimpleName();

    private CheckBox cbRemeber;

    private SharedPreferences myPreferences;

    PathClassLoader loader;

    public ISystemConfig getSystemconfig() {
        return systemconfig;
    }

    public void setSystemconfig(ISystemConfig systemconfig) {
        this.systemconfig = systemconfig;
    }

    private ISystemConfig systemconfig;
    private TestWebView mTestWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and everything it triggers.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    public void showWaiting() {

    }

    public void closeWaiting() {

    }

    @Override
    public void initBindWidget() {
        webView = (WebView) this.findViewById(R.id.webView);
        cbRemeber = (CheckBox) this.findViewById(R.id.serviceitem_cb_remeber);
        btnAgree = (Button) this.findViewById(R.id.serviceitem_btn_agree);
        btnRefuse = (Button) this.findViewById(R.id.serviceitem_btn_refuse);
    }

    @Override
    public void initSetListener() {
        webViewScroolChangeListener();
        btnAgree.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
    }

    @Override
    public void initSetData() {
        // The Refuse branch of onClick reads this config through getSystemconfig, so this hook
        // must have run before the buttons can be pressed.
        setSystemconfig(SystemConfigFactory.getInstance(this).getSystemConfig());
        // Ticked by default, so Agree sends "1" unless the user unticks the box.
        cbRemeber.setChecked(true);

    }

    @Override
    public void initRefreshWidget() {
        // TestWebViewClient keeps clicked links inside this same WebView.
        webView.setWebViewClient(new TestWebViewClient());
        // The address is the host string resource followed directly by the terms-page string
        // resource. No separator is added, so any slash between them must come from the resources.
        webView.loadUrl(getResources().getString(R.string.tubiaohost) + getResources().getString(R.string.serveClause_htm));
    }

    @Override
    public void MapinitBindWidget(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        if (v == btnAgree) {
            //通知服务器
            if (cbRemeber.isChecked()) {
                setAgree("1");
            } else {
                setAgree("0");
            }
            try {
                // The next screen is resolved by name at run time. If this class loader cannot
                // find it, the exception is only printed and this activity stays open, although
                // the agreement has already been sent.
                String className = "net.zalnemex.iems.main.ui.shouyeActivity";
                Class cls = this.getClassLoader().loadClass(className);
                Intent intent = new Intent(this, cls);
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (v == btnRefuse) {
            // Clearing the gesture password to an empty string uses the config cached in
            // initSetData.
            getSystemconfig().setGesturePwd("");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds a JSON body shaped as {proVersion, accountId, data:{conditionsstate}}. For example,
     * with the box ticked it carries conditionsstate "1", the terms version resource and the
     * current account id.
     */
    private void setAgree(String state) {
        Map<String, Object> jsonmap = new HashMap();
        Map<String, Object> map = new HashMap();
        String account_info = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
        Map user = new HashMap();
        // The stored user message is parsed into a case-insensitive map, so "AccountId" or
        // "accountid" also match. A missing key gives null.
        String accountId = MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(account_info), "accountId");
        map.put("conditionsstate", state);
        jsonmap.put("proVersion", getResources().getString(R.string.serveClause_ver));
        jsonmap.put("accountId", accountId);
        jsonmap.put("data", map);
        Log.e("service item ", JsonUtils.toJson(jsonmap));
        LoginControlFactory.getControl().setAgree("", this, JsonUtils.toJson(jsonmap));
    }

    private void webViewScroolChangeListener() {
    }


    private class TestWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the target in the same view and returning true keeps navigation out of other
            // apps.
            view.loadUrl(url);
            // 返回true，说明由自己根据 url 做新的跳转
            return true;
        }

        @Override

        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    @Override
    public void initSetContentView()
    {
        setContentView(R.layout.activity_serviceitem);
        SysApplication.getInstance().addActivity(this);
    }
}
