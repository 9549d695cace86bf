/*
 * Holds the fields of the token JSON as text plus one locally computed expiry; expires_in has only
 * a getter here.
 */
package com.cydetia.mobile.android.framework.model.oauth;

/**
 * OAuth 令牌：字段名即认证服务返回的 JSON 名（access_token、refresh_token、token_type、
 * expires_in 秒数的文字）；expiresTime 是本地算出的到期时刻（毫秒），不在 JSON 里。
 */
public class AccessToken {

	private String access_token;

	private String refresh_token;

	private String token_type;

	private String expires_in;

	/**
	 * Set by OauthProviderHttpImpl right after parsing as now plus expires_in seconds times 1000,
	 * e.g. "7200" gives now + 7,200,000 ms.
	 */
	private long expiresTime;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getToken_type() {
		return token_type;
	}

	public void setToken_type(String token_type) {
		this.token_type = token_type;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
