/*
 * Shows an operation overview page in a WebView and hands taps inside that page back to native
 * screens. initBindWidget reads accountId and isFault from the stored user message and joins them
 * with fixed values into a query string through Stitchparameter. It then loads the page and
 * registers OperateJavaScriptInterface objects under ten script names. After each page load,
 * injected script hides the page footer. onResume and onPause write visit entries through
 * JournalRecordutils, onPause only while the shared MyApplication.flg flag is set.
 */
package net.zalnemex.iems.operate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.umeng.fb.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.utils.MyApplication;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

@SuppressLint("SetJavaScriptEnabled")
public class OperateActivity extends BaseActivity implements View.OnClickListener{
        /**返回*/
    private ImageView report_back;
    private WebView wb_operate;
    /**
     * Holds the page address without its query; the full address is built in a local variable in
     * initBindWidget.
     */
    private String Url;
    private String accountId;
    @Override
    public void initSetContentView() {
        setContentView(R.layout.activity_operate);
    }
    @Override
    public void initBindWidget() {
        report_back = (ImageView) findViewById(R.id.report_back);

        wb_operate = (WebView) findViewById(R.id.wb_operate);
        // Stays empty when no user message is stored, so isflt is then sent with an empty value.
        String isflt = "";
        // The base address comes from the public_t string resource, and the page path is fixed.
        Url = getResources().getString(R.string.public_t)+"/CommonPageH5/pages/AllScan/operateAllScan.html";
        //获取accountid.本地
        String userMessage = SystemConfigFactory.getInstance(this)
                .getSystemConfig().getUserMessage();
        if (StringUtils.isNotBlank(userMessage)) {
            Map mapData = JsonUtils
                    .fromJsonToCaseInsensitiveMap(userMessage);
            // MapUtils.getString gives null for a missing key; string concatenation then writes a
            // null accountId into the query as the text null.
            accountId = MapUtils.getString(mapData, "accountId");
            isflt = MapUtils.getString(mapData, "isFault");
        }
        // HashMap has no fixed key order, so the parameters appear in whatever order the map
        // iterates; sessionid is always sent empty.
        Map<String, Object> paremt = new HashMap<String, Object>();
        paremt.put("proversion", "1.0");
        paremt.put("accountId", accountId);
        paremt.put("sessionid", "");
        paremt.put("isIOS", "0");
        paremt.put("isflt", isflt);
        paremt.put("appLan", CommonUtils.isEn(OperateActivity.this));
        String url = Url + Stitchparameter(paremt);
        wb_operate.getSettings().setDefaultTextEncodingName("utf-8");

        wb_operate.loadUrl(url);
        wb_operate.getSettings().setJavaScriptEnabled(true);
        // Each name gets its own interface object, and page script can call every annotated method
        // through any of these names; the name only sets the window property the script uses.
        wb_operate.addJavascriptInterface(new OperateJavaScriptInterface(this),"AndroidSeriousFlt");
        wb_operate.addJavascriptInterface(new OperateJavaScriptInterface(this),"AndroidMinorFlt");
        wb_operate.addJavascriptInterface(new OperateJavaScriptInterface(this),"AndroidUreaAlarm");
        wb_operate.addJavascriptInterface(new OperateJavaScriptInterface(this),"AndroidVclStopAlra");
        wb_operate.addJavascriptInterface(new OperateJavaScriptInterface(this),"AndroidchaoSu");
        wb_operate.addJavascriptInterface(new OperateJavaScriptInterface(this),"AndroidpiLaoJiaShi");
        wb_operate.addJavascriptInterface(new OperateJavaScriptInterface(this),"AndroidjiShaChe");
        wb_operate.addJavascriptInterface(new OperateJavaScriptInterface(this),"AndroidkongDangHuaXing");
        wb_operate.addJavascriptInterface(new OperateJavaScriptInterface(this),"AndroidDataCompare");
        wb_operate.addJavascriptInterface(new OperateJavaScriptInterface(this),"AndroidCloseLoading");
        String ua = wb_operate.getSettings().getUserAgentString();
        Log.d("********UA*******", ua);

        wb_operate.getSettings().setUseWideViewPort(true);
        wb_operate.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load and hides the first element with class ad-footer
                // by running inline script in the page.
                wb_operate.loadUrl("javascript:" +
                        "function setTop(){" +
                        "document.querySelector('.ad-footer').style.display=\"none\";" +
                        "}" +
                        "setTop();");
                super.onPageFinished(view, url);
            }
        });
    }
    @Override
    public void MapinitBindWidget(Bundle savedInstanceState) {
    }
    @Override
    public void initSetListener() {
        report_back.setOnClickListener(this);
    }
    @Override
    public void initSetData() {
    }
    @Override
    public void initRefreshWidget() {
    }
    @Override
    public void onClick(View v) {
        // The back image is the only view given this listener, so any click here closes the
        // screen.
        finish();
    }
    /**
     * 参数拼接方法
     */
    public String Stitchparameter(Map<String, Object> paremt) {
        // Appends key=value& for each entry after a leading ?, then drops the last character. For
        // proversion=1.0 and isIOS=0 the result is ?proversion=1.0&isIOS=0, in map order. An empty
        // map yields an empty string, because only the ? is removed. Values are cast to String and
        // inserted as given.
        String url = "?";
        for (Object key : paremt.keySet()) {
            String values = (String) paremt.get(key);// 获取值
            url += key + "=" + values + "&";
        }
        url = url.substring(0, url.length() - 1);// 得到所有参数。"?1=1&2=2&"
        return url;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Records a visit under the operate_overview label each time the screen comes to the
        // front.
        JournalRecordutils.setdata(OperateActivity.this, getString(R.string.operate_overview));
    }
    public void  VisitLogRecordback(String result){
        Log.d("JournalRecordBroadcast", result);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared flag makes the close entry a one-off: it is written once and the flag is
        // cleared, so later pauses record nothing until the flag is set again.
        if (MyApplication.flg){
            JournalRecordutils.setdata(OperateActivity.this, "关闭");
            MyApplication.flg=false;
        }
    }
}
