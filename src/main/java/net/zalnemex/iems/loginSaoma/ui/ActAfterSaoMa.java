/*
 * Confirms a login that was started by scanning a code. onCreate parses the scanned URL and
 * rejects it unless its host matches the login service host. It keeps scheme, host, port and path
 * as the endpoint, and copies the query parameters plus the saved credentials, type and language
 * into uriMap. The confirm button posts uriMap as JSON to that endpoint in UpData while a progress
 * indicator shows. Cancel and back just close.
 */
package net.zalnemex.iems.loginSaoma.ui;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.androidstandard.utils.ProgressUtil;
import net.zalnemex.bulb.bases.http.SendFactory;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.iems.R;
import net.zalnemex.iems.tools.net.NetWorkUtils;
import net.zalnemex.iems.tools.other.Json;

import org.json.JSONException;

public class ActAfterSaoMa extends FragmentActivity {

    private String uriPath;
    private Map uriMap = new HashMap();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_after_saoma);

        initView();

        // Any exception here is swallowed, leaving uriPath and uriMap as far as they were built,
        // with the activity still open.
        try {
            String scanUrl = getIntent().getStringExtra("result");
            Uri uri = Uri.parse(scanUrl);
            // The saved account and password go only to the app's own server
            if (!Uri.parse(UrlFactory.getInstance(this).getServicesURL().loginUrl()).getHost().equals(uri.getHost())) {
                Toast.makeText(this, getString(R.string.please_right_login_code), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // A port of -1 means the URI names none, so it is left out. Query and fragment are
            // dropped, because the parameters travel in the request body instead.
            if (uri.getPort() == -1) {
                uriPath = uri.getScheme() + "://" + uri.getHost() + uri.getEncodedPath();
            } else {
                uriPath = uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort() + uri
                        .getEncodedPath();
            }

            // For a repeated key, getQueryParameter yields its first value.
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            Iterator<String> itr = queryParameterNames.iterator();
            uriMap.clear();
            while (itr.hasNext()) {
                String key = itr.next();
                uriMap.put(key, uri.getQueryParameter(key));
            }

            SharedPreferences sp = getSharedPreferences("", MODE_PRIVATE);
            // These entries are added after the scanned parameters, so they replace any same-named
            // ones. Missing preferences give empty strings.
            uriMap.put("account", sp.getString("accountName", ""));
            uriMap.put("password", sp.getString("password", ""));
            uriMap.put("type", "1");
            uriMap.put("lan", CommonUtils.isEn(this));

            // Log without the password
            Map logMap = new HashMap(uriMap);
            logMap.remove("password");
            Log.i("Act", "UriMap  " + logMap.toString());
        } catch (Exception e) {
        }

    }


    private void initView() {
        //返回按键
        findViewById(R.id.report_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置标题
        ((TextView) findViewById(R.id.textView1)).setText(R.string.saomadenglu);

        //扫码确认登录
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the screen closes and no request is made.
                if (NetWorkUtils.networkTest(ActAfterSaoMa.this)) {
                    new UpData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // The progress indicator is hidden in onPostExecute on both the success and
                    // failure paths.
                    ProgressUtil.show(ActAfterSaoMa.this);
                } else {
                    finish();
                }
            }
        });

        //取消登录
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ActAfterSaoMa.this, getString(R.string.cancel_login), Toast
                        .LENGTH_SHORT).show();
                finish();
            }
        });
    }


    /**
     * The execute arguments are ignored; the task reads uriPath and uriMap from the activity.
     */
    public class UpData extends AsyncTask<Map, Integer, String> {

        @Override
        protected String doInBackground(Map... params) {
            String json = JsonUtils.toJson(uriMap);
            Log.i("网络请求数据", uriPath);
            String haha = SendFactory.getInstance().upBySpringPost(json, uriPath);
            return haha;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("登录返回", s);
            try {
                // Success only means the response parses as JSON, and its contents are not
                // inspected. A parse failure keeps the screen open with a toast.
                Json.getMap(s);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ActAfterSaoMa.this, getString(R.string.please_right_login_code),
                        Toast.LENGTH_SHORT).show();
            }
            ProgressUtil.hide();
        }
    }
}
