/*
 * Creates a DefaultHttpClient whose only settings are connect and socket read timeouts from
 * BaseConfiguration; BaseHttpProvider shuts each one down after its request.
 */
package com.cydetia.mobile.android.framework.provider.httpClient;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.constant.BaseConstant;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 提供 HttpClient：每次调用新建一个（各请求互不共用连接），连接/读取超时取自 app.conn.timeout /
 * app.so.timeout（毫秒，未配置时 30 秒）；请求自己设置的参数优先。
 */
public class HttpClientFactory {

	private static final int DEFAULT_TIMEOUT = 30000;

	@SuppressWarnings("deprecation")
	public static HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout(BaseConstant.APP_CONN_TIMEOUT));
		HttpConnectionParams.setSoTimeout(params, timeout(BaseConstant.APP_SO_TIMEOUT));
		return new DefaultHttpClient(params);
	}

	private static int timeout(String key) {
		int timeout = BaseConfiguration.getInt(key);
		// Any value of 0 or below falls back to 30000 ms; e.g. a configured 15000 is used as is.
		return timeout > 0 ? timeout : DEFAULT_TIMEOUT;
	}
}
