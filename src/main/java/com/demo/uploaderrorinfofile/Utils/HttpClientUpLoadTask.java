/*
 * Runs one multipart HTTP POST off the main thread and reports the outcome as JSON. doInBackground
 * parses the JSON parameter string and hands it to post, which builds file and text parts and
 * sends them. doInBackground then wraps the response body and a result code into a JSON string,
 * which onPostExecute delivers to an optional Message. The resultCode field is shared by
 * doInBackground and post: it stays 0 on a 200 reply, is -1 for a blank URL or empty parameters,
 * -2 when the request throws, and otherwise holds the HTTP status.
 */
package com.demo.uploaderrorinfofile.Utils;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpClientUpLoadTask extends AsyncTask<String, Integer, String> {
	private static final String LogTag = HttpClientUpLoadTask.class
			.getSimpleName();
	/**
	 * Set before execute; its obj receives the result JSON, and it is sent once in onPostExecute.
	 */
	private Message targetMessage = null;
	// https设置
	private List<Scheme> schemeList = new ArrayList<Scheme>();
	private int resultCode = 0;

	public void setTargetMessage(Message msg) {
		this.targetMessage = msg;
	}

	/**
	 * Schemes added here are registered on the new client inside post, so they must be added
	 * before execute.
	 */
	public void addScheme(Scheme scheme) {
		if (scheme != null) {
			schemeList.add(scheme);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (targetMessage != null) {
			targetMessage.obj = result;
			targetMessage.sendToTarget();
		}
	}

	/**
	 * @param args
	 *            [0]=url, [1]=json_parameters
	 */
	@Override
	protected String doInBackground(String... args) {
		String url = args[0];
		// The case-insensitive map stores keys lower-cased, so the files check and the part names
		// both see lower-case keys.
		Map<String, Object> map = JsonUtils.fromJsonToCaseInsensitiveMap(args[1]);
		Log.d(LogTag, String.format("request url<%s> ", url));
		String result = "";
		if (!StringUtils.isEmpty(url) && map.size() >= 1) {
			result = post(map, url);
		} else {
			resultCode = -1;
		}
		Log.d(LogTag, String.format("response message<%s> from url<%s> ",
				result, url));
		Map<String, Object> resultMap = new CaseInsensitiveMap();
		// The code is stored as text, for example "0" or "500"; readers parse it back into a
		// number.
		resultMap.put("resultCode", "" + resultCode);
		resultMap.put("resultContent", result);
		Log.d(LogTag,
				String.format("resultMap is : %s", JsonUtils.toJson(resultMap)));

		return JsonUtils.toJson(resultMap);
	}

	private String post(Map<String, Object> map, String url) {
		HttpClient httpclient = getHttpClient();
		registerScheme(httpclient);
		String result = "";
		try {
			// 设置参数
			httpclient.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httppost = new HttpPost(url);
			MultipartEntity reqEntity = new MultipartEntity();
			Set<String> mapSet = map.keySet();
			for (String key : mapSet) {
				// The files entry must be a nested map from part name to file path, e.g.
				// {"errfile":"/logs/a.log"} becomes a file part named errfile; paths that don't
				// exist are skipped silently.
				if (key.equals("files")) {
					Map<String, Object> fileMap = MapUtils.getMap(map, key,
							new HashMap());
					Set<String> fileSet = fileMap.keySet();
					for (String fileKey : fileSet) {
						File file = new File(MapUtils.getString(fileMap,
								fileKey, ""));
						Log.d(LogTag,
								"文件路径："
										+ MapUtils
												.getString(fileMap, fileKey, ""));
						if (file.exists()) {
							ContentBody cbFile = new FileBody(file);
							reqEntity.addPart(fileKey, cbFile);
						}
					}
				} else {
					// Every other value is sent as a UTF-8 text part; a nested JSON string such as
					// the param field travels as plain text.
					Log.d(LogTag,
							key + "数据："
									+ MapUtils.getString(map, key, ""));
					reqEntity.addPart(key, new StringBody(MapUtils.getString(
							map, key, ""), Charset.forName("UTF-8")));
				}
			}
			httppost.setEntity(reqEntity);
			// 执行请求
			HttpResponse response = httpclient.execute(httppost);
			// Only status 200 reads the body; a 200 with no entity still leaves resultCode at 0
			// with an empty result.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					result = EntityUtils.toString(resEntity);
					Log.d(LogTag + "result++", result);
					resEntity.consumeContent();
				} else {
					Log.d(LogTag + "resEntity", "NULL");
				}
			} else {
				resultCode = response.getStatusLine().getStatusCode();
				Log.d(LogTag + "resultcode++", resultCode + "");
			}
		} catch (Exception e) {
			Log.e(LogTag, "upload errorlog failure.", e);
			resultCode = -2;
			return "";
		} finally {
			// Runs on every path, including the early return after an exception, so the client is
			// closed after its single request.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	private HttpClient getHttpClient() {
		// 设置超时时间
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		return httpclient;
	}

	// 注册https
	private void registerScheme(HttpClient httpClient) {
		if (httpClient != null && schemeList != null && schemeList.size() > 0) {
			for (Scheme scheme : schemeList) {
				if (scheme != null) {
					httpClient.getConnectionManager().getSchemeRegistry()
							.register(scheme);
				}
			}
		}
	}

}
