package com.cydetia.mobile.android.framework.service.oauth;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

/**
 * 认证服务：用户名密码认证与刷新令牌，令牌经回调返回，并已保存到本地缓存。
 */
public interface OauthService {
	/**
	 * 用户名密码认证
	 */
	public void oauth(String username, String password, DataCallbackHandler<Void, Void, AccessToken> callback);

	/**
	 * 用 refresh_token 换新令牌
	 */
	public void refresh(String refreshToken, DataCallbackHandler<Void, Void, AccessToken> callback);
}
