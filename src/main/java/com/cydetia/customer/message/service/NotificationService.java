/*
 * Runs a started-only Android service that polls on a Timer every 15 seconds, beginning at once. A
 * round runs only when the device is online and the access token check passes. Most rounds
 * download the first page of private messages; when the shared static counter reaches
 * DEFAULTCOUNT, the round downloads invitations instead and resets the counter. The first entry of
 * a non-empty page goes out as an in-package broadcast with action "message" or "invite".
 * startInvite forces the next round to fetch invitations, and onDestroy stops the timer.
 */
package com.cydetia.customer.message.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.message.model.MPrivateMessage;
import com.cydetia.customer.message.model.MSystemInviteBean;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.NetUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MPageObject;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {

	private Context mContext;
	private Timer timer;
	private boolean isRunning = false;
	private int pageNo = 1;
	private int pageSize = 20;
	private static long PERIOD = 15 * 1000;
	private long DELAY = 0;
	public static final Integer DEFAULTCOUNT = 5;
	/**
	 * Counts polling rounds and advances only on rounds that actually run. Starting from 0, the
	 * rounds with count 0 to 4 load messages and the sixth loads invites, which leaves the count
	 * at 1. Each later cycle is therefore four message rounds followed by one invite round.
	 */
	private static int count = 0;

	/**
	 * Returning null means the service cannot be bound; it runs only while started.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		mContext = getApplicationContext();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The poll runs only when no round is running, the device is online and the token
				// is valid.
				if (!isRunning && NetUtil.checkNet(mContext) && AccessTokenKeeper.check(mContext)) {
					isRunning = true;
					Logger.I(getClass().toString(), "恭喜你，我们要第" + count + "获取消息了");
					if (count >= DEFAULTCOUNT) {
						count = 0;
						loadSystemInviteMessage();
					} else {
						loadNotificationMessage();
					}
					isRunning = false;
					count++;
				}
			}

			private void loadSystemInviteMessage() {
				try {
					// MessageServiceImpl returns null here when saveInvite reported true for none
					// of the page's invites, so an invite broadcast follows only a round that
					// stored something.
					MPageObject<MSystemInviteBean> result = ServiceFactory.getMessageService(mContext).downloadNotification("",
							pageNo, pageSize);
					if (result != null && result.getTotalNumber() > 0) {
						MSystemInviteBean bean = result.getContent().get(0);
						Intent msgIntent = new Intent();
						msgIntent.putExtra("isHaveAttach", false);
						msgIntent.putExtra("author", bean.getInvitePName());
						msgIntent.putExtra("time", bean.getInviteTime());
						msgIntent.putExtra("content", bean.getInviteContent());
						msgIntent.putExtra("personID", bean.getInvitePID());
						msgIntent.setAction("invite");
						// Limiting the broadcast to this app's package keeps receivers in other
						// apps from getting the message content.
						msgIntent.setPackage(mContext.getPackageName());
						mContext.sendBroadcast(msgIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.E(getClass().toString(), "获取系统消息失败");
				}
			}

			private void loadNotificationMessage() {
				try {
					MPageObject<MPrivateMessage> result = ServiceFactory.getMessageService(mContext).downloadMessages("", pageNo,
							pageSize);
					if (result != null && result.getTotalNumber() > 0) {
						MPrivateMessage mmp = result.getContent().get(0);
						Intent msgIntent = new Intent();
						if(!StringUtil.isEmpty(mmp.getFiles())){
							msgIntent.putExtra("isHaveAttach", true);
						}else{
							msgIntent.putExtra("isHaveAttach", false);
						}
						
						msgIntent.putExtra("author", mmp.getSendPName());
						msgIntent.putExtra("time", mmp.getSendTime());
						msgIntent.putExtra("content", mmp.getContent());
						msgIntent.putExtra("personID",mmp.getSendPID());
						msgIntent.setAction("message");
						msgIntent.setPackage(mContext.getPackageName());
						mContext.sendBroadcast(msgIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.E(getClass().toString(), "获取消息失败");
				}

			}
		};
		timer = new Timer();
		timer.schedule(task, DELAY, PERIOD);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	public static void startInvite(){
		count = NotificationService.DEFAULTCOUNT;
	}
}
