/*
 * Both grant flows share one background path. Each public method builds an anonymous TokenTask
 * that only says which provider call yields the token, then executes it. TokenTask.doInBackground
 * gets the OAuth provider from BaseProviderFactory with the service's mContext, runs that grant,
 * stores the token and returns it. On any failure it records an error through setError and returns
 * null.
 */
package com.cydetia.mobile.android.framework.service.oauth.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;

/**
 * 认证服务实现：后台调用 OauthProvider，得到的令牌先用 AccessTokenKeeper 保存再交给回调，
 * 所以调用方不保存也能在之后的请求中带上令牌。AppException 原样交给回调，其他异常包成 e3000。
 */
public class OauthServiceImpl extends BaseService implements OauthService {

	public OauthServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void oauth(final String username, final String password, DataCallbackHandler<Void, Void, AccessToken> callback) {
		// The username and password are final locals so the anonymous task can still read them
		// when it runs off the calling thread.
		new TokenTask(callback) {
			@Override
			AccessToken grant(OauthProvider provider) throws AppException {
				return provider.oauth(username, password);
			}
		}.execute();
	}

	@Override
	public void refresh(final String refreshToken, DataCallbackHandler<Void, Void, AccessToken> callback) {
		// Same flow as oauth; only the provider call inside grant differs.
		new TokenTask(callback) {
			@Override
			AccessToken grant(OauthProvider provider) throws AppException {
				return provider.refresh(refreshToken);
			}
		}.execute();
	}

	/** 后台取得令牌并保存；两种授权方式只差 grant 这一步 */
	private abstract class TokenTask extends MAsyncTask<Void, Void, AccessToken> {

		TokenTask(DataCallbackHandler<Void, Void, AccessToken> callback) {
			super(callback);
		}

		abstract AccessToken grant(OauthProvider provider) throws AppException;

		@Override
		protected AccessToken doInBackground(Void... params) {
			try {
				AccessToken token = grant(BaseProviderFactory.getOauthProvider(mContext));
				// Storing comes before returning, so if keep throws, no token is returned and the
				// failure goes to setError like a provider error.
				AccessTokenKeeper.keep(mContext, token);
				return token;
			} catch (AppException e) {
				setError(e);
			} catch (Exception e) {
				setError(new AppException(ErrorCode.e3000, e));
			}
			// Reached only after one of the catch blocks has recorded an error.
			return null;
		}
	}
}
