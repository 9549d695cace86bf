/*
 * Obtains and stores OAuth access tokens: oauth and refresh build a URL-encoded grant form, post
 * sends it to the auth host with a Basic client header, and parser turns the outcome into a kept
 * token or a toast. post sets resultCode 1 for HTTP 200 and 2 for 400, each with the response
 * body, and 4 for any other status or exception. The parser entry points chain these steps on the
 * caller's thread, blocking on the network, and return true only when a token was stored.
 */
package com.cydetia.customer.oauth;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.customer.R;
import com.cydetia.customer.util.Base64Util;
import com.cydetia.customer.util.Configuration;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OauthResult;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OauthUtil {
	/**
	 * Password grant; both credentials are encoded, so e.g. a password "a&b" is sent as a%26b and
	 * stays one parameter.
	 */
	public static OauthResult oauth(Context mContext, String userName, String userPassword) {
		StringBuilder sb = new StringBuilder("grant_type=password&username=");
		sb.append(encode(userName)).append("&password=").append(encode(userPassword));
		return  post(mContext, Configuration.getAuthHost(mContext), sb.toString());
	}

	/**
	 * The refresh grant uses the same endpoint and client header as the password grant; only the
	 * form differs.
	 */
	public static OauthResult refresh(Context mContext, String mRefreshToken) {
		StringBuilder sb = new StringBuilder("grant_type=refresh_token&refresh_token=");
		sb.append(encode(mRefreshToken));
		return post(mContext, Configuration.getAuthHost(mContext), sb.toString());
	}

	// Encodes a form parameter value so that characters like '&' or '#' cannot alter the request
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available in Java, so this raw-value fallback is not expected to
			// run.
			return value;
		}
	}

	// The grant goes in a form body, so no password or token ends up in a URL that logs record
	public static OauthResult post(Context context, String reqUrl, String form) {
		OauthResult result = new OauthResult();
		try {
			HttpClient client = HttpClientFactory.getHttpClient();
			HttpPost post = new HttpPost(reqUrl);
			StringEntity entity = new StringEntity(form, "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded");
			post.setEntity(entity);
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			post.setParams(httpParams);
			// Client credentials come from two string resources joined as name:password and
			// Base64-encoded for the Basic scheme.
			byte[] encodedPassword = (context.getResources().getString(R.string.auth_basic_username) + ":" + context.getResources().getString(R.string.auth_basic_password)).getBytes();
			post.addHeader("Authorization", "Basic " + Base64Util.encode(encodedPassword));

			HttpResponse response = client.execute(post);
			result.responseCode = response.getStatusLine().getStatusCode();
			if (result.responseCode == HttpStatus.SC_OK) {
				result.resultCode = 1;
				result.resultMessage = EntityUtils.toString(response.getEntity(),"UTF-8");
				return result;
			} else if (result.responseCode == HttpStatus.SC_BAD_REQUEST) {
				result.resultCode = 2;
				result.resultMessage = EntityUtils.toString(response.getEntity(),"UTF-8");
				return result;
			}
		} catch (Exception e) {
			// Any failure, timeouts included, ends as code 4 with the exception message, which may
			// be null.
			e.printStackTrace();
			result.resultMessage = e.getMessage();
		}
		result.resultCode = 4;
		return result;
	}

	public static boolean parser(Context context, String userName, String userPassword) {
		OauthResult result = OauthUtil.oauth(context, userName, userPassword);
		return parser(result, context);
	}


	public static boolean parserRefresh(Context context, String mRefreshToken) {
		OauthResult result = refresh(context, mRefreshToken);
		return parser(result, context);
	}

	public static boolean parser(OauthResult result, Context context) {
		// An empty or null message wins over resultCode: e.g. an exception without a message gives
		// code 4 yet shows the generic login-failed toast here.
		if (result != null && !StringUtil.isEmpty(result.resultMessage)) {
			switch (result.resultCode) {
			case 1:
				AccessToken accessToken = JSONUtil.parseJSON(result.resultMessage, AccessToken.class);
				// expires_in is in seconds from now; e.g. "7200" sets the expiry 7 200 000 ms
				// after the current time, and a non-numeric value throws NumberFormatException.
				accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(accessToken.getExpires_in()) * 1000);
				// Only a token accepted by AccessTokenKeeper.check is kept and reported as
				// success.
				if (AccessTokenKeeper.check(accessToken)) {
					AccessTokenKeeper.keep(context, accessToken);
					return true;
				} else {
					ToastUtil.showMessage(context, "登录失败，请稍候再试");
				}
				// falls through to the credentials message
			case 2:
				ToastUtil.showMessage(context, "用户名或密码错误，请重新输入");
				break;
			// Code 3 returns false at once; post itself never sets 3.
			case 3:
				ToastUtil.showMessage(context, "请检查你的网络");
				return false;
			case 4:
				ToastUtil.showMessage(context, "服务器繁忙，请稍候再试");
				break;
			default:
				ToastUtil.showMessage(context, "登录验证失败");
				break;
			}
		} else {
			ToastUtil.showMessage(context, "登录失败，请稍候再试");
		}
		return false;
	}
}
