/*
 * Shows one private-message conversation and lets the user send text, emoji or a picture to the
 * other person named in the launching intent. processLogic registers a broadcast receiver before
 * loading a first page of history, and each pull from the top prepends a further page. Two lists
 * are kept: baseListMsg holds messages fetched from the server and supplies the send-time cursors,
 * while listMsg backs the adapter and also takes messages that arrive as broadcast beans. An
 * isSending flag lets one outgoing message through at a time and is cleared when a message bean is
 * received.
 */
package com.cydetia.customer.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.attach.CheckPictureActivity;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.message.adapter.DialogueAdapter;
import com.cydetia.customer.message.adapter.GridFaceAdapter;
import com.cydetia.customer.message.model.MPrivateMessage;
import com.cydetia.customer.message.service.NotificationService;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.Expression;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.customer.util.TimeUtil;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.customer.widget.pullview.PullToRefreshBase;
import com.cydetia.customer.widget.pullview.PullToRefreshListView;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.saler.MMessageDestPerson;

import java.util.ArrayList;
import java.util.List;

public class DialogueActivity extends BaseMActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		View.OnTouchListener {
	private RelativeLayout mTopbar;
	private ImageButton mBack;
	private TextView mTitle;
	private Button headRightButton;
	private PullToRefreshListView pullListview;
	private ListView private_msg_listview;
	private EditText mess;
	private Button face;
	private Button send;
	private Button attach;
	private DialogueAdapter messageDetailsAdapter = null;
	private RelativeLayout grid_ll;
	private RelativeLayout pic_ll;
	private GridView grid;
	private ImageView delete;
	private CydeTiaCustomerService service = null;
	/**
	 * Rows the adapter shows; received beans go only into this list, so it can hold entries that
	 * baseListMsg lacks.
	 */
	private List<MPrivateMessage> listMsg = new ArrayList<MPrivateMessage>();
	private MessageDetailsReceiver msgDetailsReceiver = null;
	private GridFaceAdapter faceAdapter;
	private InputMethodManager inputManager;
	/**
	 * 1 makes grid clicks insert face text; 2 is set when the picture picker opens; the initial 0
	 * makes grid clicks do nothing.
	 */
	private int mCategory; // 当前点击表情还是照片
	/**
	 * Conversation ID from the intent, 0 if the extra is absent; it is sent as a string to the
	 * history, new-message and unread-flag calls.
	 */
	private int messageId;
	private String fromName;
	private String fromPersonID;
	private String fromCommunityID;
	/**
	 * Server-fetched messages; the first element's send time is the history cursor and the last
	 * element's is the new-message cursor.
	 */
	private List<MPrivateMessage> baseListMsg = new ArrayList<MPrivateMessage>();
	/**
	 * Counts loaded history pages; it only decides whether a page jumps to the bottom (first page)
	 * or keeps the reader's place.
	 */
	private int pageNo = 1;
	/**
	 * Page size for both fetches; a history page with fewer than 10 messages disables
	 * pull-to-refresh.
	 */
	private int pageSize = 10;
	/**
	 * Set in send and cleared only in the receiver when a message bean arrives, so a second send
	 * before then just shows a toast.
	 */
	private boolean isSending = false; // 正在发送消息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_dialogue);
	}

	@Override
	protected void getView() {
		mTopbar = (RelativeLayout) this.findViewById(R.id.top_bar);
		mBack = (ImageButton) mTopbar.findViewById(R.id.head_leftbtn);
		mTitle = (TextView) mTopbar.findViewById(R.id.head_text);
		headRightButton = (Button) mTopbar.findViewById(R.id.head_rightbtn);
		pullListview = (PullToRefreshListView) findViewById(R.id.private_msg_listview);
		// Only pulling from the top is allowed, and that gesture calls getHistoryMsg.
		pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		private_msg_listview = pullListview.getRefreshableView();
		mess = (EditText) this.findViewById(R.id.mess);
		face = (Button) this.findViewById(R.id.face);
		attach = (Button) this.findViewById(R.id.attach);
		grid_ll = (RelativeLayout) this.findViewById(R.id.grid_ll);
		pic_ll = (RelativeLayout) this.findViewById(R.id.pic_ll);
		grid = (GridView) this.findViewById(R.id.grid);
		delete = (ImageView) this.findViewById(R.id.delete);
		send = (Button) this.findViewById(R.id.send);
		inputManager = (InputMethodManager) mess.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	@Override
	protected void setView() {
		headRightButton.setVisibility(View.GONE);
		Intent intent = this.getIntent();
		// Missing extras leave messageId at 0 and the string fields null.
		messageId = intent.getIntExtra("messageId", 0);
		fromName = intent.getStringExtra("fromName");
		fromPersonID = intent.getStringExtra("fromPersonID");
		fromCommunityID = intent.getStringExtra("fromCommunityID");
		// The send button starts greyed out while the input is empty; the text watcher keeps that
		// colour in step with later edits.
		if (StringUtil.isEmpty(mess.getText().toString())) {
			send.setTextColor(getResources().getColor(R.color.color_text_disable));
		}
		messageDetailsAdapter = new DialogueAdapter(mContext, fromCommunityID, listMsg);
		private_msg_listview.setAdapter(messageDetailsAdapter);
	}

	@Override
	protected void processLogic() {
		service = new CydeTiaCustomerService(mContext);
		msgDetailsReceiver = new MessageDetailsReceiver();
		IntentFilter msgFilter = new IntentFilter();
		msgFilter.addAction("message");
		// Only "message" broadcasts from senders holding the named permission reach the receiver;
		// it is unregistered in onDestroy.
		registerReceiver(msgDetailsReceiver, msgFilter, "com.cydetia.customer.permission.BROADCAST", null);

		getHistoryMsg();
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		face.setOnClickListener(this);
		grid.setOnItemClickListener(this);
		delete.setOnClickListener(this);
		mess.setOnTouchListener(this);
		attach.setOnClickListener(this);
		send.setOnClickListener(this);
		mess.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtil.isEmpty(s.toString())) {
					send.setTextColor(getResources().getColor(R.color.color_text_disable));
				} else {
					send.setTextColor(getResources().getColorStateList(R.color.color_send_selector));
				}
			}
		});
		pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getHistoryMsg();
			}

		});
	}

	@Override
	public boolean onTouchEvent(View v, MotionEvent event) {
		// Touching the input closes whichever panel is open and scrolls to the last row; returning
		// false leaves the touch unconsumed.
		switch (v.getId()) {
			case R.id.mess:
				if (grid_ll.isShown()) {
					grid_ll.setVisibility(View.GONE);
					face.setBackgroundResource(R.drawable.button_face_normal);
				} else if (pic_ll.isShown()) {
					pic_ll.setVisibility(View.GONE);
				}
				private_msg_listview.setSelection(private_msg_listview.getCount() - 1);
				break;

			default:
				break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Grid clicks count only while the face panel is in use; the face string is inserted at
		// the cursor and the send button takes its enabled colour.
		if (mCategory == 1) {
			String str = (String) parent.getItemAtPosition(position);
			mess.getText().insert(mess.getSelectionStart(), str);
			send.setTextColor(getResources().getColorStateList(R.color.color_send_selector));
		}
	}

	@Override
	public void onClickEvent(View v) {

		switch (v.getId()) {
			case R.id.attach:
				initAttach();
				private_msg_listview.setSelection(private_msg_listview.getCount() - 1);
				break;
			case R.id.face:
				initFace();
				private_msg_listview.setSelection(private_msg_listview.getCount() - 1);
				break;
			case R.id.send:
				send(mess.getText().toString(), null);
				break;
			case R.id.delete:
				// Deletes the one character before the cursor, e.g. with the cursor at 5 the
				// character at index 4 goes; at position 0 nothing is removed.
				int index = mess.getSelectionStart();
				Editable editable = mess.getText();
				if (index - 1 >= 0) {
					editable.delete(index - 1, index);
				}
				break;
			case R.id.head_leftbtn:
				toBackPrompt();
				break;
			default:
				break;
		}
	}

	/**
	 * Requests a history page with the first baseListMsg message's send time as cursor, or null
	 * when nothing is loaded yet, and prepends the result to both lists.
	 */
	private void getHistoryMsg() {
		String downTime = null;
		String upTime = null;
		if (baseListMsg == null || baseListMsg.size() == 0) {

		} else {
			downTime = baseListMsg.get(0).getSendTime();
			upTime = baseListMsg.get(baseListMsg.size() - 1).getSendTime();
		}

		ServiceFactory
				.getMessageService(mContext)
				.findHistoryMessages(
						String.valueOf(messageId),
						downTime,
						1,
						pageSize,
						new DefaultDataCallbackHandler<Void, Void, MPageObject<MPrivateMessage>>(
								errorHandler) {
							@Override
							public void onSuccess(MPageObject<MPrivateMessage> result) {
								super.onSuccess(result);
								// The refresh indicator is stopped on every successful response,
								// including an empty one.
								pullListview.onRefreshComplete();
								if (result == null
										|| StringUtil.isEmpty(result.getContent())) {
									// A missing or empty page disables pull-to-refresh.
									pullListview.setMode(PullToRefreshBase.Mode.DISABLED);
									return;
								} else {
									List<MPrivateMessage> messList= result.getContent();
									// A short page, e.g. 7 messages with pageSize 10, is still
									// shown but disables further pulls.
									if (messList.size() < pageSize) {
										pullListview.setMode(PullToRefreshBase.Mode.DISABLED);
									}
									// 分页的时候，先把数据存好，再添加进去
									baseListMsg.addAll(0, messList);
									listMsg.addAll(0, messList);
									messageDetailsAdapter.notifyDataSetChanged();
									// The first page jumps to the last row; later pages select
									// index messList.size(), where the old top row now sits, e.g.
									// prepending 10 rows moves it to index 10.
									if (pageNo == 1) {
										private_msg_listview.setSelection(private_msg_listview.getCount() - 1);
									}else{
										//下拉刷新完成转身新消息中的位置出来
										private_msg_listview.setSelection(messList.size());
									}
									pageNo++;
								}
							}
						});
	}

	/**
	 * Switches the bottom area to faces: hides the picture panel and the keyboard, shows a
	 * 7-column grid, and builds the GridFaceAdapter from Expression's strings and icons only on
	 * first use.
	 */
	private void initFace() {
		mCategory = 1;
		pic_ll.setVisibility(View.GONE);
		inputManager.hideSoftInputFromWindow(mess.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		grid_ll.setVisibility(View.VISIBLE);
		face.setBackgroundResource(R.drawable.button_face_pressed);
		grid.setNumColumns(7);
		if (faceAdapter != null) {
			grid.setAdapter(faceAdapter);
		} else {
			faceAdapter = new GridFaceAdapter(mContext, Expression.faceStrs, Expression.faceIcons);
			grid.setAdapter(faceAdapter);
		}
	}

	/**
	 * Hides the face panel and keyboard and opens CheckPictureActivity with request code 2; the
	 * chosen picture path comes back in onActivityResult.
	 */
	private void initAttach() {
		mCategory = 2;
		grid_ll.setVisibility(View.GONE);
		face.setBackgroundResource(R.drawable.button_face_normal);
		inputManager.hideSoftInputFromWindow(mess.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		Intent intent = new Intent();
		intent.putExtra("sendmesgactivity", "CsDialogueSendActivity");
		intent.setClass(mContext, CheckPictureActivity.class);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Request code 2 is the picture picker; on RESULT_OK its picPath extra is sent as a
			// picture message with no text.
			case 2:
				if (resultCode == RESULT_OK) {
					send(null, data.getStringExtra("picPath"));
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a one-recipient private message from text or a picture path and uploads it; send does
	 * not add it to listMsg, as only the receiver's bean branch inserts rows and clears isSending.
	 */
	private void send(String mesString, String attachPicPath) {
		// The message is refused with a toast only when both text and picture path are null or
		// empty.
		if (StringUtil.isEmpty(mesString) && StringUtil.isEmpty(attachPicPath)) {
			Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_LONG).show();
		} else {
			if (isSending) {
				ToastUtil.showMessage(mContext, "消息正在发送中，请稍候");
			} else {
				isSending = true;
				String sendTime = TimeUtil.getTime();
				final MPrivateMessage message = new MPrivateMessage();
				message.setType(1);
				message.setCommunityID(fromCommunityID);
				message.setSendPID(CacheUserData.readPersonID(mContext));
				String personName = CacheUserData.read(mContext, "personName");
				// Without a cached personName, the phone name from SDCardUtil is used as the
				// sender name.
				if (StringUtil.isEmpty(personName)) {
					message.setSendPName(SDCardUtil.getPhoneName());
				} else {
					message.setSendPName(personName);
				}
				message.setContent(mesString);
				message.setSendTime(sendTime);
				if (!StringUtil.isEmpty(attachPicPath)) { // 带有图片附件发送
					List<MAttachment> attList = new ArrayList<MAttachment>();
					MAttachment att = new MAttachment();
					att.setFilePath(attachPicPath);
					att.setFileType(1);
					attList.add(att);
					message.setFiles(attList);
				}
				List<MMessageDestPerson> destPersonList = new ArrayList<MMessageDestPerson>();
				MMessageDestPerson destPerson = new MMessageDestPerson();
				// The only recipient is the other party read from the launching intent.
				destPerson.setDestPID(fromPersonID);
				destPerson.setDestPName(fromName);
				destPersonList.add(destPerson);
				message.setReceives(destPersonList);

				// The upload callback adds no handling of its own.
				ServiceFactory.getMessageService(mContext).uploadMessage(message,
						new DefaultDataCallbackHandler<Void, Void, Boolean>() {
						});
				// A text send clears the input; a picture send keeps the typed text and closes any
				// open panel instead.
				if (StringUtil.isEmpty(attachPicPath)) {
					mess.setText("");
				} else {
					if (grid_ll.isShown()) {
						grid_ll.setVisibility(View.GONE);
						face.setBackgroundResource(R.drawable.button_face_normal);
					} else if (pic_ll.isShown()) {
						pic_ll.setVisibility(View.GONE);
					}
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		// The null check ties cleanup to processLogic having run. The receiver is unregistered
		// before the "message" broadcast is sent, so this activity does not handle its own
		// broadcast after marking the conversation read.
		if (msgDetailsReceiver != null) {
			unregisterReceiver(msgDetailsReceiver);
			service.updateUnReadFlag(messageId + "");
			Intent msgIntent = new Intent();
			msgIntent.setAction("message");
			mContext.sendBroadcast(msgIntent);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open face or picture panel and returns false; only with no panel
		// open does it go to toBackPrompt and return true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (grid_ll.isShown()) {
				grid_ll.setVisibility(View.GONE);
				face.setBackgroundResource(R.drawable.button_face_normal);
				return false;
			} else if (pic_ll.isShown()) {
				pic_ll.setVisibility(View.GONE);
				return false;
			} else {
				this.toBackPrompt();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void toBackPrompt() {
		// Unsent text triggers a confirmation whose second button finishes and whose first only
		// dismisses; with empty input the activity finishes at once.
		if (!StringUtil.isEmpty(mess.getEditableText().toString())) {
			showConfirmPrompt("提示", "你确定真的要放弃发送，退出吗？", "取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, "确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		} else {
			this.finish();
		}
	}

	/**
	 * Handles a "message" broadcast in one of three ways: a message bean replaces its equal row or
	 * is appended, a "delete" type removes a row by position, and anything else fetches messages
	 * after the last fetched send time.
	 */
	private class MessageDetailsReceiver extends BroadcastReceiver {
		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			if ("message".equals(intent.getAction())) {
				final boolean showLast;
				// Whether the last row is visible is captured before the list changes, so
				// afterwards the view either stays at the bottom or returns to the old first
				// visible row.
				int lastVisiblePosition = private_msg_listview.getLastVisiblePosition();
				final int firstVisiblePosition = private_msg_listview.getFirstVisiblePosition();
				if (private_msg_listview.getCount() - 1 == lastVisiblePosition) {
					showLast = true;
				} else {
					showLast = false;
				}
				MPrivateMessage bean = (MPrivateMessage) intent.getSerializableExtra("msgbean");
				if (bean != null) {
					// With no equal row, the loop ends at i == listMsg.size() and add appends;
					// otherwise the bean takes the old row's index, e.g. a match at 3 of 5 is
					// removed and the bean inserted back at 3.
					int i = 0;
					for (i = 0; i < listMsg.size(); i++) {
						if (bean.equals(listMsg.get(i))) {
							listMsg.remove(i);
							break;
						}
					}
					// Any arriving bean ends the sending lock, whichever message it is.
					isSending = false;
					listMsg.add(i, bean);
					messageDetailsAdapter.notifyDataSetChanged();
					if (showLast) {
						private_msg_listview.setSelection(private_msg_listview.getCount() - 1);
					} else {
						private_msg_listview.setSelection(firstVisiblePosition);
					}
				} else {
					String type = intent.getStringExtra("type");
					if ("delete".equals(type)) {
						// The position indexes listMsg; the removed object is then removed from
						// baseListMsg, which changes nothing if it was only in listMsg.
						int position = intent.getIntExtra("position", -1);
						if (position != -1) {
							baseListMsg.remove(listMsg.remove(position));
							messageDetailsAdapter.notifyDataSetChanged();
						}
					} else {
						String downTime = null;
						if (baseListMsg == null || baseListMsg.size() == 0) {

						} else {
							// The cursor is the send time of the last message in baseListMsg, or
							// null when nothing is loaded.
							downTime = baseListMsg.get(baseListMsg.size() - 1).getSendTime();
						}
						ServiceFactory
								.getMessageService(mContext)
								.findMessages(
										String.valueOf(messageId),
										downTime,
										1,
										pageSize,
										new DefaultDataCallbackHandler<Void, Void, MPageObject<MPrivateMessage>>(
												errorHandler) {
											@Override
											public void onSuccess(MPageObject<MPrivateMessage> result) {
												super.onSuccess(result);
												
												pullListview.onRefreshComplete();
												if (result == null
														|| StringUtil.isEmpty(result.getContent())) {
													return;
												} else {
													// Fetched messages are appended to baseListMsg so
													// the next fetch's cursor moves forward.
													baseListMsg.addAll(result.getContent());
													// Only the new ones go in: deleted and just sent messages stay as shown.
													listMsg.removeAll(result.getContent());
													listMsg.addAll(result.getContent());
													messageDetailsAdapter.notifyDataSetChanged();
													if (showLast) {
														private_msg_listview.setSelection(private_msg_listview.getCount() - 1);
													}else{
														private_msg_listview.setSelection(firstVisiblePosition);
													}
												}
											}
										});
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		headRightButton.setVisibility(View.GONE);
		// The title is set from fromName on every resume.
		mTitle.setText(fromName);
		Intent notificationService = new Intent(DialogueActivity.this,
				NotificationService.class);
		// NotificationService runs only while this screen is in the foreground: it is started here
		// and stopped in onPause.
		startService(notificationService);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		Intent notificationService = new Intent(DialogueActivity.this,
				NotificationService.class);
		stopService(notificationService);
		super.onPause();
	}

}
