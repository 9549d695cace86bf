/*
 * Base for the app's main screens. It ties the menu key to MenuActivity and turns the menu's
 * result into a switch to another main screen. A second back press within two seconds exits, and
 * NotificationService runs only between onResume and onPause. Each instance registers a receiver
 * in onCreate and removes it in onDestroy; an "exception" broadcast with code 1003 opens a login
 * dialog, and a "push" broadcast registers the cached device token. The static fields menu_code
 * and isShowing are shared by every open screen of this kind.
 */
package com.cydetia.customer.activity.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.HomeActivity;
import com.cydetia.customer.activity.MenuActivity;
import com.cydetia.customer.activity.invite.InviteFaceMActivity;
import com.cydetia.customer.activity.message.FeedBackActivity;
import com.cydetia.customer.activity.setting.SettingActivity;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.contact.activity.ContactActivity;
import com.cydetia.customer.message.service.NotificationService;
import com.cydetia.customer.portal.activity.FindPortalActivity;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.DensityUtil;
import com.cydetia.customer.util.NetUtil;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 共通的主菜单栏
 * 
 */
public abstract class BaseFActivity extends BaseActivity {

	/**
	 * Static, so only one login dialog opens across all instances. It is set when the dialog opens
	 * and cleared only by a successful login or by cancelling the dialog.
	 */
	private static boolean isShowing = false;

	private BroadReceiver broadReceiver;

	/**
	 * Last chosen menu result, shared by all instances and passed to MenuActivity by showMenu; it
	 * starts at 0.
	 */
	private static int menu_code = 0;

	/**
	 * Per-instance flag for the double back press; a Timer thread sets it back to true 2000 ms
	 * after the first press.
	 */
	private boolean isFirstClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		broadReceiver = new BroadReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("exception");
		intentFilter.addAction("push");
		// Only senders holding this permission reach the receiver. It stays registered until
		// onDestroy, so it also receives while the screen is in the background.
		this.registerReceiver(broadReceiver, intentFilter, "com.cydetia.customer.permission.BROADCAST", null);
	}

	/**
	 * Makes the next menu-key press open MenuActivity with RESULT_MENU_INDEX.
	 */
	public static void setHomeMenu() {

		menu_code = GlobalConstants.RESULT_MENU_INDEX;

	}

	protected void showMenu(int menuCode) {
		Intent intent = new Intent(mContext, MenuActivity.class);

		intent.putExtra("menuCode", menuCode);

		startActivityForResult(intent, GlobalConstants.REQUEST_MENU);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request code, not only REQUEST_MENU: any result other than RESULT_MENU_NO
		// and 0 becomes the remembered menu code.
		if (GlobalConstants.RESULT_MENU_NO != resultCode && 0 != resultCode) {
			menu_code = resultCode;
		}

		switch (requestCode) {
		case GlobalConstants.REQUEST_MENU:

			Class<? extends BaseFActivity> clazz = null;

			switch (resultCode) {
			case GlobalConstants.RESULT_MENU_INDEX:// 人气
				clazz = HomeActivity.class;
				break;
			case GlobalConstants.RESULT_MENU_CONTACT:// 联系人
				clazz = ContactActivity.class;
				break;
			case GlobalConstants.RESULT_MENU_PROTAL:// 资讯
				clazz = FindPortalActivity.class;
				break;
			case GlobalConstants.RESULT_MENU_FACE:// 消息
				clazz = InviteFaceMActivity.class;
				break;
			case GlobalConstants.RESULT_MENU_SETTING:// 配置
				clazz = SettingActivity.class;
				break;
			case GlobalConstants.RESULT_MENU_FEEDBACK:
				clazz = FeedBackActivity.class;
				break;
			}

			// A result not in the switch leaves clazz null, so nothing starts. FeedBackActivity is
			// the only target started without a call to exitApp.
			if (null != clazz) {
				Intent objIntent = new Intent(mContext, clazz);

				startActivity(objIntent);

				if (clazz != FeedBackActivity.class) {
					mApplication.exitApp();
				}
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showMenu(menu_code);

			break;

		case KeyEvent.KEYCODE_BACK:
			// Example: a press at 0 ms shows the toast and returns true, so the key is consumed. A
			// second press before 2000 ms calls resumeWork and exitApp and then passes the key on
			// to super. After 2000 ms the next press starts over.
			if (isFirstClick) {
				ToastUtil.showMessage(mContext, "再点一次退出应用");

				isFirstClick = false;

				final Timer timer = new Timer();

				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						isFirstClick = true;
						// 计时结束，结束计时线程
						timer.cancel();
					}
				}, 2000);

				return true;
			} else {
				PushManager.resumeWork(mContext);

				mApplication.exitApp();
			}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		// Started here and stopped in onPause, so the service runs only while a screen of this
		// kind is in the foreground.
		Intent notificationService = new Intent(this, NotificationService.class);
		this.startService(notificationService);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Intent notificationService = new Intent(this, NotificationService.class);
		this.stopService(notificationService);
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		if (broadReceiver != null) {
			this.unregisterReceiver(broadReceiver);
		}
		super.onDestroy();
	}

	private class BroadReceiver extends BroadcastReceiver {
		@Override
		public synchronized void onReceive(final Context context, Intent intent) {
			if ("exception".equals(intent.getAction())) {
				if (!isShowing) {
					int code = intent.getIntExtra("code", 0);
					// Any other code, or a missing one read as 0, is ignored.
					if (code == 1003) {
						isShowing = true;

						final Dialog dlg = new Dialog(BaseFActivity.this, R.style.Dialog);
						LayoutInflater inflater = (LayoutInflater) context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.activity_login_sample, null);

						TextView message = (TextView) layout.findViewById(R.id.message);
						final TextView usernameView = (TextView) layout.findViewById(R.id.username);
						final TextView passwordView = (TextView) layout.findViewById(R.id.password);

						Button login = (Button) layout.findViewById(R.id.login);

						message.setText("您长时间未登录，帮您重新登录");
						// The role defaults to 1 when nothing is cached. SMS users see no password
						// field and face users see neither field. The hidden fields still get the
						// cached text below, and the login button goes ahead only when both
						// strings are non-empty.
						int userType = CacheUserData.readInt(mContext, "person_role", 1);
						if (userType == GlobalConstants.USER_TYPE_SMS) {
							passwordView.setVisibility(View.GONE);
						} else if (userType == GlobalConstants.USER_TYPE_FACE) {
							usernameView.setVisibility(View.GONE);
							passwordView.setVisibility(View.GONE);
						}
						usernameView.setText(CacheAppData.read(context, "username"));
						passwordView.setText(CacheAppData.read(context, "password"));
						login.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!NetUtil.hasNetwork(mContext)) {
									ToastUtil.showMessage(mContext, "请检查网络");
								} else {
									String username = usernameView.getText().toString();
									String password = passwordView.getText().toString();

									if (!StringUtil.isEmpty(username) && !StringUtil.isEmpty(password)) {
										OauthService service = ServiceFactory.getOauthService(mContext);
										// Only success is handled here: the token is stored, the
										// flag cleared and the dialog closed. Other outcomes go to
										// the inherited errorHandler and leave both the dialog and
										// isShowing as they are.
										service.oauth(username, password,
												new DefaultDataCallbackHandler<Void, Void, AccessToken>(errorHandler) {

													@Override
													public void onSuccess(AccessToken result) {
														AccessTokenKeeper.keep(context, result);
														isShowing = false;
														dlg.dismiss();
													}
												});
									} else {

										Toast.makeText(context, "用户名或密码不能为空",
												Toast.LENGTH_SHORT).show();
									}
								}

							}
						});

						dlg.setContentView(layout);
						Window w = dlg.getWindow();
						WindowManager.LayoutParams lp = w.getAttributes();
						lp.gravity = Gravity.CENTER;
						// The dialog is 267 dp wide, converted to pixels by DensityUtil, and as
						// tall as its content.
						lp.width = DensityUtil.dip2px(context, 267.0f);
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

						dlg.onWindowAttributesChanged(lp);
						dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
						dlg.setCancelable(true);
						dlg.show();

						// Cancelling is allowed by setCancelable(true) and is the second way the
						// flag is cleared.
						dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								isShowing = false;
							}
						});
					}
				}
			} else if ("push".equals(intent.getAction())) {
				// Nothing is sent when no token is cached. The empty callback leaves any result to
				// the inherited errorHandler.
				String deviceToken = CacheAppData.read(mContext, "deviceToken");
				if (!StringUtil.isEmpty(deviceToken)) {
					ServiceFactory.getPushService(mContext).create(deviceToken, "customer",
							new DefaultDataCallbackHandler<Void, Void, Boolean>(errorHandler) {

							});
				}
			}
		}
	}
}
