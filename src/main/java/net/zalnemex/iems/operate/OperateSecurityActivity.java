/*
 * Shows one of six list pages in a WebView, chosen from the title and tab extras that
 * OperateJavaScriptInterface puts on the starting intent. onCreate binds the views, loads the two
 * alarm titles from resources and calls geturl. geturl reads accountId from the stored user
 * message, builds the query with Stitchparameter and loads the urea alarm list, the stop alarm
 * list, or one of four behaviour lists with a tab strip shown. Tapping a strip tab reloads the
 * WebView with that list and moves the blue underline through changexia. Each page choice is also
 * written through JournalRecordutils.
 */
package net.zalnemex.iems.operate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

@SuppressLint("SetJavaScriptEnabled")
public class OperateSecurityActivity extends Activity implements View.OnClickListener {
    private TextView operatesercurity_title_tv;
    /**
     * Localized titles of the two alarm screens. geturl compares the title extra against them, so
     * they must be loaded before geturl runs.
     */
    private String UREA;
    private String STOPCAR;
    private WebView operatesercurity_web;
    private LinearLayout operatesercurity_choose_lin,operatesercurity_choasu_tv,operatesercurity_jishache_tv,operatesercurity_kondang_tv,operatesercurity_pilaojiashi_tv;
    private TextView operatesercurity_choasu_xia_tv,operatesercurity_jishache_xia_tv,operatesercurity_kondang_xia_tv,operatesercurity_pilaojiashi_xia_tv;
    /**
     * Holds the last address loaded, used for logging; a click on any view other than the four
     * tabs leaves it unchanged.
     */
    String url="";
    /**
     * Base address from public_t; each page path and query is appended to it.
     */
    private String Url = "";
    private String userMessage;
    /**
     * Set only by geturl and reused by the tab clicks, so every later load sends the value read in
     * onCreate.
     */
    private String accountId;
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operatesercurity);

        Url = getResources().getString(R.string.public_t);
        // init must run before the title is set and before geturl, since both use the views it
        // looks up.
        init();
        UREA=getResources().getString(R.string.AdblueAlarm);
        STOPCAR=getResources().getString(R.string.StopAlarm);
        // The title bar shows the extra as sent, which is the same string geturl tests.
        operatesercurity_title_tv.setText (getIntent().getStringExtra("title"));
        back.setOnClickListener(this);
        // Hidden by default; geturl shows the tab strip only for titles that are not one of the
        // two alarms.
        operatesercurity_choose_lin.setVisibility(View.GONE);
        operatesercurity_web.getSettings().setDefaultTextEncodingName("utf-8");
        operatesercurity_web.getSettings().setUseWideViewPort(true);
        operatesercurity_web.getSettings().setJavaScriptEnabled(true);
        geturl(getIntent().getStringExtra("title"));
    }
    public void init(){
        operatesercurity_title_tv=(TextView) findViewById(R.id.operatesercurity_title_tv);
        operatesercurity_web=(WebView) findViewById(R.id.operatesercurity_web);
        back = (ImageView) findViewById(R.id.report_back);
        operatesercurity_choose_lin =(LinearLayout) findViewById(R.id.operatesercurity_choose_lin);
        operatesercurity_choasu_tv =(LinearLayout) findViewById(R.id.operatesercurity_chaosu_tv);
        operatesercurity_jishache_tv =(LinearLayout) findViewById(R.id.operatesercurity_jishache_tv);
        operatesercurity_kondang_tv =(LinearLayout) findViewById(R.id.operatesercurity_kondang_tv);
        operatesercurity_pilaojiashi_tv =(LinearLayout) findViewById(R.id.operatesercurity_pilaojiashi_tv);
        operatesercurity_choasu_xia_tv =(TextView) findViewById(R.id.operatesercurity_chaosu_xia_tv);
        operatesercurity_jishache_xia_tv =(TextView) findViewById(R.id.operatesercurity_jishache_xia_tv);
        operatesercurity_kondang_xia_tv =(TextView) findViewById(R.id.operatesercurity_kondang_xia_tv);
        operatesercurity_pilaojiashi_xia_tv =(TextView) findViewById(R.id.operatesercurity_pilaojiashi_xia_tv);
        operatesercurity_choasu_tv.setOnClickListener(this);
        operatesercurity_jishache_tv.setOnClickListener(this);
        operatesercurity_kondang_tv.setOnClickListener(this);
        operatesercurity_pilaojiashi_tv.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Each tab branch records a journal entry, rebuilds the same five parameters as geturl and
        // loads its list page. A click on the tab already shown still records and reloads. The
        // changexia index follows strip position 1 to 4, not the tab extra codes.
        if (v==back)finish();
        else if (v==operatesercurity_choasu_tv){
            JournalRecordutils.setdata(this, getString(R.string.notification_x_warn_chaosu));
            Map<String, Object> message = new HashMap<>();
            message.put("proversion", "1.0");// 版本号
            message.put("accountId",accountId);// accountid
            message.put("isIOS", "0");// 是否为IOS（0,1:是）
            message.put("sessionid", "");// sessionid
            message.put("appLan", CommonUtils.isEn(OperateSecurityActivity.this));
            url = Url +"/CommonPageH5/pages/AllScan/chaoSuList.html" + Stitchparameter(message);
            operatesercurity_web.loadUrl(url);
            changexia(1);
        }
        else if (v==operatesercurity_jishache_tv){
            JournalRecordutils.setdata(this, getString(R.string.notification_x_warn_jishache));
            Map<String, Object> message = new HashMap<>();
            message.put("proversion", "1.0");// 版本号
            message.put("accountId",accountId);// accountid
            message.put("isIOS", "0");// 是否为IOS（0,1:是）
            message.put("sessionid", "");// sessionid
            message.put("appLan", CommonUtils.isEn(OperateSecurityActivity.this));
            url = Url +"/CommonPageH5/pages/AllScan/jiShaCheList.html" + Stitchparameter(message);
            operatesercurity_web.loadUrl(url);
            changexia(2);
        }
        else if (v==operatesercurity_kondang_tv){
            JournalRecordutils.setdata(this, getString(R.string.notification_x_warn_kongdang));
            Map<String, Object> message = new HashMap<>();
            message.put("proversion", "1.0");// 版本号
            message.put("accountId",accountId);// accountid
            message.put("isIOS", "0");// 是否为IOS（0,1:是）
            message.put("sessionid", "");// sessionid
            message.put("appLan", CommonUtils.isEn(OperateSecurityActivity.this));
            url = Url +"/CommonPageH5/pages/AllScan/kongDangHuaXingList.html" + Stitchparameter(message);
            operatesercurity_web.loadUrl(url);
            changexia(3);
        }
        else if (v==operatesercurity_pilaojiashi_tv){
            JournalRecordutils.setdata(this, getString(R.string.fatigueddriving));
            Map<String, Object> message = new HashMap<>();
            message.put("proversion", "1.0");// 版本号
            message.put("accountId",accountId);// accountid
            message.put("isIOS", "0");// 是否为IOS（0,1:是）
            message.put("sessionid", "");// sessionid
            message.put("appLan", CommonUtils.isEn(OperateSecurityActivity.this));
            url = Url +"/CommonPageH5/pages/AllScan/piLaoList.html" + Stitchparameter(message);
            operatesercurity_web.loadUrl(url);
            changexia(4);
        }
        // Logs the address just loaded, or the previous one if the click matched no tab.
        Log.d("**url**", url);
    }
    /*
     *根据标题类型 用map取地址
     */
    public void geturl(String title){
        //获取accountid.本地
        userMessage = SystemConfigFactory.getInstance(this)
                .getSystemConfig().getUserMessage();
        // With no stored user message, accountId keeps its earlier value, which is null on the
        // first call.
        if (StringUtils.isNotBlank(userMessage)) {
            Map mapData = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
            accountId=MapUtils.getString(mapData, "accountId");
        }
        // Every page loaded here gets the same five parameters; unlike OperateActivity, no isflt
        // is sent.
        Map<String,Object> message=new HashMap<String,Object>();
        message.put("proversion", "1.0");// 版本号
        message.put("accountId",accountId);// accountid
        message.put("isIOS", "0");// 是否为IOS（0,1:是）
        message.put("sessionid", "");// sessionid
        message.put("appLan", CommonUtils.isEn(OperateSecurityActivity.this));
        // Matches only when the sender used the same string resource in the same locale, as
        // OperateJavaScriptInterface does through context.getString.
        if (title.equals(UREA)){
            JournalRecordutils.setdata(this, getString(R.string.AdblueAlarm));
            url=Url+"/CommonPageH5/pages/AllScan/ureaAlarmList.html"+ Stitchparameter(message);
            // Hidden again although onCreate already hid it, so the alarm lists keep the tab strip
            // hidden.
            operatesercurity_choose_lin.setVisibility(View.GONE);
            operatesercurity_web.loadUrl(url);
        }
        else if (title.equals(STOPCAR)){
            JournalRecordutils.setdata(this, getString(R.string.StopAlarm));
            operatesercurity_choose_lin.setVisibility(View.GONE);
            url=Url+"/CommonPageH5/pages/AllScan/vclStopAlarmList.html"+ Stitchparameter(message);
            operatesercurity_web.loadUrl(url);
        }
        else {
            // Any other title is treated as a behaviour list and needs a tab extra; a value other
            // than 1 to 4 loads nothing and leaves url empty.
            operatesercurity_choose_lin.setVisibility(View.VISIBLE);
            // Tab codes and underline positions differ: 1 goes to position 1, 3 to 2, 4 to 3 and 2
            // to 4. For tab 3 the jiShaChe page loads and changexia(2) marks the second underline.
            if (getIntent().getStringExtra("tab").equals("1")){
                JournalRecordutils.setdata(this, getString(R.string.notification_x_warn_chaosu));
                url =Url +"/CommonPageH5/pages/AllScan/chaoSuList.html" + Stitchparameter(message);
                operatesercurity_web.loadUrl(url);
                changexia(1);}
            else if (getIntent().getStringExtra("tab").equals("3")){
                JournalRecordutils.setdata(this, getString(R.string.notification_x_warn_jishache));
                url =Url +"/CommonPageH5/pages/AllScan/jiShaCheList.html" + Stitchparameter(message);
                operatesercurity_web.loadUrl(url);
                changexia(2);}
            else  if (getIntent().getStringExtra("tab").equals("4")){
                JournalRecordutils.setdata(this, getString(R.string.notification_x_warn_kongdang));
                url =Url +"/CommonPageH5/pages/AllScan/kongDangHuaXingList.html" + Stitchparameter(message);
                operatesercurity_web.loadUrl(url);
                changexia(3);}
            else  if (getIntent().getStringExtra("tab").equals("2")){
                JournalRecordutils.setdata(this, getString(R.string.fatigueddriving));
                url =Url +"/CommonPageH5/pages/AllScan/piLaoList.html" + Stitchparameter(message);
                operatesercurity_web.loadUrl(url);
                changexia(4);}
        }
        Log.d("**url**", url);
    }
    /**
     * 参数拼接方法
     */
    public String Stitchparameter(Map<String, Object> paremt) {
        // Joins entries the same way as OperateActivity.Stitchparameter, as ?k=v&k=v with the
        // trailing & removed; an empty map returns an empty string.
        String url = "?";
        for (Object key : paremt.keySet()) {
            String values = (String) paremt.get(key);// 获取值
            url += key + "=" + values + "&";
        }
        url = url.substring(0, url.length() - 1);// 得到所有参数。"?1=1&2=2&"
        return url;
    }
    /**
     * 选择颜色切换
     */
    public void changexia(int i){
        // Colours exactly one of the four underline views blue and the other three white; an index
        // outside 1 to 4 leaves the colours as they were.
        switch (i) {
            case 1:
                operatesercurity_choasu_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_blue));
                operatesercurity_jishache_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_white));
                operatesercurity_kondang_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_white));
                operatesercurity_pilaojiashi_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_white));
                break;
            case 2:
                operatesercurity_choasu_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_white));
                operatesercurity_jishache_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_blue));
                operatesercurity_kondang_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_white));
                operatesercurity_pilaojiashi_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_white));
                break;
            case 3:
                operatesercurity_choasu_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_white));
                operatesercurity_jishache_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_white));
                operatesercurity_kondang_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_blue));
                operatesercurity_pilaojiashi_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_white));
                break;
            case 4:
                operatesercurity_choasu_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_white));
                operatesercurity_jishache_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_white));
                operatesercurity_kondang_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_white));
                operatesercurity_pilaojiashi_xia_tv.setBackgroundColor(getResources().getColor(R.color.background_blue));
                break;

            default:break;
        }
    }
}
