/*
 * Runs the face-to-face invite screen. The customer's own card is shown and can be dragged
 * sideways; releasing it away from the centre starts a background lookup for a salesperson who
 * accepted the invite, sent with the current location and the access token. A matched card then
 * slides in from the side the old card left by. The leftandright field carries the swipe direction
 * from getFaceSalerInfoTask to initPersonCard's slide-in animation. destPerson holds the match
 * until cancelRequest clears it or finishes the screen. Dragging is switched on by Backstage, by a
 * RegMicCode login and by a cancel that keeps the screen, and switched off while a salesperson
 * card is shown.
 */
package com.cydetia.customer.activity.invite;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.HomeActivity;
import com.cydetia.customer.activity.base.BaseFActivity;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.callback.impl.AvatorShowCallback;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.AttachLoadUtil;
import com.cydetia.customer.util.GpsUtils;
import com.cydetia.customer.util.NetUtil;
import com.cydetia.customer.util.PhoneUtil;
import com.cydetia.customer.util.ShowMessage;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.customer.util.TimeUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.base.cache.PersonCardKeeper;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.mobile.esn.model.person.MPersonCard;

/**
 * 面对面邀请
 * 
 */
public class InviteFaceMActivity extends BaseFActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Makes the lookup, cancel and registration HTTP calls; it is created in loadViewLayout, and
	 * every background task here uses it.
	 */
	InviteFaceService service = null;

	private int startX = 0;// x轴起始坐标
	private int windowWidth;// 屏幕宽度
	int resetLeft = 0;
	int resetRight = 0;
	int resetTop = 0;
	int resetBottom = 0;

	Animation showAction;
	Animation hideAction;

	private RelativeLayout head_layout;
	private ImageButton head_leftbtn;// 返回
	private TextView head_text;// 标题
	private ImageView head_rightimg;

	private LinearLayout card_resultmsg;
	private TextView card_resultmsgtext;

	private LinearLayout after1;
	private LinearLayout after2;
	private TextView before2;

	private LinearLayout card_layout;
	private ImageView card_img;
	private TextView card_name;
	private TextView card_gs;
	private TextView card_zw;

	private Button result_finbtn;
	private Button result_trybtn;

	/**
	 * Supplies the longitude and latitude sent with each salesperson lookup; it is started in
	 * Backstage and stopped in onDestroy.
	 */
	private LocationService location;

	LocationManager manager;

	SharedPreferences sp;

	/**
	 * menu
	 */
	private ImageView menu_btn;// 菜单按钮
	private RelativeLayout menutop_layout;// 菜单的layout

	/**
	 * The customer's own card, read from PersonCardKeeper in processLogic or replaced by the
	 * registration result in RegMicCode.
	 */
	private MPersonCard sourcePerson;
	/**
	 * The matched salesperson card; while it is non-null, the back button sends a cancel instead
	 * of closing at once.
	 */
	private MPersonCard destPerson;

	/**
	 * OAuth token whose string goes with every lookup and cancel request; it is set in Backstage
	 * or after a successful login in RegMicCode.
	 */
	private AccessToken token;

	Handler handler = new Handler();

	PhoneUtil pUtil = null;

	String mPersonID = "";
	
	/**
	 * Swipe direction of the latest lookup, 0 for right and 1 for left; getFaceSalerInfoTask
	 * writes it and initPersonCard reads it to pick the slide-in side.
	 */
	int leftandright = 0;

	/**
	 * Besides inflating the layout, creates the service, phone and location helpers that the later
	 * hooks and tasks use.
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_invite_face);
		service = new InviteFaceService(mContext);
		pUtil = new PhoneUtil(this);
		location = new LocationService();
	}

	@Override
	protected void getView() {
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		head_leftbtn = (ImageButton) findViewById(R.id.head_leftbtn);
		head_text = (TextView) head_layout.findViewById(R.id.head_text);
		card_resultmsg = (LinearLayout) findViewById(R.id.card_resultmsg);
		card_resultmsgtext = (TextView) findViewById(R.id.card_resultmsgtext);
		after1 = (LinearLayout) findViewById(R.id.after1);
		after2 = (LinearLayout) findViewById(R.id.after2);
		before2 = (TextView) findViewById(R.id.before2);

		card_layout = (LinearLayout) findViewById(R.id.card_layout);
		card_img = (ImageView) findViewById(R.id.card_img);
		card_name = (TextView) findViewById(R.id.card_name);
		card_gs = (TextView) findViewById(R.id.card_gs);
		card_zw = (TextView) findViewById(R.id.card_zw);

		result_finbtn = (Button) findViewById(R.id.result_finbtn);
		result_trybtn = (Button) findViewById(R.id.result_trybtn);

		head_rightimg = (ImageView) findViewById(R.id.head_rightimg);
		head_rightimg.setBackgroundResource(R.drawable.button_help_selector);
		head_rightimg.setVisibility(View.VISIBLE);

		menu_btn = (ImageView) findViewById(R.id.menu_btn);
		menutop_layout = (RelativeLayout) findViewById(R.id.menutop_layout);
	}

	@Override
	protected void setView() {
		// Attaches the result-message animation, shortened to 100 ms; the title is set, the menu
		// shown and the back button hidden.
		showAction = AnimationUtils.loadAnimation(this, R.anim.my_animation);
		showAction.setDuration(100);
		card_resultmsg.setAnimation(showAction);

		head_text.setText(getString(R.string.invite_face));
		menutop_layout.setVisibility(View.VISIBLE);
		head_leftbtn.setVisibility(View.GONE);
	}

	/**
	 * Shows the cached own card without animation and stores the screen width for the swipe
	 * thresholds. It then either asks to turn on GPS or goes straight to Backstage; both dialog
	 * buttons also end in Backstage, so setup goes on whatever the user picks.
	 */
	@Override
	protected void processLogic() {
		sourcePerson = PersonCardKeeper.read(mContext);
		initMyCard(true);

		windowWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		switchInvite(true);
		if (!GpsUtils.isGPSOPen(mContext)) {
			showConfirmPrompt("", "开启GPS，邀请更方便。\n是否现在开启？", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					Backstage();
				}
			}, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					GpsUtils.openGPSSetting(mContext);
					Backstage();
				}
			});
		} else {
			Backstage();
		}
	}

	/**
	 * result_trybtn is not wired here; getFaceSalerInfoTask binds it to the card it matched.
	 */
	@Override
	protected void setListener() {
		menu_btn.setOnClickListener(this);
		result_finbtn.setOnClickListener(this);
		head_leftbtn.setOnClickListener(new View.OnClickListener() {
			/** 取消邀请 */
			@Override
			public void onClick(View arg0) {
				// With a pending match, the screen closes only after the server confirms the
				// cancel; otherwise it closes at once.
				if (destPerson != null) {
					cancelRequest(destPerson, true);
				} else {
					finish();
				}
			}
		});
		// Opens the help overlay with request code 100 and shows the pressed icon until
		// onActivityResult restores it.
		head_rightimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MaskActivity.class);
				head_rightimg.setBackgroundResource(R.drawable.button_help_pressed);
				startActivityForResult(intent, 100);
			}
		});
	}

	/**
	 * true shows the pre-match hint and hides both post-match blocks; false does the opposite.
	 */
	private void switchInvite(boolean isBefore) {
		if (isBefore) {
			before2.setVisibility(View.VISIBLE);
			after1.setVisibility(View.GONE);
			after2.setVisibility(View.GONE);
		} else {
			before2.setVisibility(View.GONE);
			after1.setVisibility(View.VISIBLE);
			after2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Final setup step. It shows the help overlay only on the first run, after which isFirstHead
	 * is stored as false. It then loads the token, enables card dragging and starts location
	 * tracking so later lookups have coordinates.
	 */
	private void Backstage() {
		if (CacheAppData.readBoolean(this, "isFirstHead", true)) {
			Intent intent = getIntent();
			intent.setClass(mContext, MaskActivity.class);
			startActivityForResult(intent, 100);
			head_rightimg.setBackgroundResource(R.drawable.button_help_pressed);
			CacheAppData.keepBoolean(this, "isFirstHead", false);
		}
		token = AccessTokenKeeper.read(mContext);
		card_layout.setOnTouchListener(this);
		location.startLocation(mContext);
	}

	/**
	 * Resets the help icon for any returning request, not only code 100.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		head_rightimg.setBackgroundResource(R.drawable.button_help_normal);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The finish button returns to HomeActivity after setHomeMenu and closes this screen; the menu
	 * button opens the face-invite menu.
	 */
	@Override
	public void onClickEvent(View v) {

		switch (v.getId()) {
		case R.id.result_finbtn:
			Intent finindexintent = new Intent();
			BaseFActivity.setHomeMenu();
			finindexintent.setClass(this, HomeActivity.class);
			startActivity(finindexintent);
			finish();
			break;
		case R.id.menu_btn:
			showMenu(GlobalConstants.RESULT_MENU_FACE);
			break;
		default:
			break;
		}
	}

	/** 左右滑动名片的Touch事件 */
	@Override
	public boolean onTouchEvent(View v, MotionEvent event) {
		// 没有网络，不进行操作
		if (!NetUtil.checkNet(mContext)) {
			// Without network the touch is refused by returning false, so no drag or lookup
			// starts.
			ShowMessage.ShowToast(this, "请检查你的网络");
			return false;
		}

		switch (v.getId()) {
		case R.id.card_layout:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Remembers the press position so the first move measures from here.
				startX = (int) event.getRawX();
				if (resetTop > 0) {
					resetLeft = card_layout.getLeft();
					resetRight = card_layout.getRight();
					resetTop = card_layout.getTop();
					resetBottom = card_layout.getBottom();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Shifts the card horizontally by the distance since the last event and keeps its
				// top and bottom; startX is then reset, so each move applies only its own step.
				int x = (int) event.getRawX();
				int dx = x - startX;

				int l = card_layout.getLeft();
				int r = card_layout.getRight();
				int t = card_layout.getTop();
				int b = card_layout.getBottom();
				l += dx;
				r += dx;

				card_layout.layout(l, t, r, b);
				startX = (int) event.getRawX();
				break;
			case MotionEvent.ACTION_UP:
				Animation animation2;
				// 初始的左边距
				int leftx = (windowWidth - card_layout.getWidth()) / 2;
				// leftx and rightx are the card's edges if it were centred in the window. For
				// example, a window of 1080 and a card of 600 give 240 and 840, so a card with its
				// left edge at 300 (right edge 900) takes only the right-swipe branch. Dragging
				// keeps the width, so at most one branch fires, and a card exactly centred fires
				// neither.
				int rightx = windowWidth / 2 + card_layout.getWidth() / 2;
				if (card_layout.getLeft() > leftx) {
					// 向右滑出，获取销售名片
					animation2 = new TranslateAnimation(card_layout.getLeft() / 2, windowWidth + card_layout.getWidth(),
							0, 0);
					// Fill-after keeps the card at the end of its 500 ms slide, and the view is
					// then hidden until initPersonCard shows a card again.
					animation2.setDuration(500);
					animation2.setFillAfter(true);
					card_layout.startAnimation(animation2);
					card_layout.setVisibility(View.GONE);
					// 0 records a right swipe for the next card's slide-in.
					new getFaceSalerInfoTask(0).execute();
				}
				if (card_layout.getRight() < rightx) {
					// 向左滑出，获取销售名片
					animation2 = new TranslateAnimation(card_layout.getRight() - card_layout.getWidth(),
							-(windowWidth + card_layout.getWidth()), 0, 0);
					animation2.setDuration(500);
					animation2.setFillAfter(true);
					card_layout.startAnimation(animation2);
					card_layout.setVisibility(View.GONE);
					// 1 records a left swipe.
					new getFaceSalerInfoTask(1).execute();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * 获取我的名片
	 */
	public void initMyCard() {
		// Not the first display, so the card slides in using the last swipe direction.
		initMyCard(false);
	}

	/**
	 * Hides any lookup-failure message and redraws the customer's own card.
	 */
	public void initMyCard(boolean isInit) {
		card_resultmsg.setVisibility(View.GONE);
		initPersonCard(sourcePerson, true, isInit);
	}

	// 初始化名片信息
	public void initPersonCard(MPersonCard bean, boolean isMy, boolean isInit) {
		// isMy also switches back to the pre-match layout, and blank names fall back to 我 or 销售.
		// Any exception, such as a null card, is printed and leaves the views as far as they got.
		try {
			if (isMy) {
				switchInvite(true);
				if (StringUtil.isEmpty(bean.getPersonName())) {
					card_name.setText("我");
				} else {
					card_name.setText(bean.getPersonName());
				}
			} else {
				if (StringUtil.isEmpty(bean.getPersonName())) {
					card_name.setText("销售");
				} else {
					card_name.setText(bean.getPersonName());
				}
			}
			// An empty company or position is made INVISIBLE rather than GONE, so the card keeps
			// its line spacing.
			if (StringUtil.isEmpty(bean.getCompanyName())) {
				card_gs.setVisibility(View.INVISIBLE);
			} else {
				card_gs.setText(bean.getCompanyName());
				card_gs.setVisibility(View.VISIBLE);
			}
			if (StringUtil.isEmpty(bean.getPosition())) {
				card_zw.setVisibility(View.INVISIBLE);
			} else {
				card_zw.setText(bean.getPosition());
				card_zw.setVisibility(View.VISIBLE);
			}
			// The default avatar is set first. A bitmap returned at once by updateAvatarDrawable
			// replaces it after toRoundCorner with 100, and an AvatorShowCallback is handed to the
			// same call.
			card_img.setImageResource(R.drawable.avatar_default);
			final Bitmap headnetbitmap = AttachLoadUtil.updateAvatarDrawable(mContext, bean.getPersonID(), "2",
					card_img, 0, new AvatorShowCallback(this, 100));
			if (headnetbitmap != null) {
				card_img.setImageBitmap(AttachLoadUtil.toRoundCorner(mContext, headnetbitmap, 100));
			}

			// Skipped on first display; otherwise the card slides in over 500 ms, from the right
			// when leftandright is 0 and from the left when it is 1, ending at its laid-out
			// position.
			if (!isInit) {
				Animation animation;
				if(leftandright == 0){
					 animation = new TranslateAnimation(card_layout.getWidth(), 0,
							0, 0);
				}else{
					animation = new TranslateAnimation(-card_layout.getWidth(), 0,
							0, 0);
				}
				animation.setDuration(500);
				animation.setFillAfter(true);
				card_layout.startAnimation(animation);
			}
			card_layout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消邀请
	 */
	public void cancelRequest(final MPersonCard result, final boolean isBack) {
		// Sends the cancel for the card's company and person IDs off the UI thread. On success it
		// either finishes (isBack) or goes back to the own card with the menu and dragging
		// restored. On failure it keeps the current state and shows a retry toast.
		new AsyncTask<Void, Void, Boolean>() {
			protected void onPreExecute() {
				progressShow("取消中...", false);
			}

			protected Boolean doInBackground(Void... params) {
				return service.transCancelInvite(result.getCompanyID(), result.getPersonID(), token.getAccess_token());
			};

			protected void onPostExecute(Boolean result) {
				progressHide();
				if (result) {
					if (isBack) {
						finish();
					} else {
						destPerson = null;
						menutop_layout.setVisibility(View.VISIBLE);
						initMyCard();
						card_layout.setOnTouchListener(InviteFaceMActivity.this);
					}
				} else {
					ShowMessage.ShowToast(mContext, "网络不好，请重试");
				}
			};
		}.execute();
	}

	/**
	 * Stops the location updates started in Backstage.
	 */
	@Override
	protected void onDestroy() {
		location.stopLocation();
		super.onDestroy();
	}

	/**
	 * Registers the device by its IMEI, then logs in with credentials built from it: username "sn"
	 * plus the IMEI's hashCode, and the IMEI as password. The progress dialog stays up through the
	 * login and is hidden in onHandleFinal; a null registration hides it and shows an error toast.
	 */
	class RegMicCode extends AsyncTask<Void, Void, MPersonCard> {
		protected void onPreExecute() {
			progressShow("初始化...", false);
		}

		@Override
		protected MPersonCard doInBackground(Void... params) {
			MPersonCard bean = null;
			try {
				bean = service.getMicCodeReg(pUtil.getImei());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(MPersonCard bean) {
			if (bean == null) {
				progressHide();
				ToastUtil.showMessage(mContext, "初始化数据失败，请稍候再试");
			} else {
				sourcePerson = bean;
				// firstTime is stored only when empty for this person ID, so later registrations
				// keep the earliest time.
				if (StringUtil.isEmpty(CacheAppData.read(mContext, "firstTime" + bean.getPersonID())))
					CacheAppData.keep(mContext, "firstTime" + bean.getPersonID(), TimeUtil.getTime());
				CacheAppData.keep(mContext, "username", "sn" + pUtil.getImei().hashCode());
				CacheAppData.keep(mContext, "password", pUtil.getImei());
				CacheUserData.keep(mContext, "personId", bean.getPersonID());
				ServiceFactory.getOauthService(mContext).oauth("sn" + pUtil.getImei().hashCode(), pUtil.getImei(),
						new DefaultDataCallbackHandler<Void, Void, AccessToken>(errorHandler) {
							@Override
							public void onHandleFinal() {
								progressHide();
								super.onHandleFinal();
							}

							@Override
							public void onSuccess(AccessToken result) {
								super.onSuccess(result);
								// Dragging is enabled only once a token exists, and the registered
								// card is kept through PersonCardKeeper.
								token = result;
								PersonCardKeeper.keep(mContext, sourcePerson);
								card_layout.setOnTouchListener(InviteFaceMActivity.this);
							}
						});
			}
		}
	}

	/**
	 * Looks up a salesperson near the current location after a swipe; the constructor argument is
	 * the swipe direction.
	 */
	private class getFaceSalerInfoTask extends AsyncTask<Void, Void, MPersonCard> {
		public getFaceSalerInfoTask(int leftRight) {
			super();
			// Written in the constructor, before execute, so initPersonCard sees this swipe's
			// direction.
			leftandright = leftRight;
		}

		@Override
		protected void onPreExecute() {

			// Network is checked again; without it the task is cancelled before doInBackground and
			// the own card is brought back.
			if (NetUtil.checkNet(mContext)) {
				progressShow("销售的名片就要飞过来了…", false);
			} else {
				ShowMessage.ShowToast(InviteFaceMActivity.this, "请检查你的网络");
				cancel(true);
				initMyCard();
			}
		}

		@Override
		protected MPersonCard doInBackground(Void... params) {
			return service.getFaceSalerInfo(location.getLongitude(), location.getLatitude(), token.getAccess_token());
		}

		@Override
		protected void onPostExecute(final MPersonCard result) {
			try {
				progressHide();
				// No match: shows the retry message and restores the own card through runnable
				// after 1000 ms.
				if (result == null) {
					card_resultmsgtext.setText("飞丢了,再试一次");
					card_resultmsg.setVisibility(View.VISIBLE);
					handler.postDelayed(runnable, 1000);
				} else {
					// A match turns off dragging, switches to the post-match layout and slides the
					// salesperson card in. The try button is bound to cancel this card without
					// leaving, and the menu is hidden while the invite is pending.
					destPerson = result;
					card_layout.setOnTouchListener(null);
					switchInvite(false);
					initPersonCard(destPerson, false, false);
					result_trybtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							cancelRequest(result, false);
						}
					});
					menutop_layout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Runnable runnable = new Runnable() {
		public void run() {
			// Removing its own pending posts first means several failures within a second restore
			// the card only once.
			handler.removeCallbacks(runnable);
			initMyCard();
		}
	};
}
