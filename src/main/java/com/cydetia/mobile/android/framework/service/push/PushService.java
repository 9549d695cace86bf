/*
 * Declares the two registration calls. destory takes the access token as an argument while create
 * does not, and both report a Boolean through the callback.
 */
package com.cydetia.mobile.android.framework.service.push;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/**
 * 推送服务：向服务端登记 / 注销本机的推送设备号，回调结果为服务端是否接受。
 */
public interface PushService {
	public void create(String deviceToken, String clientType, DataCallbackHandler<Void, Void, Boolean> callback);

	public void destory(String accessToken, String deviceToken, String clientType, DataCallbackHandler<Void, Void, Boolean> callback);
}
