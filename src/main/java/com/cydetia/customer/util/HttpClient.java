package com.cydetia.customer.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cydetia.customer.model.MError;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HttpClient请求类
 */
public class HttpClient {
	/**
	 * Used for the connectivity check and for sending the "exception" broadcast.
	 */
	Context context = null;
	public HttpClient(Context context) {
		this.context = context;
	}
	
	/**
	 * get请求
	 * @param url 地址
	 * @return
	 */
	public String requestGet(String url) {
		return requestGet(url, null);
	}
	
	/**
	 * get请求
	 * @param url 地址
	 * @param param URL后面的参数，拼接为 key1=value1&key2=value2
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public String requestGet(String url, Map<String, ?> param) {
		// Offline callers get null, the same as a failed request or an error status.
		if (!NetUtil.checkNet(this.context)) {
			return null;
		}

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		String json = null;
		try {
			// Keys and non-String values go in as-is; only String values are URL-encoded. Example:
			// {a="x y", n=3} gives url?a=x+y&n=3, in the map's iteration order.
			if (param != null && param.size() > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(url).append("?");
				for (Map.Entry<String, ?> entry : param.entrySet()) {
					if (entry.getValue() instanceof String) {
						sb.append(entry.getKey() + "="
								+ URLEncoder.encode((String) entry.getValue(), "UTF-8")
								+ "&");
					} else {
						sb.append(entry.getKey() + "=" + entry.getValue() + "&");
					}

				}
				// Drops the trailing "&" left by the last entry.
				url = sb.substring(0, sb.length() - 1);
			}

			HttpGet request = new HttpGet(url);
			request.setHeader("Accept-Encoding", "gzip, deflate");
			
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			request.setParams(httpParameters);
		
			// A new client per call, so no connections are reused between requests.
			httpResponse = httpclient.execute(request);
			json = getDataFromServer(httpResponse);
		} catch (Exception e) {
			// Any failure is logged and turns into a null result.
			Log.e(this.toString(),"",e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return json;
	}

	/**
	 * post请求
	 * @param url  地址
	 * @return
	 * @throws Exception
	 */
	public String requestPost(String url) throws Exception {
		// An empty body string means no entity is attached.
		return requestPost(url, "");
	}

	/**
	 * post请求
	 * @param url  地址
	 * @param param map 参数
	 * @return
	 * @throws Exception
	 */
	public String requestPost(String url, Map<String, Object> param) throws Exception {
		String jsonParam = null;
		// A null or empty map also posts with no body.
		if (param != null && param.size() > 0) {
			Gson gson = new Gson();
			jsonParam = gson.toJson(param);
		}

		return requestPost(url, jsonParam);
	}
	/**
	 * post请求
	 * @param url  地址
	 * @param param json 参数
	 * @return
	 * @throws Exception
	 */
	public String requestPost(String url, String param) throws Exception {

		if (!NetUtil.checkNet(this.context)) {
			return null;
		}

		String json = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		try {
			HttpPost request = new HttpPost(url);
			request.setHeader("Accept-Encoding", "gzip, deflate");
			
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			request.setParams(httpParameters);

			// The body is always sent as UTF-8 JSON.
			if(!StringUtil.isEmpty(param)){
				StringEntity text = new StringEntity(param, "UTF-8");
			  
				text.setContentType("application/json");
				request.setEntity(text);
			}
			
			httpResponse = httpclient.execute(request);
			
			json = getDataFromServer(httpResponse);
		} catch(Exception e) {
			Log.e(this.toString(),"",e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		return json;
	}
	
	/**
	 * 获取请求返回结果
	 * @param httpResponse
	 * @return
	 * @throws Exception
	 */
	private String getDataFromServer(HttpResponse httpResponse)
			throws Exception {
		String json = null;
		// The body is read before the status check so an error response can be parsed as MError.
		json = GZipUtil.getContent(httpResponse);
		
		// Only 200 and 201 count as success.
		if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK &&
				httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED) {
			Gson gson = new Gson();
			MError vo = gson.fromJson(json, MError.class); 
			// Receivers registered for action "exception" get the server error code under the
			// extra "code".
			Intent msgIntent = new Intent();
			msgIntent.putExtra("code", vo.getErrorCode());
			msgIntent.setAction("exception");
			context.sendBroadcast(msgIntent);
			return null;
		}
		return json;
	}
}
