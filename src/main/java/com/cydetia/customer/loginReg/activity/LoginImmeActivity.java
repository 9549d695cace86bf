/*
 * A username-and-password login screen. setView picks between a back button and a register row
 * based on the showBack extra, and prefills a phone number if one was passed. processLogic fills
 * the username from a passed username, or from cached credentials when no phone was passed. The
 * login tap checks the inputs and the network, then calls the login service. On success it stores
 * the normal user role, refreshes the home menu, opens HomeActivity and closes itself. A resize
 * listener swaps the large and small logos as the keyboard shows and hides.
 */
package com.cydetia.customer.loginReg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.HomeActivity;
import com.cydetia.customer.activity.base.BaseFActivity;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.Configuration;
import com.cydetia.customer.util.NetUtil;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.customer.widget.ResizeLayout;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.person.MPersonCard;

/**
 * 登录页面
 *
 */
public class LoginImmeActivity extends BaseMActivity {
	
	private ImageButton back;

	private LinearLayout logo_small;
	private LinearLayout logo_big;
	private LinearLayout register_ll;
	
	private  ResizeLayout resize_layout;
	

	private EditText user_name;
	private EditText user_password;
	
	private TextView login;
	
	private TextView register;
	
	private TextView forget;//在注册下面的忘记密码
	
	private TextView forget2;//在“登录”按钮下面的忘记密码
	
	/**
	 * Read from the input fields only when login is tapped, not kept in sync as the user types.
	 */
	private String userName;
	private String userPassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_login_imme);
	}

	@Override
	protected void getView() {
		resize_layout = (ResizeLayout) findViewById(R.id.resize_layout);
		register_ll = (LinearLayout) findViewById(R.id.register_rl);
		user_name = (EditText) findViewById(R.id.user_name);
		user_password = (EditText) findViewById(R.id.user_password);
		login = (TextView)findViewById(R.id.login);
		logo_small = (LinearLayout) findViewById(R.id.activity_login_logo_small);
		logo_big = (LinearLayout) findViewById(R.id.activity_login_logo_big);
		register = (TextView) findViewById(R.id.register);
		forget = (TextView) findViewById(R.id.forget);
		forget2 = (TextView) findViewById(R.id.forget2);
		back = (ImageButton) findViewById(R.id.back);
	}

	@Override
	protected void setView() {

		// Any showBack value other than -1 shows the back button and upper forget link and hides
		// the register row. That includes a missing extra, which reads as 0. Only an explicit -1
		// shows the register row.
		if(getIntent().getIntExtra("showBack", 0)!=-1){
			back.setVisibility(View.VISIBLE);
			register_ll.setVisibility(View.GONE);
			forget.setVisibility(View.VISIBLE);
		}else{
			back.setVisibility(View.GONE);
			forget.setVisibility(View.GONE);
			register_ll.setVisibility(View.VISIBLE);
		}
		
		String phone = getIntent().getStringExtra("phone");
		if(!StringUtil.isEmpty(phone)){
			user_name.setText(phone);
		}
	}

	@Override
	protected void setListener() {
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		forget.setOnClickListener(this);
		forget2.setOnClickListener(this);
		back.setOnClickListener(this);
		resize_layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int state) {
				switch (state) {
				case 1://键盘弹出
					logo_big.setVisibility(View.GONE);
					logo_small.setVisibility(View.VISIBLE);
					break;
				case 2://键盘收起
					logo_small.setVisibility(View.GONE);
					logo_big.setVisibility(View.VISIBLE);
					break;

				// Any other state leaves both logos as they are.
				default:
					break;
				}
			}
		});
		
	}
	
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.login:
			userName = user_name.getText().toString();
			userPassword = user_password.getText().toString();
			// The empty-field check runs before the network check, so an empty form shows the
			// empty-field message even when offline.
			if(StringUtil.isEmpty(userName)||StringUtil.isEmpty(userPassword)){
				ToastUtil.showMessage(mContext, "用户名或密码不能为空");
				return;
			}
			if(!NetUtil.hasNetwork(mContext)){
				ToastUtil.showMessage(mContext, "请检查网络");
				return;
			}
			
			// Only onPreExecute and onSuccess are overridden here. Every other outcome is left to
			// DefaultDataCallbackHandler, built with this activity's errorHandler.
			ServiceFactory.getLoginService(mContext).login(userName, userPassword, 
					"1",new DefaultDataCallbackHandler<Void, Void, MPersonCard>(errorHandler) {
						@Override
						public boolean onPreExecute() {
							progressShow("登录中",false);
							return super.onPreExecute();
						}
						@Override
						public void onSuccess(MPersonCard result) {
							super.onSuccess(result);
							// Records a normal password login, as opposed to USER_TYPE_REGIST,
							// which LoginRegActivity stores after registration.
							CacheUserData.keepInt(LoginImmeActivity.this.mContext, "person_role", GlobalConstants.USER_TYPE_NORMAL);
							BaseFActivity.setHomeMenu();
							Intent intent = new Intent(LoginImmeActivity.this,HomeActivity.class);
							startActivity(intent);
							// Finishing removes this form from the back stack, so Back from
							// HomeActivity does not return to it.
							finish();
						}
			});
			break;
		case R.id.forget:
		// Both forget links open the URL from Configuration.getForgetPass through an ACTION_VIEW
		// intent, which the system hands to an app that can show it.
		case R.id.forget2:
			Intent intent= new Intent();        
	        intent.setAction("android.intent.action.VIEW");    
	        Uri content_url = Uri.parse(Configuration.getForgetPass(mContext));   
	        intent.setData(content_url);   
	        startActivity(intent); 
			break;
		case R.id.register:
			Intent regIntent = new Intent(this, LoginRegActivity.class);
			// Type 1 makes LoginRegActivity load its plain registration page.
			regIntent.putExtra("type",1);
			startActivity(regIntent);
			break;
		case R.id.back:
			finish();
			break;
		}
		
	}
	CydeTiaCustomerService djcService = null; //声明服务类
	@Override
	protected void processLogic() {
		djcService = new CydeTiaCustomerService(mContext);
		// A username extra wins. Cached username and password are used only when neither a
		// username nor a phone extra was passed. With a phone extra and no username, nothing here
		// changes the fields, so setView's phone prefill stays and the password stays empty.
		String mUsername = getIntent().getStringExtra("username");
		if(!StringUtil.isEmpty(mUsername)){
			user_name.setText(mUsername);
		}else if(StringUtil.isEmpty(getIntent().getStringExtra("phone"))){
			user_name.setText(CacheAppData.read(mContext, "username"));
			user_password.setText(CacheAppData.read(mContext, "password"));
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen directly, and the event still goes on to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
