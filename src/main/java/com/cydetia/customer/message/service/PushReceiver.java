/*
 * Handles the Baidu push bind callback. On success it stores the channelId under DEVICE_TOKEN and
 * then sends the push broadcast.
 */
package com.cydetia.customer.message.service;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;

/**
 * 百度推送的接收者（在清单中声明）：设备绑定成功后把 channelId 存为本机设备号 deviceToken，
 * 再发出 "push" 广播，由 BaseFActivity 向服务端登记该设备号。
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		// A non-zero errorCode means the bind failed, so nothing is stored or broadcast.
		if (errorCode == 0) {
			CacheAppData.keep(context, CacheAppData.DEVICE_TOKEN, channelId);
			Intent intent = new Intent(BaseConstant.BROAD_CAST_TYPE_PUSH);
			// setPackage limits delivery to receivers in this app.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}
}
