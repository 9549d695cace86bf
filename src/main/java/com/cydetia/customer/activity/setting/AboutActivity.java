/*
 * Shows the about screen: a fixed header title, the installed version name read from the package
 * manager, and an email address that opens a mail chooser when tapped. The header's left button
 * closes the screen.
 */
package com.cydetia.customer.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.util.ShowMessage;
import com.cydetia.customer.util.StringUtil;

/**
 * @功能描述 : 关于我们
 */
public class AboutActivity extends BaseMActivity {

	/**
	 * Holds the version label that processLogic fills, not a product name.
	 */
	private TextView app_name;
	/**
	 * Its displayed text becomes the single recipient address when the view is tapped.
	 */
	private TextView email;

	private RelativeLayout head_layout;
	private TextView head_text;
	private ImageButton head_leftbtn;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void getView() {
		app_name = (TextView) findViewById(R.id.app_name);
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		// The header widgets are looked up inside head_layout, not across the whole window.
		head_text = (TextView) head_layout.findViewById(R.id.head_text);
		head_leftbtn = (ImageButton) head_layout.findViewById(R.id.head_leftbtn);
		
		email = (TextView) findViewById(R.id.email);
		
		head_text.setText(getString(R.string.more_aboutus));
	}

	@Override
	protected void setView() {
	}

	@Override
	protected void setListener() {
		email.setOnClickListener(this);
		head_leftbtn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.email:
			try {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] {this.email.getText().toString()});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				emailIntent.setType("*/*");
				this.startActivity(Intent.createChooser(emailIntent, "邮件选择"));
			} catch (Exception e) {
				// Any exception from building or starting the chooser ends here as a toast instead
				// of a crash.
				ShowMessage.ShowToast(mContext, "没有找到相应的应用程序");
			}
			break;
		case R.id.head_leftbtn:
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {
		// getCurrentVersion is queried twice here. An empty result falls back to the fixed " V1.0"
		// label, which keeps its leading space.
		if (!StringUtil.isEmpty(getCurrentVersion())) {
			app_name.setText("V"+getCurrentVersion());
		}else {
			app_name.setText(" V1.0");
		}
	}

	/**
	 * Returns the package's versionName, or "" when the package lookup throws
	 * NameNotFoundException.
	 */
	private String getCurrentVersion() {
		String appVersion = "";
		PackageInfo packInfo = null;
		try {
			packInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			appVersion = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		return appVersion;
	}

}
