/*
 * Shows paged company search results. search validates the field text, resets to page 1 and clears
 * the adapter; findCommunity then asks the portal service for the current page of searchName. The
 * list's load-more callback advances page and calls findCommunity again with the same searchName,
 * so page and searchName are the state both paths share. Each success hides the keyboard, shows
 * either the list or the not-found layout, and enables load-more only after a full page. A
 * searchName extra from the launching screen fills the field and runs the first search.
 */
package com.cydetia.customer.portal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.R;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.portal.adapter.communityListAdpter;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.ShowMessage;
import com.cydetia.customer.widget.MUListView;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.person.MCommunity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPortalResultActivity extends BaseActivity{
	private ImageButton head_leftbtn, search_btn, clear_btn;
	private EditText input_text;
	private LinearLayout notfound_layout;
	Animation showAction;
	RelativeLayout head_layout;

	private MUListView mMUListView;
	/**
	 * Results accumulate here across pages; only search() clears it.
	 */
	private communityListAdpter communityAdapter;
	
	/**
	 * 1-based page number sent to the service; reset by search() and raised by onLoadMore.
	 */
	private int page = 1;
	private String searchName = "";
	private InputMethodManager imm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_find_portal_result);
	}

	@Override
	protected void getView() {
		mMUListView = (MUListView) findViewById(R.id.pull_down_view);
		head_leftbtn = (ImageButton) findViewById(R.id.head_leftbtn);
		search_btn = (ImageButton) findViewById(R.id.search_btn);
		clear_btn = (ImageButton) findViewById(R.id.clear_btn);
		input_text = (EditText) findViewById(R.id.input_text);
		notfound_layout = (LinearLayout) findViewById(R.id.notfound_layout);
		
	}

	@Override
	protected void setView() {
		communityAdapter = new communityListAdpter(new ArrayList<MCommunity>(), mContext);
		mMUListView.setAdapter(communityAdapter);
		mMUListView.setPullLoadEnable(false);
		showAction = AnimationUtils.loadAnimation(this, R.anim.my_animation);
		showAction.setDuration(500);
	}

	@Override
	protected void processLogic() {
		searchName = getIntent().getStringExtra("searchName");
		// A missing or blank extra leaves the screen empty until the user searches.
		if(!StringUtil.isBlank(searchName)){
			input_text.setText(searchName);
			clear_btn.setVisibility(View.VISIBLE);
			search();
		}
		// Keeps the soft keyboard hidden when this window takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// imm is read by the success callback in findCommunity to hide the keyboard.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void setListener() {
		head_leftbtn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
		input_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == KeyEvent.KEYCODE_UNKNOWN) {
					search();
				}
				// Returning false lets the editor's default handling run after search().
				return false;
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
				if (StringUtil.isEmpty(s.toString())) {
					clear_btn.setVisibility(View.GONE);
				} else {
					clear_btn.setVisibility(View.VISIBLE);
				}

			}
		});
		
		mMUListView.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// Advances the page before fetching; e.g. after page 1, the next request asks for
				// page 2 with the same searchName.
				page++;
				findCommunity();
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
		case R.id.head_leftbtn:
			finish();
			break;
		}
	}

	private void search() {
		searchName = input_text.getText().toString().trim();
		if (StringUtil.isBlank(searchName)) {
			ShowMessage.ShowToast(this, "请输入企业名称");
		} else {
			String regEx = "^([A-Za-z]|[一-龥]|[0-9])*$";
			Pattern p = Pattern.compile(regEx);
			// E.g. "abc 12" passes as "abc12", while searchName keeps the space and is sent with
			// it.
			Matcher m = p.matcher(searchName.replace(" ", "")); // 空格不算特殊字符

			if (!m.find()) {
				ShowMessage.ShowToast(this, "请去掉特殊字符");
				return;
			}else{
				if(communityAdapter != null){
					communityAdapter.clear();
				}
				// Clearing the adapter and resetting page keep a new query from appending to the
				// previous results.
				page = 1;
				findCommunity();
			}
		}
	}
	
	private void findCommunity(){
		ServiceFactory.getPortalService(mContext).findCommunities(searchName, String.valueOf(page), String.valueOf(GlobalConstants.DEFAULT_PAGE_SIZE), new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunity>>(errorHandler) {

			@Override
			public void onSuccess(MPageObject<MCommunity> result) {
				super.onSuccess(result);
				imm.hideSoftInputFromWindow(input_text.getWindowToken(), 0);
				// An empty or null first page shows the not-found layout instead of the list.
				if(page == 1 && (result == null || result.getContent() == null || result.getContent().isEmpty())){
					mMUListView.setVisibility(View.GONE);
					notfound_layout.setVisibility(View.VISIBLE);
				}else{
					mMUListView.setVisibility(View.VISIBLE);
					notfound_layout.setVisibility(View.GONE);
					// 后面的页没有内容时同空页：列表到此为止
					List<MCommunity> resultList = result == null || result.getContent() == null ? new ArrayList<MCommunity>() : result.getContent();
					// A page shorter than DEFAULT_PAGE_SIZE counts as the last, so load-more is
					// turned off; a full page turns it on, and if nothing remains, the next empty
					// page turns it off.
					if(resultList.size() < GlobalConstants.DEFAULT_PAGE_SIZE){
						mMUListView.setPullLoadEnable(false);
					}else{
						mMUListView.setPullLoadEnable(true);
					}
					
					communityAdapter.addList(resultList);
				}
				// Ends the list's loading state after every success, whichever branch ran.
				mMUListView.stopLoadMore();
			}
		});
		
	}
}
