/*
 * Sends HTTP requests through OkHttp and reports each outcome to a NetworkResult on the UI thread
 * of the Activity given to the constructor. postRequest, getRequest and upLoadFile take a
 * RequestAction and first check connectivity with networkTest, calling failed with the no-network
 * message when it reports none. Each builds a request from the action's URL and parameter map,
 * queues it, reads the body on OkHttp's callback thread and then posts success or failure back
 * through runOnUiThread. upBySpringPost instead stores its callback in the shared result field and
 * runs an UpData AsyncTask that posts through SendFactory.
 */
package net.zalnemex.iems.tools.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.http.SendFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.tools.other.Json;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkUtils {
    /**
     * An Activity rather than a plain Context is kept because the callbacks need runOnUiThread.
     */
    private Activity context;

    /**
     * Resolved once in the constructor; noNetWork is reported when there is no connection, noJson
     * when a response body is not accepted as JSON.
     */
    private String noNetWork;
    private String noJson;

    public NetWorkUtils(Activity context) {
        this.context = context;
        this.noNetWork = context.getResources().getString(R.string.nonetwork);
        this.noJson = context.getResources().getString(R.string.requestLinkfail);
    }

    /**
     * Returns false when the connectivity service is unavailable or there is no active network,
     * otherwise the active network's isAvailable result.
     */
    public static boolean networkTest(Context context) {
        NetworkInfo info = null;
        info = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) == null ?
                null : ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }


    /**
     * Posts the parameters as a JSON object body with content type application/json and UTF-8
     * charset.
     */
    public void postRequest(RequestAction requestAction, final NetworkResult result) {
        Map<String, Object> map = requestAction.requestMap;
        if (networkTest(context)) {
            Map<String, Object> paramMap = requestAction.requestMap;
            final JSONObject jsonObject = new JSONObject();
            if (paramMap != null && paramMap.size() != 0) {

                Set<String> set = paramMap.keySet();
                for (Iterator<String> itr = set.iterator(); itr.hasNext(); ) {
                    String k = itr.next();
                    try {
                        // Every value is stored as its String.valueOf text, so a map entry id=5 is
                        // sent as "id":"5" and a null value as the text "null".
                        jsonObject.put(k, String.valueOf(paramMap.get(k)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.failed("请求出错");
                        break;
                    }
                }
            }


            RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Request request = new Request.Builder()
                    .url(requestAction.netUrl)
                    .post(formBody)
                    .build();

            // A new client is built for each call, with 40-second connect, read and write
            // timeouts.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .readTimeout(40, TimeUnit.SECONDS)
                    .writeTimeout(40, TimeUnit.SECONDS)
                    .connectTimeout(40, TimeUnit.SECONDS)
                    .build();
            Call call = okHttpClient.newCall(request);
            // OkHttp runs these callbacks on a background thread, so both paths hop to the UI
            // thread before touching the NetworkResult.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            result.failed(e.getMessage());
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here, off the UI thread, because string() blocks on network
                    // I/O; only the finished text is passed to the Runnable.
                    final String strJson = response.body().string();

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A body that Json.isJSon accepts goes to sucess together with the raw
                            // text; anything else, such as an HTML error page, is reported as
                            // noJson.
                            if (Json.isJSon(strJson)) {
                                result.sucess(Json.getMaps(strJson), strJson);
                            } else {
                                result.failed(noJson);
                            }
                        }
                    });
                }
            });
        } else {
            result.failed(noNetWork);
        }
    }


    /**
     * Sends the parameters as a query string appended to netUrl, so netUrl must already end in "?"
     * or "&".
     */
    public void getRequest(RequestAction requestAction, final NetworkResult result) {
        if (networkTest(context)) {
            Map<String, Object> paramMap = requestAction.requestMap;

            final FormBody.Builder builder = new FormBody.Builder();
            String now = requestAction.netUrl;
            if (paramMap != null && paramMap.size() != 0) {

                Set<String> set = paramMap.keySet();
                for (Iterator<String> itr = set.iterator(); itr.hasNext(); ) {
                    String k = itr.next();
                    builder.add(k, String.valueOf(paramMap.get(k)));
                    // Keys and values are URL encoded and appended in the map's iteration order.
                    now += Uri.encode(k) + "=" + Uri.encode(String.valueOf(paramMap.get(k))) + "&";
                }
            }

            // Removes the separator left by the last pair, so "list?" with page=2 becomes
            // "list?page=2&" and is trimmed to "list?page=2".
            if (now.endsWith("&"))
                now = now.substring(0, now.length() - 1);

            // No method is set on the builder, so OkHttp sends a GET.
            Request request = new Request.Builder()
                    .url(now)
                    .build();

            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .readTimeout(40, TimeUnit.SECONDS)
                    .writeTimeout(40, TimeUnit.SECONDS)
                    .connectTimeout(40, TimeUnit.SECONDS)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            result.failed(e.getMessage());
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String strJson = response.body().string();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Json.isJSon(strJson)) {
                                result.sucess(Json.getMaps(strJson), strJson);
                            } else {
                                // A top-level JSON array is wrapped under the key "msg" so callers
                                // still get a map; a body "[1,2]" yields the map of {"msg":[1,2]}.
                                JSONArray object = null;
                                try {
                                    object = new JSONArray(strJson);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.accumulate("msg", object);
                                    result.sucess(Json.getMap(jsonObject), strJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Only a body that is neither accepted by Json.isJSon nor
                                    // parseable as an array ends up as noJson.
                                    result.failed(noJson);
                                }

                            }
                        }
                    });
                }
            });
        } else {
            result.failed(noNetWork);
        }

    }

    /**
     * Sends the map as a multipart form, where File and File[] values become file parts and every
     * other value becomes a text field.
     */
    public void upLoadFile(RequestAction requestAction, final NetworkResult result) {
        if (networkTest(context)) {

            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            Map<String, Object> map = requestAction.requestMap;

            if (map != null && map.size() != 0) {

                Set<String> set = map.keySet();

                for (Iterator<String> itr = set.iterator(); itr.hasNext(); ) {
                    String k = itr.next();
                    // Array elements are named by key plus index, so key "img" with two files
                    // gives parts "img0" and "img1"; a missing file is skipped but its index is
                    // still used.
                    if (map.get(k) instanceof File[]) {
                        File[] files = (File[]) map.get(k);
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            if (file.exists()) {
                                String fileName = file.getAbsolutePath();
                                // The substring starts at the last slash, so "/sdcard/a.jpg" gives
                                // "/a.jpg" with the slash kept.
                                String fileLastName = fileName.substring(fileName.lastIndexOf("/"));

                                // Each file is wrapped in a nested multipart, and its header
                                // carries only the filename.
                                builder.addFormDataPart(k + i, null, new MultipartBody.Builder()
                                        .addPart(Headers.of("Content-Disposition", "form-data; filename=\"" + fileLastName + "\"")
                                                , RequestBody.create(MediaType.parse("*/*"), file))
                                        .build());
                            }
                        }
                    } else if (map.get(k) instanceof File) {
                        // Unlike array elements, a single File is added without checking that it
                        // exists.
                        String fileName = ((File) map.get(k)).getAbsolutePath();
                        String fileLastName = fileName.substring(fileName.lastIndexOf("/"));
                        builder.addFormDataPart(k, null, new MultipartBody.Builder()
                                .addPart(Headers.of("Content-Disposition", "form-data; filename=\"" + fileLastName + "\"")
                                        , RequestBody.create(MediaType.parse("*/*"), (File) map.get(k)))
                                .build());
                    } else {
                        // Non-file values are sent as their String.valueOf text.
                        builder.addFormDataPart(k, String.valueOf(map.get(k)));
                    }
                }
            }


            RequestBody requestBody = builder.build();

            Request request = new Request.Builder().url(requestAction.netUrl).post(requestBody).build();

            // This client uses OkHttp's default timeouts rather than the 40-second ones built for
            // the JSON and GET requests.
            Call call = new OkHttpClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            result.failed(e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String strJson = response.body().string();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Json.isJSon(strJson)) {
                                result.sucess(Json.getMaps(strJson), strJson);
                            } else {
                                result.failed(noJson);
                            }
                        }
                    });
                }
            });
        } else {
            result.failed(noNetWork);
        }
    }

    /**
     * Builds the target URL from the map's "fucation" entry, sends the "data" entry as JSON
     * through SendFactory in the background, and reports on the UI thread in onPostExecute.
     */
    public class UpData extends AsyncTask<Map, Integer, String> {
        /**
         * Captures the outer callback when the task is constructed, so upBySpringPost must assign
         * result before creating the task.
         */
        private final NetworkResult result = NetWorkUtils.this.result;

        @Override
        protected String doInBackground(Map... params) {
            Map map = params[0];
            // The prefix is the preurl resource, replaced by the public_a resource when "style"
            // equals "public".
            String URL = context.getResources().getString(R.string.preurl) + map.get("fucation");

            if (map.get("style").equals("public"))

                URL = context.getResources().getString(R.string.public_a) + map.get("fucation");

            String json = JsonUtils.toJson(map.get("data"));
            Log.i("网络请求数据", URL + json);
            String response = SendFactory.getInstance().upBySpringPost(json, URL);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty response is reported as "empty" without parsing.
            if (TextUtils.isEmpty(s)) {
                result.failed("empty");
            } else {
                if (result != null) {

                    try {
                        // Json.getMap can throw JSONException, which is routed to failed with the
                        // exception's message.
                        result.sucess(Json.getMap(s), s);
                    } catch (JSONException e) {
                        result.failed(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Each upBySpringPost call overwrites this field, and each UpData copies it when created, so
     * overlapping calls on one instance report to their own callbacks.
     */
    private NetworkResult result;

    /**
     * Stores the callback first, because the UpData created next copies the field.
     */
    public void upBySpringPost(Map<String, Object> request, final NetworkResult results) {
        result = results;
        if (networkTest(context)) {
            // THREAD_POOL_EXECUTOR lets several uploads run in parallel instead of queuing on
            // AsyncTask's default serial executor.
            new UpData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } else {
            results.failed(context.getResources().getString(R.string.nonetwork));
        }
    }
}
