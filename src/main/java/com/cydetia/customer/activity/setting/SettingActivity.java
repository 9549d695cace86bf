/*
 * Runs the settings screen. It toggles push notifications and keeps their time window, shows and
 * deletes the local image cache, and routes the card, login and registration entry by the user's
 * role. It also opens the about screen and logs out. State is shared through CacheUserData keys:
 * "isPushOnline", "pushOnlineTime" and "person_role". Two fields carry values across calls:
 * personCard is read once in processLogic, and formatSize is refreshed in onResume and later shown
 * in the delete prompt. Logout stops push delivery, clears cached user data, opens the login
 * screen and exits the app.
 */
package com.cydetia.customer.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseFActivity;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.contact.activity.PersonInfoActivity;
import com.cydetia.customer.loginReg.activity.LoginImmeActivity;
import com.cydetia.customer.loginReg.activity.LoginRegActivity;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.customer.util.ShowMessage;
import com.cydetia.customer.widget.DateAndTimePicker;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.person.MPersonCard;

import java.io.File;

/**
 * @功能描述 : 设置
 */
public class SettingActivity extends BaseFActivity implements View.OnClickListener {
	
	private RelativeLayout head_layout;
	private TextView head_text;
	private ImageButton head_leftbtn;
	/**
	 * Made visible in onResume for SMS, FACE and UNKNOW roles and hidden for every other role.
	 */
	ImageView reg_redlight;
	TextView reg_text;
	RelativeLayout new_version_rl,  cache_rl, about_rl,  send_rl, new_msgtime_rl;
	ImageView msgcontrol;
	private ImageView menu_btn;
	TextView new_msgtime_text;
	private TextView delete_cache;
	Button logout_bt;
	CydeTiaCustomerService   djcService = null;
	View divider6;
	/**
	 * Read once in processLogic and not refreshed on resume. While it is null, the card row does
	 * nothing.
	 */
	private MPersonCard personCard;
	/**
	 * Starts as "0B" and changes only in onResume when the cache size is above zero. The delete
	 * prompt shows whatever value it last held.
	 */
	String formatSize = "0B";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void getView() {
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		head_text = (TextView) head_layout.findViewById(R.id.head_text);
		head_leftbtn = (ImageButton) head_layout.findViewById(R.id.head_leftbtn);
		// The back button is hidden, so menu_btn is the header's only action wired here.
		head_leftbtn.setVisibility(View.GONE);
		menu_btn = (ImageView)findViewById(R.id.menu_btn);
		// Loads the shared animation into showAction and overrides its duration to 500 ms.
		showAction = AnimationUtils.loadAnimation(this, R.anim.my_animation);
		showAction.setDuration(500);
		reg_redlight  =(ImageView) findViewById(R.id.reg_redlight);
		reg_text = (TextView) findViewById(R.id.reg_text);
		divider6 = findViewById(R.id.divider6);
		new_msgtime_text = (TextView) findViewById(R.id.new_msgtime_text);
		new_msgtime_rl = (RelativeLayout) findViewById(R.id.new_msgtime_rl);
		new_version_rl = (RelativeLayout) findViewById(R.id.new_version_rl) ;

		msgcontrol = (ImageView) findViewById(R.id.msgcontrol);
		cache_rl = (RelativeLayout) findViewById(R.id.cache_rl);
		about_rl = (RelativeLayout) findViewById(R.id.about_rl);
		
		send_rl = (RelativeLayout) findViewById(R.id.send_rl);
		logout_bt = (Button) findViewById(R.id.logout_bt);
		delete_cache = (TextView) findViewById(R.id.delete_cache);
	}

	@Override
	protected void setView() {
		head_text.setText("设置");
		// ShowMsgTime picks its branch from new_msgtime_rl.isShown(). Its else branch stores true
		// again and shows the time row and its divider.
		if (CacheUserData.readBoolean(this, "isPushOnline", false)) {
			ShowMsgTime();
		}
		
		// Falls back to the full-day window "00:00 - 23:59" when no window has been stored. The
		// time picker writes to the same key.
		String pushOnlineTime = CacheUserData.read(this, "pushOnlineTime", "00:00 - 23:59");
		new_msgtime_text.setText(pushOnlineTime);
	}

	@Override
	protected void processLogic() {
		djcService = new CydeTiaCustomerService(mContext);
		personCard =CacheUserData.readPersonCard(mContext);
	}

	@Override
	protected void setListener() {
		new_version_rl.setOnClickListener(this);
		cache_rl.setOnClickListener(this);
		about_rl.setOnClickListener(this);
		send_rl.setOnClickListener(this);
		new_msgtime_rl.setOnClickListener(this);
		logout_bt.setOnClickListener(this);
		menu_btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// A missing role reads as 0.
		int userType = CacheUserData.readInt(this, "person_role", 0);
		if(userType == GlobalConstants.USER_TYPE_SMS ||userType == GlobalConstants.USER_TYPE_FACE ||userType == GlobalConstants.USER_TYPE_UNKNOW ){
			reg_redlight .setVisibility(View.VISIBLE);
		}
		else{
			reg_redlight.setVisibility(View.GONE) ;
			// The label changes only for non-guest roles that have a cached card, and nothing
			// shown sets it back.
			if(personCard != null)
				reg_text.setText("我的名片") ;
		}
	
		// Recomputed on every resume. A missing directory or a size of 0 leaves both the label and
		// formatSize untouched, so after a deletion the old size can stay in formatSize.
		final File file=new File(SDCardUtil.CACHE_DIR);
		try {
			if(file.exists()){
				long size =SDCardUtil.getFileSize(file) ;
				if(size > 0 )
				{
					formatSize = SDCardUtil.FormetFileSize(size) ;
					delete_cache.setText("删除本地全部图片(" +formatSize +")");
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The base onResume runs only after the role and cache views are updated.
		super.onResume();
	}

	Animation showAction, hideAction;

	/**
	 * Flips the push switch. The stored flag is written before the views change, so a visible row
	 * means the flag becomes false, the row and divider disappear and the closed icon is shown. A
	 * hidden row reverses all three.
	 */
	public void ShowMsgTime() {
		if (new_msgtime_rl.isShown()) {
			CacheUserData.keepBoolean(this, "isPushOnline", false);
			divider6.setVisibility(View.GONE);
			new_msgtime_rl.setVisibility(View.GONE);
			msgcontrol.setImageResource(R.drawable.cs_setting_msgclose);
		} else {
			CacheUserData.keepBoolean(this, "isPushOnline", true);
			msgcontrol.setImageResource(R.drawable.cs_setting_msgopen);
			divider6.setVisibility(View.VISIBLE);
			new_msgtime_rl.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClickEvent(View v) {
		// Read on each click. The logout dialog's listener also captures this value, which is why
		// it must stay effectively final.
		int userType = CacheUserData.readInt(this, "person_role", 0);
		switch (v.getId()) {
		case R.id.menu_btn:
			showMenu(GlobalConstants.RESULT_MENU_SETTING);
			break;

		case R.id.send_rl:
			{
				// Without a cached card the tap is ignored.
				if(personCard != null){
					Intent intent = new Intent();
					// UNKNOW goes to LoginRegActivity with type 1, SMS with type 3 plus phone and
					// personID, and FACE with type 4 plus personID. NORMAL, REGIST and any other
					// role open PersonInfoActivity in edit mode.
					switch(userType){
					//游客 登陆界面
					case GlobalConstants.USER_TYPE_UNKNOW:
						intent.setClass(this, LoginRegActivity.class);
						intent.putExtra("type", 1);
						break;
					case GlobalConstants.USER_TYPE_NORMAL:
						// 联系人名片详细信息页面
						intent.setClass(this, PersonInfoActivity.class);
						intent.putExtra("edit", "edit");
						break;
					case GlobalConstants.USER_TYPE_SMS:
						// 登录界面
						intent.setClass(this, LoginRegActivity.class);
						intent.putExtra("phone", personCard.getMobile());
						intent.putExtra("personID", personCard.getPersonID());
						intent.putExtra("type", 3);
						break;
					case GlobalConstants.USER_TYPE_FACE:
						// 注册界面
						intent.setClass(this, LoginRegActivity.class);
						intent.putExtra("personID", personCard.getPersonID());
						intent.putExtra("type", 4);
						break;
					case GlobalConstants.USER_TYPE_REGIST:
						intent.setClass(this, PersonInfoActivity.class);
						intent.putExtra("edit", "edit");
						break;
					default:
						intent.setClass(this, PersonInfoActivity.class);
						intent.putExtra("edit", "edit");
						break;
					}
					
					startActivity(intent);
				} 
			}
			break;
		case R.id.new_version_rl:
			// This row toggles the push switch, not a version check.
			ShowMsgTime();
			break;
		case R.id.new_msgtime_rl:
			DateAndTimePicker dateAndTimePicker =  new DateAndTimePicker();
			// The picker is seeded with the window currently shown. A null result is ignored, and
			// any other result is both saved and displayed.
			dateAndTimePicker.invokePickerDialog(this,5,new_msgtime_text.getText().toString(), new DateAndTimePicker.IReturnDate() {
				@Override
				public void selectDate(String returnDate) {
					if(returnDate!=null){
						CacheUserData.keep(mContext, "pushOnlineTime", returnDate);
						new_msgtime_text.setText(returnDate);
					}
				}
			});
			break;
		case R.id.cache_rl:
			File file=new File(SDCardUtil.CACHE_DIR);
			try {
				// Only an existing directory measuring 0 bytes or less ends with the "already
				// cleared" toast. A missing directory or a size error still reaches the prompt.
				if (file.exists() && SDCardUtil.getFileSize(file) <= 0L) {
					ShowMessage.ShowToast(this, "已经全部清空");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			showConfirmPrompt("提醒", "删除本地全部图片("+formatSize +")？", "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, "删除", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						// Deletion runs only when the SD card check passes. Otherwise the failure
						// toast appears at once.
						if(SDCardUtil.checkSDCardState()){
							progressShow("删除中", false);
							// Deletion runs in doInBackground off the UI thread. onPostExecute
							// hides the progress dialog, and on success resets the label without
							// any size.
							new AsyncTask<Void, Void, Boolean>() {

								@Override
								protected void onPostExecute(Boolean result) {
									progressHide();
									if (!result) {
										ShowMessage.ShowToast(SettingActivity.this, "删除失败");
										return;
									}
									ShowMessage.ShowToast(SettingActivity.this, "删除成功");
									delete_cache.setText("删除本地全部图片");
								}

								@Override
								protected Boolean doInBackground(Void... params) {
									return SDCardUtil.deleteCacheDir();
								}
							}.execute();
							
						}else{
							ShowMessage.ShowToast(SettingActivity.this, "删除失败");
						}
						
					}
			});

			break;
		case R.id.about_rl: // 关于我们
			Intent aboutlistintent = new Intent();
			aboutlistintent.setClass(this, AboutActivity.class);
			startActivity(aboutlistintent);
			break;
		case R.id.logout_bt:
			// SMS and FACE users are warned they cannot log in again. Their positive button opens
			// registration instead of logging out.
			if(userType == GlobalConstants.USER_TYPE_SMS ||userType == GlobalConstants.USER_TYPE_FACE){
				showConfirmPrompt("提示", "您还未注册，退出后将无法再次登录。", "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "立即注册", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent =new Intent();
								// Only SMS and FACE can reach this switch, and each leads to the
								// same LoginRegActivity extras used by the card row.
								switch(userType){
									case GlobalConstants.USER_TYPE_SMS: 
										// 登录界面
										intent.setClass(SettingActivity.this, LoginRegActivity.class);
										intent.putExtra("phone", personCard.getMobile());
										intent.putExtra("personID", personCard.getPersonID());
										intent.putExtra("type", 3);
										break;
									case GlobalConstants.USER_TYPE_FACE:
										// 注册界面
										intent.setClass(SettingActivity.this, LoginRegActivity.class);
										intent.putExtra("personID", personCard.getPersonID());
										intent.putExtra("type", 4);
										break;
								}
								startActivity(intent);
							}
								
							
				});
			}else{
				showConfirmPrompt("提示", "确定要退出吗？", "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Push must stop before CacheUserData.clear, because
								// stopPushService reads the user token from that cache. After the
								// clear, the login screen starts with showBack -1 and the app
								// exits.
								stopPushService();
								CacheAppData.keepBoolean(mContext, "isFirstRun", false);
								CacheUserData.clear(mContext);
								
								Intent loginintent=new Intent();
								loginintent.setClass(SettingActivity.this, LoginImmeActivity.class);
								loginintent.putExtra("showBack", -1);
								startActivity(loginintent);
								mApplication.exitApp();
								
							}
				});
				
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Always stops push work on the device. The server is contacted only when a device token is
	 * cached.
	 */
	public void stopPushService() {
		//只有在有百度设备号的情况下，才访问后台删除百度设备号
		PushManager.stopWork(mContext);
		String deviceToken = CacheAppData.read(mContext, "deviceToken");
		if(StringUtil.isNotEmpty(deviceToken)){
			// Sends the user token, device token and the "customer" role. The callback ignores the
			// result.
			ServiceFactory.getPushService(mContext).destory(CacheUserData.readToken(mContext), deviceToken, "customer", new DefaultDataCallbackHandler<Void, Void, Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
				}
			});
		}
		
	}
}
