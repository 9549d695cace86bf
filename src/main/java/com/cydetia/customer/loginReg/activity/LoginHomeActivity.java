/*
 * The login entry screen, with four tappable rows: face, SMS, password login and registration.
 * getView looks up the rows, and setListener registers this activity as each row's click listener,
 * so getView must run first. onClickEvent picks the target activity from the clicked row's id and
 * starts it. Registration passes type 1 to LoginRegActivity, which loads its plain registration
 * page for that value.
 */
package com.cydetia.customer.loginReg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.activity.invite.InviteFaceActivity;

/**
 * 登录页面
 *
 */
public class LoginHomeActivity extends BaseMActivity {
	
	private RelativeLayout login_face;
	private RelativeLayout login_sms;
	private RelativeLayout login_imme;
	private RelativeLayout login_reg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_login_home);
	}

	@Override
	protected void getView() {
		login_face = (RelativeLayout) findViewById(R.id.login_face);
		login_sms = (RelativeLayout) findViewById(R.id.login_sms);
		login_imme = (RelativeLayout) findViewById(R.id.login_imme);
		login_reg = (RelativeLayout) findViewById(R.id.login_reg);
	}

	@Override
	protected void setView() {
		
	}

	@Override
	protected void setListener() {
		login_face.setOnClickListener(this);
		login_sms.setOnClickListener(this);
		login_imme.setOnClickListener(this);
		login_reg.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		

	}


	@Override
	public void onClickEvent(View v) {
		// One intent serves all branches. Only the target class differs between them, plus the
		// type extra for registration.
		Intent loginIntent = new Intent();
		switch (v.getId()) {
		case R.id.login_face:
			loginIntent.setClass(this, InviteFaceActivity.class);
			break;

		case R.id.login_sms:
			loginIntent.setClass(this, LoginSMSActivity.class);
			break;

		case R.id.login_imme:
			loginIntent.setClass(this, LoginImmeActivity.class);
			break;
			
		case R.id.login_reg:
			loginIntent.setClass(this, LoginRegActivity.class);
			// LoginRegActivity treats type 1 as plain registration and appends no query parameters
			// to its URL.
			loginIntent.putExtra("type",1);
			break;
		}
		startActivity(loginIntent);
	}

	

}
