/*
 * Search entry screen: takes a company name, checks it and opens FindPortalResultActivity with it
 * in the searchName extra. A search starts from the search button or the keyboard's search action.
 * The clear button appears only while the field has text, and it empties the field. The menu
 * button opens the portal menu and hides the soft keyboard. Layout, views and listeners are set up
 * through the base activity's hook methods.
 */
package com.cydetia.customer.portal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseFActivity;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.util.ShowMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPortalActivity extends BaseFActivity {
	private ImageButton head_leftbtn, search_btn, clear_btn;
	private EditText input_text;
	private ImageView menu_btn;
	Animation showAction;
	Animation hideAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_find_portal);
	}

	@Override
	protected void getView() {
		head_leftbtn = (ImageButton) findViewById(R.id.head_leftbtn);
		search_btn = (ImageButton) findViewById(R.id.search_btn);
		clear_btn = (ImageButton) findViewById(R.id.clear_btn);
		input_text = (EditText) findViewById(R.id.input_text);
		menu_btn = (ImageView) findViewById(R.id.menu_btn);

	}

	@Override
	protected void setView() {
		head_leftbtn.setVisibility(View.GONE);
		showAction = AnimationUtils.loadAnimation(this, R.anim.my_animation);
		showAction.setDuration(500);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		search_btn.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
		menu_btn.setOnClickListener(this);
		input_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true for every editor action marks it consumed, so the editor's
				// default handling does not run for this field.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == KeyEvent.KEYCODE_UNKNOWN) {
					search();
				}
				return true;
			}
		});
		input_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including setText("") from the clear button, which
				// therefore hides itself.
				if (StringUtil.isEmpty(s.toString())) {
					clear_btn.setVisibility(View.GONE);
				} else {
					clear_btn.setVisibility(View.VISIBLE);
				}

			}
		});

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			search();
			break;
		case R.id.clear_btn:
			input_text.setText("");
			break;
		case R.id.menu_btn:
			showMenu(GlobalConstants.RESULT_MENU_PROTAL);
			// The keyboard is hidden through the input field's window token, after the menu is
			// requested.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input_text.getWindowToken(), 0);
			break;
		}
	}

	private void search() {
		// Input is trimmed first, so leading and trailing spaces never count; a blank result only
		// shows a prompt.
		String search_name = input_text.getText().toString().trim();
		if (StringUtil.isBlank(search_name)) {
			ShowMessage.ShowToast(this, "请输入企业名称");
		} else {
			// Allows only ASCII letters, digits and CJK ideographs across the whole string; e.g.
			// "abc 12" fails on its inner space, unlike in FindPortalResultActivity, which strips
			// spaces first.
			String regEx = "^([A-Za-z]|[一-龥]|[0-9])*$";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(search_name);

			if (!m.find()) {
				ShowMessage.ShowToast(this, "请去掉特殊字符");
				return;
			}else{
				Intent intent = new Intent();
				intent.setClass(mContext, FindPortalResultActivity.class);
				intent.putExtra("searchName", search_name);
				// The field is cleared before leaving, so coming back to this screen shows an
				// empty box.
				input_text.setText("");
				startActivity(intent);
			}
		}
	}
}
