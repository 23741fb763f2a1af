/*
 * Posts multipart form data to a server with Apache HttpClient and parses a 200 response body into
 * a fastjson Json object. The two httpFileSend overloads attach a file part, found by path under
 * the name image or given as a File under the name file, plus an optional text part. httpParamSend
 * sends only the text part and sets connect and read timeouts. Each call builds its own client and
 * shuts it down before returning, and httpParamSend also replaces the shared static httpParameters
 * on every call.
 */
package com.lanvevan.http;

import com.alibaba.fastjson.JSON;
import com.lanvevan.model.Json;
import com.lanvevan.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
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

public class HttpService {
	// connection timeout
    private static int timeoutConnection = 10000;
    // data timeout
    private static int timeoutSocket = 30000;
    /**
     * Rebuilt by each httpParamSend call and then passed to that call's client; the file senders
     * do not use it, so they set no timeouts of their own.
     */
    private static HttpParams httpParameters;
    private final static String TAG = HttpService.class.getSimpleName();
    
    /**
	 * 发送post的参数和文件
	 * @param severpath 服务器地址
	 * @param paramJson 参数值
	 * @param filepath 文件路径
	 * @param paramname 参数名
	 * @return
	 * @throws Exception
	 */
    public static Json httpFileSend(String severpath, String paramJson, String filepath,
    		String paramname) throws Exception {
    	String result = null;
		// A new client per call; it keeps no connections between calls because its connection
		// manager is shut down at the end.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(severpath);
		Json resultjson = null;
		
		httpClient.getParams().setParameter(
				CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpClient.getParams().setParameter(
				CoreProtocolPNames.HTTP_CONTENT_CHARSET, "utf-8");
		
		MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
        // The image part is added only for a non-empty path that names an existing file; otherwise
        // the request goes out without it and no error is raised.
        if (filepath != null && !"".equals(filepath)) {
        	File file = new File(filepath);
        	if (file != null && file.exists()) {
                ContentBody cbfile = new FileBody(file);
                mpEntity.addPart("image", cbfile);
        	}
        }
        // The text part is added under paramname when paramJson is non-null and severpath is not
        // the empty string; paramJson travels as a UTF-8 form field, not as a raw JSON body.
        if (paramJson != null && !"".equals(severpath)) {
        	StringBody param = new StringBody(paramJson, Charset.forName("utf-8"));
            mpEntity.addPart(paramname, param);
        }
        httpPost.setEntity(mpEntity);
		// Exceptions from execute, such as a refused connection, are not caught here and reach the
		// caller through throws Exception, unlike failures while reading the response.
		HttpResponse resp = httpClient.execute(httpPost);
		
		try {
			// Any status other than 200 returns null without logging; the body is read as UTF-8
			// and parsed by fastjson, and a parse failure lands in the generic catch and also
			// yields null.
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = resp.getEntity();
				if (entity != null) {
					result = EntityUtils.toString(entity, "utf-8");
					resultjson = JSON.parseObject(result, Json.class);
				}
				if (entity != null) {
					entity.consumeContent();
				}
				httpClient.getConnectionManager().shutdown();
			}
		} catch (ClientProtocolException e) {
			resultjson = null;
			LogUtils.e(TAG, "httpFileSend数据提交失败:" + e.getMessage());
		} catch (IOException e) {
			resultjson = null;
			LogUtils.e(TAG, "httpFileSend数据提交失败:" + e.getMessage());
		} catch (Exception e) {
			resultjson = null;
			LogUtils.e(TAG, "httpFileSend数据提交失败:" + e.getMessage());
		}
		// result is still null here when the status was not 200 or the entity was missing.
		LogUtils.v("result", result);
		httpClient.getConnectionManager().shutdown();
		return resultjson;
    }
    
    /**
	 * 发送post的参数和文件
	 * @param severpath 服务器地址
	 * @param paramJson 参数值
	 * @param file 文件
	 * @param paramname 参数名
	 * @return
	 * @throws Exception
	 */
    public static Json httpFileSend(String severpath, String paramJson, File file,
    		String paramname) throws Exception {
    	String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(severpath);
		Json resultjson = null;
		
		httpClient.getParams().setParameter(
				CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpClient.getParams().setParameter(
				CoreProtocolPNames.HTTP_CONTENT_CHARSET, "utf-8");
		
		MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
        // Unlike the path overload, the file part is named file and depends on a non-empty
        // severpath rather than a path string; a null or missing file is left out without error.
        if (severpath != null && !"".equals(severpath)) {
        	if (file != null && file.exists()) {
        		ContentBody cbfile = new FileBody(file);
                mpEntity.addPart("file", cbfile);
        	}
        }
        if (paramJson != null && !"".equals(severpath)) {
        	StringBody param = new StringBody(paramJson, Charset.forName("utf-8"));
            mpEntity.addPart(paramname, param);
        }
        httpPost.setEntity(mpEntity);
		HttpResponse resp = httpClient.execute(httpPost);
		
		try {
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = resp.getEntity();
				if (entity != null) {
					result = EntityUtils.toString(entity, "utf-8");
					resultjson = JSON.parseObject(result, Json.class);
				}
				if (entity != null) {
					entity.consumeContent();
				}
				httpClient.getConnectionManager().shutdown();
			}
		} catch (ClientProtocolException e) {
			resultjson = null;
			LogUtils.e(TAG, "httpFileSend数据提交失败:" + e.getMessage());
		} catch (IOException e) {
			resultjson = null;
			LogUtils.e(TAG, "httpFileSend数据提交失败:" + e.getMessage());
		} catch (Exception e) {
			resultjson = null;
			LogUtils.e(TAG, "httpFileSend数据提交失败:" + e.getMessage());
		}
		LogUtils.v("result", result);
		httpClient.getConnectionManager().shutdown();
		return resultjson;
    }
    
    /**
	 * 发送post的参数
	 * @param severpath 服务器地址
	 * @param paramJson 参数值
	 * @param paramname 参数名
	 * @return
	 * @throws Exception
	 */
    public static Json httpParamSend(String severpath, String paramJson,
    		String paramname) throws Exception {
    	// Each call replaces this shared static field before building its client, so the connect
    	// timeout is 10000 ms (10 s) and the read timeout 30000 ms (30 s), taken from
    	// timeoutConnection and timeoutSocket.
    	httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(severpath);
		Json resultjson = null;
		
		httpClient.getParams().setParameter(
				CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpClient.getParams().setParameter(
				CoreProtocolPNames.HTTP_CONTENT_CHARSET, "utf-8");
		
		// The entity is multipart even with only one text part; if paramJson is null the POST
		// carries an empty multipart body.
		MultipartEntity mpEntity = new MultipartEntity();
        if (paramJson != null && !"".equals(severpath)) {
        	StringBody param = new StringBody(paramJson, Charset.forName("utf-8"));
            mpEntity.addPart(paramname, param);
        }
        httpPost.setEntity(mpEntity);
		HttpResponse resp = httpClient.execute(httpPost);
		
		try {
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = resp.getEntity();
				if (entity != null) {
					String result = EntityUtils.toString(entity, "utf-8");
					resultjson = JSON.parseObject(result, Json.class);
				}
				if (entity != null) {
					entity.consumeContent();
				}
				httpClient.getConnectionManager().shutdown();
			}
		} catch (ClientProtocolException e) {
			resultjson = null;
			LogUtils.e(TAG, "httpParamSend数据提交失败:" + e.getMessage());
		} catch (IOException e) {
			resultjson = null;
			LogUtils.e(TAG, "httpParamSend数据提交失败:" + e.getMessage());
		} catch (Exception e) {
			resultjson = null;
			LogUtils.e(TAG, "httpParamSend数据提交失败:" + e.getMessage());
		}
		// Runs on every path that reaches here, including non-200 responses where the shutdown
		// inside the try was skipped.
		httpClient.getConnectionManager().shutdown();
		return resultjson;
    }
}
