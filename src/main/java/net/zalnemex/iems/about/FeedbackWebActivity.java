/*
 * Shows a feedback web page in a WebView, with an address built from a base string resource, a
 * fixed page path and a query string. init reads the stored user message JSON for the account id
 * and type and puts them, with fixed values, into a map. Stitchparameter turns that map into a
 * query string that is appended to the address. onCreate must assign Url before calling init,
 * because init reads it; tapping the back image finishes the activity.
 */
package net.zalnemex.iems.about;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.baidu.BaiduUtils;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class FeedbackWebActivity extends Activity implements View.OnClickListener{
    private WebView web_feedback;
    private ImageView web_back;
    /**
     * Both account fields start empty, so the query still carries these keys when no user message
     * is stored.
     */
    private String accountId = "";
    private String Url = "";
    private String accountType = "";
	private String userMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbackweb);
        // Assigned before init() because init appends the query string to this value.
        Url = getResources().getString(R.string.public_t)+"/CommonPageH5/pages/feedBack/feedBackRoadApp.html";
        init();
        // Set after init because web_back is only looked up inside init; before that it is null.
        web_back.setOnClickListener(this);
    }
    public void init() {
        web_feedback = (WebView) findViewById(R.id.web_feedback);
        web_back = (ImageView) findViewById(R.id.feedback_back_img_web);




		userMessage = SystemConfigFactory.getInstance(FeedbackWebActivity.this)
				.getSystemConfig().getUserMessage();

    	// Parsing happens only for a non-blank message. The map is case-insensitive, so the keys
    	// match whatever their case in the JSON, and MapUtils.getString gives null for an absent
    	// key.
    	if(StringUtils.isNotBlank(userMessage)){
    		Map mapData = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
    		accountId = MapUtils.getString(mapData, "accountId");
    		accountType = MapUtils.getString(mapData, "accountType");

    	}
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("proversion", "1.0");
        message.put("accountId", accountId);
        message.put("sessionid", "");
        // If the version lookup throws, appVersion is simply left out of the map and the page
        // still loads.
        try {
            message.put("appVersion", BaiduUtils.getVersionName(FeedbackWebActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        message.put("accountType", accountType);
        message.put("appType", "1");
        message.put("isIOS", "0");
        // HashMap iteration order is unspecified, so the order of parameters in the final URL can
        // vary between runs.
        String url =Url+Stitchparameter(message);
        Log.d("****feedback****",""+url);
        web_feedback.getSettings().setDefaultTextEncodingName("utf-8");
        web_feedback.getSettings().setJavaScriptEnabled(true);
        web_feedback.getSettings().setUseWideViewPort(true);//调整页面缩放到正常的
        web_feedback.loadUrl(url);
    }
    @Override
    public void onClick(View view) {
        if(view ==web_back){
            this.finish();
        }
    }
    //地址拼接参数
    public String Stitchparameter( Map<String, Object>paremt){
        // Each entry is appended as key=value followed by "&", and each value is cast to String,
        // so the map must hold only String values.
        String url = "?";
        for (String key:paremt.keySet()) {
            String Value=(String)paremt.get(key);
            url=url+key+"="+Value+"&";
        }
        // Drops the last character: "?a=1&b=2&" becomes "?a=1&b=2", and an empty map's "?" becomes
        // "".
        url=url.substring(0,url.length()-1);
        return url;
    }
}
