/*
 * Asks the version host whether a newer build exists and turns its nested JSON reply into an
 * UpdateBean. checkUpdate runs the GET on an AsyncTask and answers through the callback:
 * onNoNetwork without starting a task, otherwise onPreExecute then onFail or onSuccess.
 * checkUpdateInMain sends the same request on the calling thread and returns the bean or null.
 * Both send cVersion, app and cType, use 5-second connect and read timeouts, and accept only
 * status 200 or 201.
 */
package com.cydetia.customer.util;

import android.content.Context;
import android.os.AsyncTask;

import com.cydetia.customer.callback.IUpdateCallback;
import com.cydetia.customer.model.UpdateBean;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {

	public static void checkUpdate(final Context context,final IUpdateCallback callback) {
		// With no network, onNoNetwork is the only callback; onPreExecute is never reached because
		// no task is created.
		if (!NetUtil.hasNetwork(context)) {
			callback.onNoNetwork("请检查你的网络");
			return;
		}
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			protected void onPreExecute() {
				callback.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					HttpClient client = new DefaultHttpClient();
					String REQUEST_URL = Configuration.getVersionHost(context);

					HttpGet httpGet = null;
					StringBuilder sb = new StringBuilder();
					sb.append(REQUEST_URL);
					Map<String, Object> paramenters = new HashMap<String, Object>();
					// The installed app's versionName, as checkUpdateInMain sends the caller's.
					paramenters.put("cVersion", context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionName);// 当前版本号
					paramenters.put("app", "004");
					paramenters.put("cType", "2");
					// Keeps the bare host as the URL, but the map always holds three entries, so
					// the branch below always replaces it.
					REQUEST_URL = sb.toString();

					if (paramenters != null && paramenters.size() > 0) {
						sb.append("?");
						for (Map.Entry<String, Object> entry : paramenters
								.entrySet()) {
							sb.append(entry.getKey() + "=" + entry.getValue()
									+ "&");
						}
						// This drops the trailing '&', giving e.g. host?cVersion=2.5&app=004&cType=2,
						// with the pairs in HashMap iteration order rather than insertion order.
						REQUEST_URL = sb.substring(0, sb.length() - 1);
					}

					// 处理url含有空格的问题
					REQUEST_URL = REQUEST_URL.replace(" ", "%20");
					httpGet = new HttpGet(REQUEST_URL);
					HttpParams httpParameters = new BasicHttpParams();

					// Both limits are 5 * 1000 = 5000 ms, one for opening the connection and one
					// for waiting on socket reads.
					HttpConnectionParams
							.setConnectionTimeout(httpParameters, 5 * 1000);
					HttpConnectionParams.setSoTimeout(httpParameters, 5 * 1000);
					httpGet.setParams(httpParameters);
					HttpResponse response = client.execute(httpGet);
					int statusCode = response.getStatusLine().getStatusCode();
					// Only 200 and 201 bodies are read, decoded as UTF-8; any other status returns
					// null, which onPostExecute turns into onFail.
					if (statusCode == HttpStatus.SC_OK
							|| statusCode == HttpStatus.SC_CREATED) {
						String result = EntityUtils.toString(
								response.getEntity(), HTTP.UTF_8);
						return result;
					} else {
						return null;
					}
				} catch (Exception e) {
					// Any failure, such as getPackageInfo not finding the package, a timeout or an
					// I/O error, ends as null and so as onFail.
					e.printStackTrace();
					return null;
				}
			}

			protected void onPostExecute(String jsonData) {
				if (jsonData == null) {
					callback.onFail();
				} else {
					UpdateBean updateBean = new UpdateBean();
					try {
						JSONObject jObject = new JSONObject(jsonData);
						// Every level wraps its data as {"value": ...}, so content sits at
						// fValueMap.content.value.fValueMap and each field is read from its own
						// "value" key.
						JSONObject fvalueContent = jObject
								.getJSONObject("fValueMap")
								.getJSONObject("content")
								.getJSONObject("value")
								.getJSONObject("fValueMap");
						// parseBoolean yields true only for "true" in any case; any other string
						// gives false without throwing.
						updateBean.succes = Boolean
								.parseBoolean(jObject
										.getJSONObject("fValueMap")
										.getJSONObject("success")
										.getString("value"));
						updateBean.downloadUrl = fvalueContent
								.getJSONObject("downloadUrl").getString("value");
						updateBean.message = fvalueContent.getJSONObject(
								"message").getString("value");
						updateBean.latestVersion = fvalueContent.getJSONObject(
								"latestVersion").getString("value");
						updateBean.updateStrategy = Integer
								.parseInt(fvalueContent.getJSONObject(
										"updateStrategy").getString("value"));
					} catch (JSONException e) {
						e.printStackTrace();
						// A missing key fails the whole check, so the callback never receives a
						// partly filled bean.
						callback.onFail();
						return;
					}
					// Reached whenever every field parses, whatever the success flag says.
					callback.onSuccess(updateBean);
				}

			}

		};
		task.execute();
	}

	/**
	 * Runs the whole request and parse on the calling thread; network, status, parse and
	 * success-flag failures all come back as null.
	 */
	public static UpdateBean checkUpdateInMain(Context context, String versionName){
		try {
			if (!NetUtil.checkNet(context))
				return null;
			HttpClient client = new DefaultHttpClient();
			String REQUEST_URL = Configuration.getVersionHost(context);

			HttpGet httpGet = null;
			StringBuilder sb = new StringBuilder();
			sb.append(REQUEST_URL);
			Map<String, Object> paramenters = new HashMap<String, Object>();
			// The version sent is the caller's argument rather than the installed package's
			// versionName.
			paramenters.put("cVersion", versionName);// 当前版本号
			paramenters.put("app", "004");
			paramenters.put("cType", "2");
			REQUEST_URL = sb.toString();

			if (paramenters != null && paramenters.size() > 0) {
				sb.append("?");
				for (Map.Entry<String, Object> entry : paramenters.entrySet()) {
					sb.append(entry.getKey() + "=" + entry.getValue() + "&");
				}
				REQUEST_URL = sb.substring(0, sb.length() - 1);
			}

			// 处理url含有空格的问题
			REQUEST_URL = REQUEST_URL.replace(" ", "%20");
			httpGet = new HttpGet(REQUEST_URL);
			HttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5 * 1000);
			httpGet.setParams(httpParameters);
			HttpResponse response = client.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();

			String jsonData = null;
			if (statusCode == HttpStatus.SC_OK
					|| statusCode == HttpStatus.SC_CREATED) {
				jsonData = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
			} else {
				return null;
			}

			// EntityUtils.toString returns null when the response has no entity, which this branch
			// also maps to null.
			if (jsonData == null) {
				return null;
			} else {
				UpdateBean updateBean = new UpdateBean();
				JSONObject jObject = new JSONObject(jsonData);
				updateBean.succes = Boolean.parseBoolean(jObject.getJSONObject(
						"fValueMap").getJSONObject("success").getString("value"));
				// Content is read only when success is "true"; otherwise null is returned, the
				// same as for a network error.
				if (updateBean.succes) {
					JSONObject fvalueContent = jObject
							.getJSONObject("fValueMap")
							.getJSONObject("content").getJSONObject("value")
							.getJSONObject("fValueMap");
					updateBean.downloadUrl = fvalueContent.getJSONObject(
							"downloadUrl").getString("value");
					updateBean.message = fvalueContent.getJSONObject("message")
							.getString("value");
					updateBean.latestVersion = fvalueContent.getJSONObject(
							"latestVersion").getString("value");
					updateBean.updateStrategy = Integer
							.parseInt(fvalueContent.getJSONObject(
									"updateStrategy").getString("value"));
				} else {
					return null;
				}
				return updateBean;
			}
		} catch (Exception e) {
			// Catches JSONException from a missing key and NumberFormatException from a
			// non-numeric updateStrategy alike.
			e.printStackTrace();
			return null;
		}
	}
}
