/*
 * Both public methods only build a parameter map and pass it, with a URL from BaseConfiguration,
 * to request, which runs a GET in a background MAsyncTask. The body is compared with the literal
 * "true", so any other body yields false rather than an error. That includes "TRUE", "true" with
 * surrounding whitespace, or a null body.
 */
package com.cydetia.mobile.android.framework.service.push.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.push.PushService;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送服务实现：GET mobile.push.create / mobile.push.destroy，参数 deviceToken、clientType
 * （注销时另带调用方给的 access_token，登出清掉缓存后也能注销）；正文为 "true" 时结果为 true。
 */
public class PushServiceImpl extends BaseService implements PushService {

	public PushServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void create(String deviceToken, String clientType, DataCallbackHandler<Void, Void, Boolean> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceToken", deviceToken);
		params.put("clientType", clientType);
		request(BaseConfiguration.getPushCreate(mContext), params, callback);
	}

	@Override
	public void destory(String accessToken, String deviceToken, String clientType, DataCallbackHandler<Void, Void, Boolean> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("deviceToken", deviceToken);
		params.put("clientType", clientType);
		request(BaseConfiguration.getPushDestroy(mContext), params, callback);
	}

	/**
	 * url and params are final so the anonymous task can use them. The map is read later on the
	 * background thread, so callers should not change it after the call.
	 */
	private void request(final String url, final Map<String, String> params, DataCallbackHandler<Void, Void, Boolean> callback) {
		new MAsyncTask<Void, Void, Boolean>(callback) {
			@Override
			protected Boolean doInBackground(Void... p) {
				try {
					// The empty braces create an anonymous subclass of BaseHttpProvider; a new
					// provider is made for each request and not kept.
					return "true".equals(new BaseHttpProvider(mContext) {}.requestGet(url, params));
				} catch (AppException e) {
					setError(e);
				} catch (Exception e) {
					// Other failures, such as runtime errors from the provider, are wrapped in
					// e3000 so every recorded error is an AppException.
					setError(new AppException(ErrorCode.e3000, e));
				}
				return null;
			}
		}.execute();
	}
}
