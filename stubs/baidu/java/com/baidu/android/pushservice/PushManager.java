package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the Baidu push SDK's PushManager (the SDK and its push server can't be had here).
 * startWork binds the device as the SDK does: it makes a channel id from the API key and the device
 * and hands it to the app's PushMessageReceiver with the SDK's RECEIVE broadcast. No push message is
 * ever delivered, so stopWork and resumeWork have nothing to stop or resume.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String channelId = UUID.nameUUIDFromBytes((apiKey + ":" + device).getBytes()).toString();
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, device);
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(intent);
	}

	public static void resumeWork(Context context) {
	}

	public static void stopWork(Context context) {
	}
}
