/*
 * Shows the invite notifications as a list. The fields found in getView are used by setView,
 * setListener and processLogic, so getView must run before them. processLogic registers a
 * permission-guarded receiver for the "invite" action and loads the first page into the shared
 * list that backs the adapter. Each "invite" broadcast then fetches newer entries and puts them at
 * the top of that list. NotificationService runs only between onResume and onPause, and onDestroy
 * unregisters the receiver and broadcasts "message".
 */
package com.cydetia.customer.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.message.adapter.SystemInviteAdatper;
import com.cydetia.customer.message.model.MSystemInviteBean;
import com.cydetia.customer.message.service.NotificationService;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;

import java.util.ArrayList;
import java.util.List;

public class SystemInviteAvtivity extends BaseMActivity implements View.OnClickListener {

	private RelativeLayout mTopbar;
	private ImageButton mBack;
	private TextView mTitle;
	private Button mRightBtn;

	private SystemInviteAdatper adapter;
	private ListView mListView;
	private LinearLayout cydetia_ll;
	/**
	 * Changed only in place, because the adapter was built on this same instance and
	 * notifyDataSetChanged only works if that instance holds the data.
	 */
	private List<MSystemInviteBean> list = new ArrayList<MSystemInviteBean>();

	/**
	 * Stays null until processLogic registers it, and onDestroy uses non-null to decide whether to
	 * unregister.
	 */
	private SystemMessageReceiver msgReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	protected void loadViewLayout() {
		setContentView(R.layout.activity_invite_system);
	}

	protected void getView() {
		mTopbar = (RelativeLayout) findViewById(R.id.top_bar);
		mBack = (ImageButton) mTopbar.findViewById(R.id.head_leftbtn);
		mTitle = (TextView) mTopbar.findViewById(R.id.head_text);
		mRightBtn = (Button) mTopbar.findViewById(R.id.head_rightbtn);
		mListView = (ListView) findViewById(R.id.message_list);
		cydetia_ll = (LinearLayout) findViewById(R.id.cydetia_ll);
	}

	/**
	 * Needs getView to have run first, because it dereferences mBack, mRightBtn, mTitle and
	 * mListView.
	 */
	protected void setView() {
		mBack.setVisibility(View.VISIBLE);
		mBack.setBackgroundResource(R.drawable.csreturnbtn);
		mRightBtn.setVisibility(View.GONE);
		mRightBtn.setBackgroundResource(R.drawable.navigationbar_create);
		mTitle.setText("微小i");

		adapter = new SystemInviteAdatper(mContext, list);
		mListView.setAdapter(adapter);
	}

	protected void processLogic() {
		// The null check keeps a second processLogic call from registering a second receiver.
		if (msgReceiver == null) {
			msgReceiver = new SystemMessageReceiver();

			IntentFilter msgFilter = new IntentFilter();
			msgFilter.addAction("invite");
			// Only senders that hold this permission can deliver the broadcast.
			registerReceiver(msgReceiver, msgFilter, "com.cydetia.customer.permission.BROADCAST", null);
		}
		// Initial load asks for page 1 with up to 50 entries and an empty time string, then
		// replaces the whole list with the result.
		ServiceFactory.getMessageService(mContext).findNotification("", 1, 50,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MSystemInviteBean>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MSystemInviteBean> result) {
						super.onSuccess(result);
						if (result != null && !StringUtil.isEmpty(result.getContent())) {
							cydetia_ll.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							list.clear();
							list.addAll(result.getContent());
							adapter.notifyDataSetChanged();
						} else {
							// An empty or null page shows the cydetia_ll placeholder instead of the
							// list.
							cydetia_ll.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					}
				});
	}

	protected void setListener() {
		mRightBtn.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.head_leftbtn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The "message" broadcast is sent only when a receiver had been registered, so it goes out
		// together with the unregister.
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
			Intent msgIntent = new Intent();
			msgIntent.setAction("message");
			mContext.sendBroadcast(msgIntent);
		}
		super.onDestroy();
	}

	/**
	 * 页面可见时以邀请模式启动NotificationService
	 */
	@Override
	protected void onResume() {
		Intent notificationService = new Intent(this, NotificationService.class);
		NotificationService.startInvite();
		startService(notificationService);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stopping here, paired with the start in onResume, keeps the service from running while
		// the page is hidden.
		Intent notificationService = new Intent(this, NotificationService.class);
		stopService(notificationService);
		super.onPause();
	}

	private class SystemMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Incremental refresh: the invite time of the first list entry is the cursor, and with
			// an empty list the cursor stays null. Results go on top (newest first, so the first
			// entry stays the cursor), not replacing the list, and at most 20 are fetched.
			if ("invite".equals(intent.getAction())) {
				String time = null;
				if (!StringUtil.isEmpty(list)) {
					time = list.get(0).getInviteTime();
				}
				// If the first entry's invite time is T, this calls findNotification(T, 1, 20); if
				// the list is empty, it calls findNotification(null, 1, 20).
				ServiceFactory.getMessageService(mContext).findNotification(time, 1, 20,
						new DefaultDataCallbackHandler<Void, Void, MPageObject<MSystemInviteBean>>(errorHandler) {
							@Override
							public void onSuccess(MPageObject<MSystemInviteBean> result) {
								super.onSuccess(result);
								if (result != null && !StringUtil.isEmpty(result.getContent())) {
									cydetia_ll.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
									list.addAll(0, result.getContent());
									adapter.notifyDataSetChanged();
								} else if (StringUtil.isEmpty(list)) {
									cydetia_ll.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								}
							}
						});

			}
		}
	}
}
