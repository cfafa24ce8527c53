/*
 * Sends requests to HTTP servers in several ways and returns each response body as a String. The
 * options are a multipart upload with Apache HttpClient, Spring RestTemplate calls that put one
 * value in a query parameter named param, a raw POST and GET through HttpURLConnection, and a
 * body-less form POST. Each call opens its own client or connection and closes it before
 * returning; the only shared object is the lazily created singleton. Caught failures come back as
 * "" or "-1", depending on the method, instead of as exceptions, so callers must check for both.
 */
package net.zalnemex.bulb.ko.base;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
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
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class SendFactory {
    /**
     * UTF-8 charset given to the string converter in the Spring POST.
     */
    private  Charset chatSet = Charset.forName("UTF-8");
    public static SendFactory sendFactory;
    
    /**
     * Double-checked creation. The unlocked null test skips locking once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static SendFactory getInstance(){
        if(sendFactory ==null){
            synchronized (SendFactory.class) {
                if(sendFactory == null){
                    sendFactory = new SendFactory();
                }
                return sendFactory;
            }
        }else{
            return sendFactory;
        }
    }
    
    
    
    /**
     * Builds a multipart body from map. Each entry becomes a UTF-8 text part under its key, except
     * a key equal to "file" ignoring case, whose value under "file" is read as a path and sent as
     * a part named "photo". Returns the body on status 200, and "" on any other status or on an
     * exception.
     */
    public String  postFile(Map<String,Object>  map,String url){
        HttpParams httpParameters = new BasicHttpParams();    
        // Connect timeout 20 s, socket read timeout 30 s.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);    
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);    
        HttpClient httpclient = new DefaultHttpClient(httpParameters);   
        String result = "";
        try {  
            httpclient.getParams().setParameter(  
                    CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);  
            HttpPost httppost = new HttpPost(url);  
            MultipartEntity reqEntity =new MultipartEntity();
            Set<String> mapSet = map.keySet();
            for (String key : mapSet) {
                if(key.equalsIgnoreCase("file")){
                    // MapUtils.getString turns a missing or null value into its default. A path
                    // with no file behind it is skipped without error, and the request then
                    // carries only the text parts.
                    File file  = new File(MapUtils.getString(map, "file",""));
                    Log.d("SendFactory", "文件路径："+MapUtils.getString(map, "file",""));
                    if(file.exists()){
                        ContentBody cbFile = new FileBody(file);  
                    reqEntity.addPart("photo", cbFile); 
                    }
                }else{
                    reqEntity.addPart(key, new StringBody(MapUtils.getString(map, key,"") ,Charset.forName("UTF-8")));  
                }
            }
            httppost.setEntity(reqEntity);  
            HttpResponse response = httpclient.execute(httppost);  
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
                HttpEntity resEntity = response.getEntity();  
                if (resEntity != null) {  
                    result =   EntityUtils.toString(resEntity);  
                    // Releases the entity once its body has been read into result.
                    resEntity.consumeContent();  
                    Log.d("PostFile", result);
                }  
            }else{
                Log.e("PostFile", "上传失败：错误码："+response.getStatusLine().getStatusCode());
                }
        }catch(Exception e){
            return "";
        }
        finally{
            // Shutting down the connection manager closes every connection this client opened,
            // which is why each call builds a new client.
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }
    
    
    
public  String upBySpringPost(String data, String url) { 
        
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter(chatSet));
        restTemplate.setRequestFactory(new  HttpComponentsClientHttpRequestFactory() );
        String param = "";
        
        if(url.contains("?")){
            if(url.contains("=")){
                param = "&param={data}";
            }else{
                param = "param={data}";
            }
        }else{
            param = "?param={data}";
        }
        
        Log.d("sendFactory", "url + param:"+url+param);
        String result = "";
        try{
             // RestTemplate expands {data} from the trailing argument and encodes it into the URI.
             // data therefore travels in the query string while the POST body is null. Only
             // RestClientException is caught, and it leaves "" as the result.
             result = restTemplate.postForObject(url + param, null, String.class,data);
        }catch(RestClientException e){
            Log.e("upBySpringPost", e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * 采用spring Get 方式提交
     * @param url
     * @param data
     * @return
     */
    public  String upBySpringGet(String data,String url) { 
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter(Charset.forName("UTF-8")));
        String param = "";
        
        // Same placeholder rules as upBySpringPost. This variant keeps RestTemplate's default
        // request factory instead of the HttpComponents one.
        if(url.contains("?")){
            if(url.contains("=")){
                param = "&param={data}";
            }else{
                param = "param={data}";
            }
        }else{
            param = "?param={data}";
        }
        
        Log.d("sendFactory", "url + param:"+url+param);
        String result = "";
        try{
            // On a RestClientException the error is logged and "" is returned.
            result = restTemplate.getForObject(url + param, String.class, data);
        }catch(RestClientException e){
            Log.e("upBySpringGet", e.getLocalizedMessage());
        }
           
        return result;
    } 
	
	/**
	 * params:http://203.0.113.10:8080/wsmv2/plan.do?method=execute&action=getAllPlanList
	 *
	 */
	public String sendByPost(String param,String urls){
        Log.d("url", "sendByPost "+urls +"param:" +param);
        String result = "";
        HttpURLConnection httpUrlConnection = null;
		try {
            URLConnection rulConnection = new URL(urls).openConnection();
            httpUrlConnection = (HttpURLConnection) rulConnection;

            // setDoOutput(true) lets the request carry a body. param is written as-is in
            // OutputStreamWriter's default charset, with no Content-Type set here.
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("accept", "*/*");
            
            OutputStreamWriter outStrm = new OutputStreamWriter(httpUrlConnection
                    .getOutputStream());
            outStrm.flush();
            outStrm.write(param);
            outStrm.close();
            // Reading the input stream sends the request and waits for the reply. readLine drops
            // line breaks, so a body "a\nb" comes back as "ab".
            InputStream inStrm = httpUrlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(inStrm,"UTF-8"));
            String line;
             while ((line = br.readLine()) != null) {
				result += line;
                }
            br.close();
        }  catch (Exception e) {
            // Any failure yields "", including an error status that makes getInputStream throw.
            result = "";
            e.printStackTrace();
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return result;
	}
	

   public String post(String httpUrl){
       String result = "";
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        
        Log.d("ip", "ip" + httpUrl);
        HttpPost httpRequest = new HttpPost(httpUrl);
    
    // The form list stays empty, so the POST carries an empty urlencoded body and everything the
    // server needs must already be in httpUrl.
    List <NameValuePair> params = new ArrayList<NameValuePair>();
    HttpClient httpclient = new DefaultHttpClient(httpParameters);
    try {
        HttpEntity entity = new UrlEncodedFormEntity(params,"UTF-8");
        httpRequest.setEntity(entity);
        
        HttpResponse httpResponse = httpclient.execute(httpRequest);
        // A non-200 response leaves result as "", while an exception sets "-1", so the two cases
        // stay distinguishable.
        if(httpResponse.getStatusLine().getStatusCode() == 200) {
           //请求与响应成功  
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
	 * params:password=123456&cardnumber=99999
	 *
	 */
    public String sendByGet(String param,String actionUrl){
		// The connect and read timeouts are 30 s each.
		String result = "";
        // the parameters may carry credentials, so only the target is logged
        Log.i("params", "sendByGet " + actionUrl);
        // param is appended after "?" without encoding, so it must already be a valid query string
        // such as name=value&name2=value2.
        HttpURLConnection con = null;
        try
        {

            
            // A GET carries its parameters in the query string; it has no body.
            URL url = new URL(actionUrl + "?" + param);  
            

            con = (HttpURLConnection) url.openConnection();  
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
            int buffSize = 1024 * 4;  
            char[] charTemp = new char[buffSize];  
            // For 4xx and 5xx statuses getInputStream has already thrown, which sends control to
            // the catch and returns "-1". A 2xx other than 200 skips the loop and returns "". The
            // body is copied in chunks of up to 4096 chars.
            if(con.getResponseCode() == 200) {  
                int size = -1;  
                while ((size = isr.read(charTemp, 0, buffSize)) != -1) {  
                    sw.write(charTemp, 0, size);  
                }  
            }  
            isr.close();
            result = sw.toString();
        }catch (Exception e) {
	        	e.printStackTrace();
            result = "-1";
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return result;
	}

	public static void main(String[] args) {
	    Map<String, Object> upData = new HashMap<String, Object>();
	    upData.put("method", "execute");
	    upData.put("action", "getAllPlanList");
	}
}
