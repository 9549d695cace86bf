package com.cydetia.customer.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseFActivity;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.callback.impl.AvatorShowCallback;
import com.cydetia.customer.home.model.CsIndexCountBean;
import com.cydetia.customer.message.activity.DialogueActivity;
import com.cydetia.customer.message.activity.SystemInviteAvtivity;
import com.cydetia.customer.message.model.MessageSubjectBean;
import com.cydetia.customer.portal.activity.DefaultWebViewClient;
import com.cydetia.customer.portal.activity.WebActivity;
import com.cydetia.customer.portal.adapter.PortalListAdpter;
import com.cydetia.customer.portal.adapter.communityListAdpter;
import com.cydetia.customer.portal.listener.impl.JavaScriptListenerImpl;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.AttachLoadUtil;
import com.cydetia.customer.util.Configuration;
import com.cydetia.customer.util.NetUtil;
import com.cydetia.customer.util.ShowMessage;
import com.cydetia.customer.util.TimeUtil;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.customer.widget.MUListView;
import com.cydetia.customer.widget.pullview.PullToRefreshBase;
import com.cydetia.customer.widget.pullview.PullToRefreshWebView;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.person.MCommunity;
import com.cydetia.mobile.esn.model.saler.MPortalCommunity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeActivity  extends BaseFActivity {
	private RelativeLayout find_layout; // 查不到结果显示
	private ImageButton clear_btn; // 清空输入框
	private LinearLayout notfound_layout; // 查不到结果显示
	private PopupWindow popupWindow; // 消息气泡
	private LinearLayout layout; // 消息布局
	private MUListView mMUListView; // 企业服务门户
	private RelativeLayout webview_rl; // webview整个布局
	private Button web_error_trybtn,home_trybtn; // webview按钮
	
	private ImageButton search_btn; // 搜索按钮
	private LinearLayout text_layout; // 输入框布局
	private ImageView menu_btn; // 头像选项按钮
	private RelativeLayout home_normal; // 网络异常
	LinearLayout head_layout = null; // 头像布局
	private communityListAdpter communityAdapter; // 企业服务门户adidter
	Handler handler = new Handler();
	private int page = 1; // mMUListView一页放20条数据
	private String searchName = ""; // 输入的字符串
	private InputMethodManager imm = null; // 键盘处理
	private MyReceiver receiver; // 接收广播
	PullToRefreshWebView pullView; // webview
	WebView webView = null;
	private ListView salerdoor_list = null; // 企业映射列表
	private EditText input_text; // 模糊搜索输入框
	CydeTiaCustomerService djcService = null;
	boolean isInit = true; // 是否为页面初始化的第一次查询

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_home);
		// baidu push
		PushManager.startWork(getApplicationContext(), 0, Configuration.getBaiduPush());
	}

	@Override
	protected void getView() {

		mMUListView = (MUListView) findViewById(R.id.pull_down_view);

		search_btn = (ImageButton) findViewById(R.id.search_btn);
		text_layout = (LinearLayout) findViewById(R.id.text_layout);
		clear_btn = (ImageButton) findViewById(R.id.clear_btn);
		input_text = (EditText) findViewById(R.id.input_text); // 模糊搜索输入框

		notfound_layout = (LinearLayout) findViewById(R.id.notfound_layout); // 查不到结果显示

		menu_btn = (ImageView) findViewById(R.id.menu_btn); // 头像选项按钮

		head_layout = (LinearLayout) findViewById(R.id.head_layout); // 头像布局

		salerdoor_list = (ListView) findViewById(R.id.salerdoor_list);
		
		webview_rl = (RelativeLayout) findViewById(R.id.webview_rl);
		// pull to refresh webview
		pullView = (PullToRefreshWebView) findViewById(R.id.webview);
		pullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		webView = pullView.getRefreshableView();
		web_error_trybtn = (Button) findViewById(R.id.web_error_trybtn);
		home_normal = (RelativeLayout) findViewById(R.id.home_normal);
		//网络异常重试按钮
		home_trybtn = (Button) findViewById(R.id.home_trybtn);
		
		find_layout = (RelativeLayout) findViewById(R.id.find_layout); // 查不到结果显示
	}

	@Override
	protected void setView() {
		// mMUListView
		communityAdapter = new communityListAdpter(new ArrayList<MCommunity>(),
				mContext);
		mMUListView.setAdapter(communityAdapter);
		mMUListView.setPullLoadEnable(false);
		
		Animation showAction = AnimationUtils.loadAnimation(this,
				R.anim.my_animation);
		showAction.setDuration(500);
		webView.setAnimation(showAction);
		salerdoor_list.setAnimation(showAction);
	}

	@Override
	protected void processLogic() {
		// 始终隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imm = (InputMethodManager) getSystemService(HomeActivity.INPUT_METHOD_SERVICE);
		djcService = new CydeTiaCustomerService(this);
		//创建系统通道
		djcService.createSystemConversation(GlobalConstants.SYSTEM_ID, CacheUserData.readPersonID(mContext));
		// 广播接收者
		receiver = new MyReceiver();
		// 实例化过滤器并设置要过滤的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("message");
		// 注册广播
		registerReceiver(receiver, filter, "com.cydetia.customer.permission.BROADCAST", null);
		// 广播
		Intent msgIntent = new Intent();
		msgIntent.setAction("message");
		mContext.sendBroadcast(msgIntent);
		//页面刷新偏移量
		pullView.setRefreshing();
		//获取门户信息
		findPortalCommunityList();

	}

	@Override
	protected void setListener() {
		menu_btn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
		web_error_trybtn.setOnClickListener(this);
		home_trybtn.setOnClickListener(this);
		/**
		 * 输入企业名称- 开始查询
		 */
		input_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if ((actionId == EditorInfo.IME_ACTION_SEARCH)
						|| (actionId == EditorInfo.IME_NULL)) {
					search();
				}
				return false;
			}

		});

		input_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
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

		/** 上拉加载监听 */
		mMUListView.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				page += 1;
				// 加载更多数据
				findCommunity();
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {

		// 模糊搜索 开始查询 search_btn
		case R.id.search_btn:
			search();
			break;
			
			// 清空输入框
		case R.id.clear_btn:
			input_text.setText("");
			break;
			
			// 刷新webview
		case R.id.web_error_trybtn:
			pullView.onRefreshComplete();
			webView.reload();
			break;
			
		// 加载门户信息
		case R.id.home_trybtn:
			findPortalCommunityList();
			break;

			// 打开菜单
		case R.id.menu_btn:
			showMenu(GlobalConstants.RESULT_MENU_INDEX);
			break;

		default:
			break;
		}
	}

	private void search() {

		// 企业名称
		searchName = input_text.getText().toString().trim();

		if (StringUtil.isBlank(searchName)) {
			ShowMessage.ShowToast(this, "请输入企业名称");
		} else {
			// 判断输入为英文/汉字/数字
			String regEx = "^([A-Za-z]|[\u4E00-\u9FA5]|[0-9])*$"; // 正则表达式
			Pattern p = Pattern.compile(regEx);
			// 空格不算特殊字符（名称发送时才编码）
			Matcher m = p.matcher(searchName.replace(" ", ""));
			if (!m.find()) {
				ShowMessage.ShowToast(this, "请去掉特殊字符");
			} else {

				if (communityAdapter != null) {
					communityAdapter.clear();
				}

				page = 1;
				// 模糊查询
				findCommunity();

				RelativeLayout.LayoutParams rlayoutlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlayoutlp.addRule(RelativeLayout.BELOW, R.id.head_scrollview);
				rlayoutlp.addRule(RelativeLayout.CENTER_HORIZONTAL,
						RelativeLayout.TRUE);
				text_layout.setLayoutParams(rlayoutlp);
				text_layout.invalidate();
			}
		}

	}

	/**
	 * 模糊查询
	 */
	private void findCommunity() {

		ServiceFactory.getPortalService(mContext).findCommunities(searchName,
				String.valueOf(page), String.valueOf(GlobalConstants.DEFAULT_PAGE_SIZE),
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunity>>(
						errorHandler) {
					@Override
					public void onSuccess(MPageObject<MCommunity> result) {
						super.onSuccess(result);

						// 关闭键盘
						imm.hideSoftInputFromWindow(input_text.getWindowToken(), 0);

						// 显示查找结果
						if (page == 1
								&& (result == null || result.getContent() == null || result
										.getContent().isEmpty())) {

							mMUListView.setVisibility(View.GONE);
							notfound_layout.setVisibility(View.VISIBLE);

						} else {
							mMUListView.setVisibility(View.VISIBLE);
							notfound_layout.setVisibility(View.GONE);

							// 后面的页没有内容时同空页：列表到此为止
							List<MCommunity> resultList = result == null || result.getContent() == null
									? new ArrayList<MCommunity>() : result.getContent();

							if (resultList.size() < GlobalConstants.DEFAULT_PAGE_SIZE) {
								mMUListView.setPullLoadEnable(false);
							} else {
								mMUListView.setPullLoadEnable(true);
							}

							communityAdapter.addList(resultList);

						}
						mMUListView.stopLoadMore();
						
					}
				});
	}

	// 弹出消息显示框
	public void showPopupWindow(int x, int y, int viewWidth,
			final String personID, String author, String text, String time,
			boolean isHaveAttach) {
		//判断消息是否为空
		if (!StringUtil.isEmpty(text)) {
			layout = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.adapter_home_popmessage, null);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}

			int arrowWidth = 24;

			AbsoluteLayout dalayout = (AbsoluteLayout) layout
					.findViewById(R.id.dalayout);
			ImageView img = new ImageView(this);
			img.setId(44); // 随意设置只要不冲突就好，如果有需要的话可以添加到R.java文件里面
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.csindexmsgboxarrow);
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, arrowWidth,
					15, true);
			BitmapDrawable bd = new BitmapDrawable(resizedBitmap);
			img.setImageDrawable(bd);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			AbsoluteLayout.LayoutParams lp0 = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					x + viewWidth, 0);
			// 添加箭头组件
			dalayout.addView(img, lp0);
			TextView msg_text = (TextView) layout.findViewById(R.id.msg_text);
			Button msg_close = (Button) layout.findViewById(R.id.msg_close);
			TextView msg_time = (TextView) layout.findViewById(R.id.msg_time);
			ImageView msg_hasfile = (ImageView) layout
					.findViewById(R.id.msg_hasfile);
			msg_text.setText(author + " : " + text);
			msg_time.setText(TimeUtil.getMDHM(time));
			if (isHaveAttach) {
				msg_hasfile.setVisibility(View.VISIBLE);
			} else {
				msg_hasfile.setVisibility(View.GONE);
			}

			popupWindow = new PopupWindow(this);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			int w = getWindowManager().getDefaultDisplay().getWidth();
			int h = getWindowManager().getDefaultDisplay().getHeight() / 4;
			popupWindow.setWidth(w);
			popupWindow.setHeight(h);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setContentView(layout);
			popupWindow.showAsDropDown(findViewById(R.id.head_layout), x, -5);
			
			msg_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(popupWindow.isShowing()){					
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});

			layout.setOnClickListener(new OnMessageClickListener(personID,null));

			handler.postDelayed(runnable, 4000);

		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 在Runnable里调用方法
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			handler.removeCallbacks(runnable);
		}
	};

	// 获取映射信息
	private void findPortalCommunityList() {
		ServiceFactory.getPortalService(mContext).findPersonCommunity("1",
				"100",
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MPortalCommunity>>(errorHandler) {
					@Override
					public boolean onPreExecute() {
						// 判断网络是否可用
						if (!NetUtil.checkNet(mContext)) {
							home_normal.setVisibility(View.VISIBLE);
						}
						// 只有页面初始化第一次查询门户信息时候，显示等待框
						if(isInit){
							progressShow("加载中");
						}
						return super.onPreExecute();
					}

					@Override
					public void onSuccess(MPageObject<MPortalCommunity> result) {
						super.onSuccess(result);
						
						isInit = false;
						
						if (result != null && result.getContent() != null
								&& result.getContent().size() >= 0) {
							if (result.getContent().size() == 0) {
								home_normal.setVisibility(View.GONE);
								salerdoor_list.setVisibility(View.GONE);
								webview_rl.setVisibility(View.GONE);
								find_layout.setVisibility(View.VISIBLE);
							} else if (result.getContent().size() == 1) {
								home_normal.setVisibility(View.GONE);
								salerdoor_list.setVisibility(View.GONE);
								webview_rl.setVisibility(View.VISIBLE);
								find_layout.setVisibility(View.GONE);
								String communityID = result.getContent().get(0)
										.getCommunityID();
								String portalUrl = Configuration
										.getPortalUrl(
												mContext,
												communityID,
												CacheUserData
														.readPersonID(mContext),
												"0");
								// 配置webview
								settingWebview(portalUrl, communityID);
								// 加载webview
								webView.loadUrl(portalUrl);
								webview_rl.setVisibility(View.VISIBLE);
							} else {
								home_normal.setVisibility(View.GONE);
								salerdoor_list.setVisibility(View.VISIBLE);
								webview_rl.setVisibility(View.GONE);
								find_layout.setVisibility(View.GONE);
								salerdoor_list.setAdapter(new PortalListAdpter(
										result.getContent(), HomeActivity.this));
							}
						} else {
							salerdoor_list.setVisibility(View.GONE);
							webview_rl.setVisibility(View.GONE);
							find_layout.setVisibility(View.GONE);
							home_normal.setVisibility(View.VISIBLE);
						}
					}

					// 加载失败也显示重试
					@Override
					public void onError(AppException e) {
						super.onError(e);
						home_normal.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 设置webview
	 * 
	 * @param portalUrl
	 * @param communityID
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void settingWebview(final String portalUrl, final String communityID) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);

		webSettings.setBuiltInZoomControls(true);

		webSettings.setDefaultTextEncodingName("utf-8");

		webSettings.setDatabaseEnabled(true);
		webSettings.setBuiltInZoomControls(false);

		String dir = this.getApplicationContext()
				.getDir("database", MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);

		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webSettings.setSaveFormData(true);

		webView.addJavascriptInterface(new JavaScriptListenerImpl(this,
				webView, communityID), "injs");

		// 开启DOM storage API 功能
		webSettings.setDomStorageEnabled(true);

		// 启用地理定位
		webSettings.setGeolocationEnabled(true);

		webView.setBackgroundColor(0); // 设置背景透明

		webView.setWebViewClient(new DefaultWebViewClient(getWindow()
				.getDecorView()) {
			//若是门户Url则留在当前,否则进入WebActivity
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean shouldOverrideUrlLoading = false;
				if (url.equals(portalUrl)) {
					shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, WebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("communityId", communityID);
					mContext.startActivity(intent);
					shouldOverrideUrlLoading = true;
				}
				return shouldOverrideUrlLoading;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pullView.onRefreshComplete();
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
				popupWindow = null;
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			// 注销广播
			unregisterReceiver(receiver);
		}

		// 关闭消息气泡
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		super.onDestroy();
	}

	/**
	 * 接收广播，查询数据库显示未读消息
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("message".equals(intent.getAction())) {
				String content = intent.getStringExtra("content");
				String time = intent.getStringExtra("time");
				String author = intent.getStringExtra("author");
				String personID = intent.getStringExtra("personID");
				boolean isHaveAttach = intent.getBooleanExtra("isHaveAttach", false);
				 new ShowMsgTask(author, content, time,isHaveAttach,
				 personID).execute();
			}
		}

	}

	/**
	 * 展示头像
	 */
	private class ShowMsgTask extends
			AsyncTask<Void, Void, List<CsIndexCountBean>> {

		public ShowMsgTask(String author, String content, String time,
				boolean isHaveAttach, String personID) {
			this.content = content;
			this.time = time;
			this.isHaveAttach = isHaveAttach;
			this.author = author;
			this.personID = personID;
		}

		String content;
		String time;
		boolean isHaveAttach;
		private String author;
		private String personID;
		ImageView user_icon;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<CsIndexCountBean> doInBackground(Void... params) {
			List<CsIndexCountBean> indexCountBeans = null;
			try {
				indexCountBeans = djcService.getPrivateMassageCount(CacheUserData
						.readPersonID(mContext));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return indexCountBeans;
		}

		@Override
		protected void onPostExecute(List<CsIndexCountBean> indexCountBeans) {
			// 处理显示信息
			try {
				if (popupWindow == null || !popupWindow.isShowing()) {
					if (indexCountBeans != null && indexCountBeans.size()>0 ) {
						head_layout.removeAllViews();
						for (int i = 0; i < indexCountBeans.size(); i++) {
							final CsIndexCountBean bean = indexCountBeans.get(i);
							View view = View.inflate(mContext,
									R.layout.adapter_home_avatar, null);
							user_icon = (ImageView) view
									.findViewById(R.id.user_icon);
							final TextView message_num = (TextView) view
									.findViewById(R.id.message_num);
							TextView user_name = (TextView) view
									.findViewById(R.id.user_name);
							// 系统邀请
							if (GlobalConstants.SYSTEM_ID.equals(bean.getSendPID())) {
								user_icon
										.setImageResource(R.drawable.icon_service);
								user_icon
										.setOnClickListener(new OnSystemInviteClickListener(
												message_num));
								user_icon
										.setOnLongClickListener(new View.OnLongClickListener() {
											
											@Override
											public boolean onLongClick(View v) {
												ToastUtil.showMessage(mContext, "无法删除");
												return true;
											}
										});
								
								user_name.setText("微小i");
							} else {
								// 设置头像
								user_name.setText(bean.getSendPName());
								Bitmap headnetbitmap = AttachLoadUtil
										.loadAvatarDrawable(mContext,bean.getSendPID(), "1",
												user_icon, 0,
												new AvatorShowCallback(HomeActivity.this,50));
							    if(headnetbitmap != null){
							    	user_icon.setImageBitmap(AttachLoadUtil
											.toRoundCorner(mContext,headnetbitmap,50));
							    }
								user_icon
										.setOnLongClickListener(new OnDeleteClickListener(
												bean.getMessageID(), head_layout,view));
								user_icon
										.setOnClickListener(new OnMessageClickListener(
												bean.getSendPID(), message_num));
							}

							// 判断消息数量
							if (Integer.parseInt(bean.getSendNum()) > 99) {
								message_num.setText("99+");
								message_num.setVisibility(View.VISIBLE);
							} else if (Integer.parseInt(bean.getSendNum()) == 0) {
								message_num.setVisibility(View.GONE);
							} else {
								message_num.setVisibility(View.VISIBLE);
								message_num.setText(bean.getSendNum());
							}

							head_layout.addView(view);
						}
					}
				}
				// 定位
				int[] location = new int[2];
				View firstView = head_layout.getChildAt(0);
				firstView.getLocationInWindow(location);
				System.out.println("x:" + location[0] + "    y:" + location[1]);
				// 调用显示消息方法
				showPopupWindow(location[0], location[1], 57, personID, author,
						content, time, isHaveAttach);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(indexCountBeans);
		}
	}

	/**
	 * 跳转至系统邀请界面
	 */
	private class OnSystemInviteClickListener implements View.OnClickListener {
		TextView tView;

		public OnSystemInviteClickListener(TextView tView) {
			this.tView = tView;
		}

		@Override
		public void onClick(View v) {
			// 更新读取状态
			djcService.updateSystemInviteUnReadFlag(CacheUserData.readPersonID(mContext));

			tView.setVisibility(View.GONE);
			tView.setText("0");

			Intent intent = new Intent();
			intent.setClass(mContext,
					SystemInviteAvtivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 跳转至聊天界面
	 */
	private class OnMessageClickListener implements View.OnClickListener {
		private String destPID;
		TextView tView;

		public OnMessageClickListener(String destPID, TextView tView) {
			this.destPID = destPID;
			this.tView = tView;
		}

		@Override
		public void onClick(View v) {
			MessageSubjectBean sessionMsg = djcService.getSessionMsg(
					CacheUserData.readPersonID(mContext), destPID);
			Intent intent = new Intent();
			intent.setClass(mContext, DialogueActivity.class);
			intent.putExtra("fromCommunityID", sessionMsg.getCommunityID());
			intent.putExtra("messageId", sessionMsg.getMessageId());
			intent.putExtra("fromName", sessionMsg.getConversationPerson());
			intent.putExtra("fromPersonID", sessionMsg.getFromWhere());
			mContext.startActivity(intent);
			djcService.updateUnReadFlag(sessionMsg.getMessageId()+"");
			if (tView != null) {
				tView.setVisibility(View.GONE);
				tView.setText("0");
			}

		}
	}

	/**
	 * 删除消息记录
	 */
	private class OnDeleteClickListener implements View.OnLongClickListener {
		private String messageID;
		LinearLayout parent;
		View child;

		public OnDeleteClickListener(String messageID, LinearLayout parent,View child) {
			this.messageID = messageID;
			this.parent = parent;
			this.child = child;
		}

		@Override
		public boolean onLongClick(View v) {
			showConfirmPrompt("提示", "你确定要删除此对话吗？", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							boolean flag = djcService.deleteSystemInviteConversation(messageID);
							if(flag){
								parent.removeView(child);
								parent.invalidate();
							} else {
								ToastUtil.showMessage(mContext, "删除回话失败");
							}
						}
					});
			return true;
		}
	}

}
