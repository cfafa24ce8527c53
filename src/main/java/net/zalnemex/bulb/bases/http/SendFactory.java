/*
 * Blocking HTTP helpers that each send one request and return the response body as a String, each
 * built on a different client. OkHttp sends forms with automatic file parts. Apache HttpClient
 * sends multipart and empty-form posts. Spring RestTemplate carries the data in a param query
 * variable, including one HTTPS call that trusts a bundled certificate. Plain HttpURLConnection
 * sends POST and GET. Callers share one lazily created instance whose only state is a UTF-8
 * charset. Errors are caught inside each method and mostly become "", though post and sendByGet
 * return "-1".
 */
package net.zalnemex.bulb.bases.http;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.Response;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 
 * 概要描述：网络
 */
public class SendFactory {

	/**
	 * UTF-8 charset given to the string converters in upBySpringPost and upBySpringGet.
	 */
	private Charset chatSet = Charset.forName("UTF-8");

	public static SendFactory sendFactory;

	/**
	 * Double-checked locking. The outer null test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each creating one.
	 */
	public static SendFactory getInstance() {
		SendFactory sf = null;
		if (sendFactory == null) {
			synchronized (SendFactory.class) {
				if (sendFactory == null) {
					sendFactory = new SendFactory();
				}
				sf = sendFactory;
			}
		}else {
			sf = sendFactory;
		}
		return sf;
	}
//	json数据类型
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Posts data as a form through OkHttp. It returns the body whatever the HTTP status, or "" if
	 * anything throws. A non-blank value naming an existing file becomes a file part; any other
	 * value, null and blank included, is sent as a plain parameter.
	 */
	@SuppressWarnings("unchecked")
	public String sendByOkHttp(Map<String, Object> data, String url, Context context){
		Log.i("网络请求", url + data);
		String result = "";
		try {
			PostFormBuilder builder = OkHttpUtils.post();
			Map<String, String> headers = new HashMap<String, String>();
			if (MapUtils.isNotEmpty(data)) {
				Set<String> sets = data.keySet();
				File file;
				String temp;
				for(String key : sets) {
					String value = MapUtils.getString(data, key);
					if (StringUtils.isNotBlank(value)) {
						file = null;
						try {
							file = new File(value);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 值为已存在的文件路径时按文件上传
						if (file != null && file.exists()) {
							// These two headers are collected only when at least one file part is
							// added; plain forms go out without them.
							headers.put("APP-Key", "APP_KEY_PLACEHOLDER");
							headers.put("APP-Secret", "APP_SECRET_PLACEHOLDER");
							// The upload name is the text after the last slash, so
							// "/sdcard/pics/a.jpg" gives "a.jpg". A value without a slash is used
							// whole.
							temp = value.split("/")[value.split("/").length -1];
							builder.addFile(key, temp, file);
						}else {
							builder.addParams(key, value);
						}
					}else {
						builder.addParams(key, value);
					}
				}
			}
			builder.url(url);
			if (MapUtils.isNotEmpty(headers)) {
				builder.headers(headers);
			}
			// This is added after any header map has been set, so Accept goes out on every
			// request.
			builder.addHeader("Accept", "application/json; charset=utf-8");
			Response respose = builder.build().execute();
			result = respose.body().string();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Sends a multipart POST with a 20 s connect timeout and a 30 s read timeout. It returns the
	 * body only on status 200; any other status or any exception gives "". The connection manager
	 * is shut down in every case.
	 */
	public String postFile(Map<String, Object> map, String url) {

		//使用org.apache.http.client的HttpPost上传文件

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		String result = "";
		try {
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			HttpPost httppost = new HttpPost(url);

			/* 通过MultipartEntity设置我们上传的数据 */
			MultipartEntity reqEntity = new MultipartEntity();
			// 这里的photo是与服务端对应的表单名
			Set<String> mapSet = map.keySet();
			for (String key:mapSet) {
				// A key equal to "file" in any letter case is read as a local path and always sent
				// under the part name photo. A path that does not exist is skipped silently, and
				// the request still goes out.
				if (key.equalsIgnoreCase("file")) {
					File file = new File(MapUtils.getString(map, key, ""));
					Log.d("SendFactory", "文件路径：" + MapUtils.getString(map, key, ""));
					if (file.exists()) {
						ContentBody cbFile = new FileBody(file);
						reqEntity.addPart("photo", cbFile);
					}
				} else {
					// Other values go out as UTF-8 text parts, and a null value goes out as an
					// empty string.
					reqEntity.addPart(key, new StringBody(MapUtils.getString(map, key, ""), Charset.forName("UTF-8")));
				}
			}
			httppost.setEntity(reqEntity);


			/* 发送数据并等待响应 */
			HttpResponse response = httpclient.execute(httppost);

			/* 得到响应服务器端的状态码 */
			if(response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				if(resEntity != null) {
					result = EntityUtils.toString(resEntity);

					/* 关闭流 */
					resEntity.consumeContent();

					Log.d("PostFile", result);
				}
			} else {
				Log.e("PostFile", "上传失败：错误码：" + response.getStatusLine().getStatusCode());
			}

		} catch(Exception e) {
			return "";
		} finally {
			httpclient.getConnectionManager().shutdown(); // 关闭连接以释放资源
		}
		return result; // 得到返回数据
	}
	/**
	 * 
	 * @param data	json格式
	 * @param url	http地址
	 * @return
	 */
	public String upBySpringPost(String data, String url){
		Log.i("网络请求", url + data);
		RestTemplate restTemplate = new RestTemplate();
		// Inserted at index 0 so this UTF-8 converter is tried before RestTemplate's default
		// string converter.
		restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(chatSet));
		HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
		int timeout = 60000;
        factory.setConnectTimeout(timeout);//设置连接建立的超时时间  
        factory.setReadTimeout(timeout);//设置客户端从服务器读取数据的超时时间，以毫秒为单位     
        restTemplate.setRequestFactory(factory);  
		String param = "";
        // Examples: "h/a" becomes "h/a?param={data}", "h/a?x=1" becomes "h/a?x=1&param={data}",
        // and "h/a?" becomes "h/a?param={data}".
        if (url.contains("?")) {
			if (url.contains("=")) {
				param = "&param={data}";
			}else {
				param = "param={data}";
			}
		}else {
			param = "?param={data}";
		}
        Log.d("sendFactory", "url + param:" + url + param);
		String result = "";
		try {
			// The body is null. RestTemplate puts data in place of the {data} template variable
			// and URI-encodes it, so the payload travels in the query string. A
			// RestClientException is logged and leaves the result as "".
			result = restTemplate.postForObject(url + param, null, String.class, data);
		} catch (RestClientException e) {
			Log.e("upBySpringPost", e.getLocalizedMessage());
		}
		return result;
	}
	
	/**
	 * 进行https验证的安全访问
	 * @param data
	 * @param url
	 * @return
	 */
	public String getURLContent(String data, String url, Context cls) {  
		String result = "";
		try {
			// Builds a trust store holding only the certificate from the service.cer asset, so the
			// server must present a chain that this certificate validates.
			CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
			Certificate cer = null;
			AssetManager asm = cls.getAssets();
			InputStream is = asm.open("service.cer");
			try {
				cer = cerFactory.generateCertificate(is);
			} finally {
				is.close();
			}
			  
			KeyStore truststore = KeyStore.getInstance("BKS");
			// A KeyStore must be loaded before entries can be added; loading with null creates an
			// empty one.
			truststore.load(null, null);
			truststore.setCertificateEntry("server", cer);  
			  
			// 创建httpClient  
			  
			SSLSocketFactory socketFactory = new SSLSocketFactory(truststore);  
			Scheme sch = new Scheme("https",socketFactory,8443);  
			HttpClient mHttpClient = new DefaultHttpClient();  
			mHttpClient.getConnectionManager().getSchemeRegistry().register(sch);  
			
			HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory(mHttpClient);
			RestTemplate response = new RestTemplate(requestFactory);
			response.getMessageConverters().add(new StringHttpMessageConverter());
			String param = "";
			if (url.contains("?")) {
				if (url.contains("=")) {
					param = "&param={data}";
				}else {
					param = "param={data}";
				}
			}else {
				param = "?param={data}";
			}
			try {
				result = response.postForObject(url + param, null, String.class, data);
			} finally {
				// The per-call client is shut down even if the request fails. Any exception from
				// building the trust store or sending is printed, and "" is returned.
				mHttpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	} 
	
	/**
	 * GET version of upBySpringPost that fills the param query variable the same way. It sets no
	 * timeouts, and it appends the UTF-8 converter after the defaults instead of placing it first.
	 */
	public String upBySpringGet(String data, String url){
		RestTemplate restTemplate = new RestTemplate();
		restTemplate.getMessageConverters().add(new StringHttpMessageConverter(chatSet));
		String param = "";
		if (url.contains("?")) {
			if (url.contains("=")) {
				param = "&param={data}";
			}else {
				param = "param={data}";
			}
		}else {
			param = "?param={data}";
		}
		Log.d("sendFactory", "url + param:" + url + param);
		String result = "";
		try {
			result = restTemplate.getForObject(url + param, String.class, data);
		} catch (RestClientException e) {
			Log.e("upBySpringGet", e.getLocalizedMessage());
		}
		return result;
	}
	/***
	 * HTTP的POST请求
	 * params : String
	 */
	public String sendByPost(String param, String urls) {
		// Posts param as the raw request body and returns the reply with line breaks removed. Any
		// exception gives "", including the IOException that getInputStream raises for error
		// statuses.
		Log.d("url", "sendByPost " + urls + "param:" + param);
		String result = "";

		HttpURLConnection httpUrlConnection = null;
		BufferedReader br = null;
		try {
			URL url = new URL(urls);

			URLConnection rulConnection = url.openConnection();// 此处的urlConnection对象实际上是根据URL的 请求协议(此处是http)生成的URLConnection 
															   // 类的子类HttpURLConnection,故此处最好将其转化 为HttpURLConnection类型的对象,以便用到 	
                                                               // HttpURLConnection更多面的API进行操作

			httpUrlConnection = (HttpURLConnection) rulConnection;
													// 使用POST方式
			httpUrlConnection.setDoOutput(true);	// 使用 URL 连接进行输出
			httpUrlConnection.setDoInput(true);		// 使用 URL 连接进行输入
			httpUrlConnection.setUseCaches(false);	// 忽略缓存
			httpUrlConnection.setRequestMethod("POST");// 设置URL请求方法
			// No Content-Type is set here. The writer has no charset argument, so it encodes param
			// with the platform default charset.
			httpUrlConnection.setRequestProperty("accept", "*/*");

			OutputStreamWriter outStrm = new OutputStreamWriter(httpUrlConnection.getOutputStream());
			outStrm.flush();
			// 将参数写入OutputStreamWriter，再由其写入HttpURLConnection连接对象上
			outStrm.write(param);
			// 关闭流对象
			outStrm.close();

			// 定义BufferedReader输入流来读取URL具体数据的响应内容
			InputStream inStrm = httpUrlConnection.getInputStream();

			// 定义BufferedReader输入流来读取URL具体数据的响应内容
			br = new BufferedReader(new InputStreamReader(inStrm, "UTF-8"));

			// readLine strips line endings, so a reply of "a\nb" comes back as "ab".
			String response = null;
			// 遍历读取所有响应的内容到字符串response
			while ((response = br.readLine()) != null) {
				result += response;
			}
		} catch (Exception e) {
			result = "";
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}

		return result;
	}

	/**
	 * 对http数据请求
	 * 
	 * @param httpUrl
	 * @return
	 */
	public String post(String httpUrl) {
		// Sends a POST whose body is an empty URL-encoded form, so only the URL carries
		// information. Status 200 gives the body, any other status gives "", and an exception
		// gives "-1".
		String result = "";
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		Log.d("ip", "ip" + httpUrl);
		HttpPost httpRequest = new HttpPost(httpUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpRequest.setEntity(entity);
			// 取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// HttpStatus.SC_OK表示连接成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 取得请求返回的数据
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "-1";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * Sends a GET to actionUrl + "?" + param; for example, "h/list" with "a=1&b=2" gives
	 * "h/list?a=1&b=2". The param is not encoded here, so it must already be a valid query string.
	 */
	public String sendByGet(String param, String actionUrl) {
		Log.i("params", param);
		String result = "";
		try {
			// A GET carries its parameters in the query string; it has no body.
			URL url = new URL(actionUrl + "?" + param);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "text/html");
			con.setRequestProperty("Accept-Charset", "utf-8");
			con.setRequestProperty("contentType", "utf-8");
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			InputStream is = con.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			StringWriter sw = new StringWriter();
			int size = 4096;
			char[] charTemp = new char[size];
			// The stream is opened before the status is checked. Only a 200 reply is copied, so
			// other non-failing codes return "", while statuses that make getInputStream throw
			// return "-1".
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				while (true) {
					// Copies the reply in 4096-char chunks until read returns -1 at end of stream.
					int cnt = isr.read(charTemp, 0, size);
					if (cnt == -1) {
						break;
					}
					sw.write(charTemp, 0, cnt);
				}
			}

			isr.close();
			result = sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result = "-1";
		}
		return result;
	}
	public static void main(String[] args) {
		Map<String, Object> upData = new HashMap<String, Object>(); 
		upData.put("method", "execute");
		upData.put("action", "getAllPlanList");
	}
}
