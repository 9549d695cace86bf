/*
 * Obtains tokens from the authorization server: oauth and refresh build a URL-encoded form body,
 * and token posts it with a Basic header to the configured auth host through the inherited
 * execute. It then parses the JSON reply into an AccessToken and stamps its local expiry.
 * AppExceptions from execute pass through unchanged.
 */
package com.cydetia.mobile.android.framework.provider.oauth.impl;

import android.content.Context;
import android.util.Base64;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;
import com.cydetia.mobile.framework.R;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * OAuth 认证：向 oauth.host 发表单 POST（grant_type=password 或 refresh_token，密码和令牌不进 URL），带 Basic 认证头
 * （R.string.auth_basic_username:auth_basic_password）。返回的令牌已算好 expiresTime；
 * 用户名密码或刷新令牌错误时服务端回 400，抛出的 AppException 的 responseCode 即为 400。
 */
public class OauthProviderHttpImpl extends BaseHttpProvider implements OauthProvider {

	public OauthProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public AccessToken oauth(String access, String secret) throws AppException {
		// Both values are percent-encoded so characters such as & or = cannot split the form; e.g.
		// "a&b" is sent as "a%26b".
		return token("grant_type=password&username=" + encode(access) + "&password=" + encode(secret));
	}

	@Override
	public AccessToken refresh(String access_token) throws AppException {
		return token("grant_type=refresh_token&refresh_token=" + encode(access_token));
	}

	private AccessToken token(String query) throws AppException {
		// The URL is used as configured, without the uid and access_token that BaseHttpProvider's
		// own request methods append.
		HttpPost post = new HttpPost(BaseConfiguration.getAuthHost(mContext));
		String basic = mContext.getString(R.string.auth_basic_username) + ":"
				+ mContext.getString(R.string.auth_basic_password);
		try {
			// NO_WRAP keeps the Base64 text on one line, since a line break would split the
			// header.
			post.addHeader("Authorization", "Basic " + Base64.encodeToString(basic.getBytes("UTF-8"), Base64.NO_WRAP));
			StringEntity form = new StringEntity(query, "UTF-8");
			form.setContentType("application/x-www-form-urlencoded");
			post.setEntity(form);
		} catch (UnsupportedEncodingException e) {
			throw new AppException(ErrorCode.e3000, e);
		}
		AccessToken token = JSONUtil.parseJSON(execute(post), AccessToken.class);
		// Seconds become an absolute millisecond time on the local clock, e.g. "3600" at time T
		// gives T + 3,600,000; the product is computed in long.
		token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(token.getExpires_in()) * 1000);
		return token;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
