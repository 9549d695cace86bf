/*
 * Shows a person's card in one of two modes chosen by the "edit" intent extra. With no extra, it
 * fetches another person's card by personID and communityID and offers message, SMS, call and
 * email actions. With the extra, it shows the current user's own card, either as a small name,
 * phone and avatar panel or as the full scroll view, depending on the cached "person_role". Cards
 * arrive through service callbacks, the local cache or GetInfoTask into personCard, and
 * initPersonInfo renders whatever personCard holds, so it must run after personCard is set. In
 * own-card mode, onResume re-reads the cached card so the screen reflects the cache each time it
 * returns to the foreground.
 */
package com.cydetia.customer.contact.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.callback.impl.AvatorShowCallback;
import com.cydetia.customer.message.activity.DialogueActivity;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.AttachLoadUtil;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.base.cache.PersonCardKeeper;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.customer.util.NetUtil;
import com.cydetia.mobile.esn.model.person.MPersonCard;

public class PersonInfoActivity extends BaseMActivity implements View.OnClickListener
{
	
	/**
	 * Created in processLogic and used only by GetInfoTask's background fetch.
	 */
	CydeTiaCustomerService djcService = null;

	private ImageButton	head_leftbtn, sendmsg_btn, callmobile_btn, sendemail_btn, call_btn;

	private Button	add_btn,head_rightbtn;

	private ImageView	head_img, info_line1, info_line2, info_line3, info_line4,info_line5 , simple_avater;

	private TextView	head_text, saler_name, saler_companyname, saler_groupname, saler_jobname, saler_mobilenum, saler_callnum,
			saler_email, saler_addr, saler_resume , simple_name , simple_phone;
	
	private LinearLayout info_layout1,info_layout2,info_layout3,info_layout4 ,info_layout5;
	private ScrollView person_info_normal;
	private RelativeLayout head_layout , person_info_simple;
	
	/**
	 * Stays null until a callback, GetInfoTask or the cache supplies it; the click handlers
	 * dereference it, so a tap before loading throws.
	 */
	private MPersonCard personCard;
	
	/**
	 * In detail mode these come from the intent; in own-card mode onResume copies them from the
	 * cached card. personID also keys avatar loading and is compared with SYSTEM_ID.
	 */
	private String personID = "" , communityID = "";
	
	/**
	 * An absent or empty value means viewing someone else's card; any non-empty value selects
	 * own-card mode. It is checked in processLogic, onResume and initPersonInfo.
	 */
	String edit = "";
	/**
	 * Read from CacheUserData with default 0 each time own-card mode sets up or resumes;
	 * initPersonInfo and GetInfoTask branch on it to pick the simple or full layout.
	 */
	private int userType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// mContext is used later by service calls, toasts and avatar loading, including from
		// callbacks.
		mContext = this;
	}

	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.activity_person_info);
	}

	@Override
	protected void getView()
	{
		
		head_layout = (RelativeLayout)findViewById(R.id.head_layout);
		head_text = (TextView)head_layout.findViewById(R.id.head_text);
		head_leftbtn = (ImageButton)head_layout.findViewById(R.id.head_leftbtn);
		head_rightbtn = (Button)head_layout.findViewById(R.id.head_rightbtn);
		
		person_info_normal = (ScrollView) findViewById(R.id.person_info_normal);
		person_info_simple = (RelativeLayout) findViewById(R.id.person_info_simple);
		simple_avater = (ImageView) findViewById(R.id.simple_avater);
		simple_name = (TextView) findViewById(R.id.simple_name);
		simple_phone = (TextView) findViewById(R.id.simple_phone);
		
		head_img = (ImageView)findViewById(R.id.head_img);
		
		saler_name = (TextView)findViewById(R.id.saler_name);
		saler_companyname = (TextView)findViewById(R.id.saler_companyname);
		saler_groupname = (TextView)findViewById(R.id.saler_groupname);
		saler_jobname = (TextView)findViewById(R.id.saler_jobname);
		saler_mobilenum = (TextView)findViewById(R.id.saler_mobilenum);
		saler_callnum = (TextView)findViewById(R.id.saler_callnum);
		saler_email = (TextView)findViewById(R.id.saler_email);
		saler_addr = (TextView)findViewById(R.id.saler_addr);
		saler_resume = (TextView)findViewById(R.id.saler_resume);
		
		sendmsg_btn = (ImageButton)findViewById(R.id.sendmsg_btn);
		callmobile_btn = (ImageButton)findViewById(R.id.callmobile_btn);
		call_btn = (ImageButton)findViewById(R.id.call_btn);
		sendemail_btn = (ImageButton)findViewById(R.id.sendemail_btn);
		
		info_layout1 = (LinearLayout)findViewById(R.id.info_layout1);
		info_layout2 = (LinearLayout)findViewById(R.id.info_layout2);
		info_layout3 = (LinearLayout)findViewById(R.id.info_layout3);
		info_layout4 = (LinearLayout)findViewById(R.id.info_layout4);
		info_layout5 = (LinearLayout)findViewById(R.id.info_layout5);
		
		info_line1 = (ImageView)findViewById(R.id.info_line1);
		info_line2 = (ImageView)findViewById(R.id.info_line2);
		info_line3 = (ImageView)findViewById(R.id.info_line3);
		info_line4 = (ImageView)findViewById(R.id.info_line4);
		info_line5 = (ImageView)findViewById(R.id.info_line5);
		
		add_btn = (Button)findViewById(R.id.add_btn);
	}

	@Override
	protected void setView()
	{
	}

	@Override
	protected void setListener()
	{
		head_leftbtn.setOnClickListener(this);
		sendmsg_btn.setOnClickListener(this);
		callmobile_btn.setOnClickListener(this);
		call_btn.setOnClickListener(this);
		sendemail_btn.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		// head_rightbtn gets a listener in both modes, but processLogic makes it visible only in
		// own-card mode.
		head_rightbtn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v)
	{
		switch (v.getId())
		{
			case R.id.add_btn:
			{
				// Asks the message service for a message id for this person and company. On
				// success, it opens DialogueActivity for a result so that onActivityResult can
				// close this screen. The button is hidden in own-card mode and for SYSTEM_ID.
				ServiceFactory.getMessageService(mContext).getMessageId(personID, personCard.getPersonName(), personCard.getCompanyID(), new DefaultDataCallbackHandler<Void,Void,Long>(errorHandler){
					@Override
					public void onSuccess(Long result){
						super.onSuccess(result);
						Intent intent = new Intent();
						intent.setClass(mContext, DialogueActivity.class);
						intent.putExtra("fromCommunityID", personCard.getCompanyID());
			        	// The Long id is narrowed with intValue, so values outside int range wrap.
			        	intent.putExtra("messageId",result.intValue());
			        	intent.putExtra("fromName", personCard.getPersonName());
			        	intent.putExtra("fromPersonID", personID);
			        	startActivityForResult(intent, GlobalConstants.REQUEST_SEND_MESSAGE);
					}
				});
			}
			break;
			case R.id.sendmsg_btn:
			{
				try
				{
					// Opens an SMS composer with an empty body. Any exception, such as no matching
					// app or a null personCard, is caught and only logged, so the screen stays as
					// it was.
					Uri senduri = Uri.parse("smsto:" + personCard.getMobile());
					Intent sendit = new Intent(Intent.ACTION_SENDTO, senduri);
					sendit.putExtra("sms_body", "");
					startActivity(sendit);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
			case R.id.callmobile_btn:
			{
				try
				{
					// ACTION_CALL dials at once rather than opening the dialer. It needs the
					// CALL_PHONE permission, and a SecurityException lands in the generic catch.
					Intent telit = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + personCard.getMobile()));
					startActivity(telit);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
			case R.id.call_btn:
			{
				try
				{
					Intent callit = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + personCard.getOfficePhone()));
					startActivity(callit);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
			case R.id.sendemail_btn:
			{
				try
				{
					// The message/rfc822 type makes the chooser offer mail apps. EXTRA_EMAIL must
					// be a String array, even for one address.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL, new String[] { personCard.getEmail() });
					startActivity(Intent.createChooser(i, "选择工具"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
			case R.id.head_leftbtn:
			{
				finish();
			}
			break;
			case R.id.head_rightbtn:{
				Intent editintent = new Intent();
				editintent.setClass(PersonInfoActivity.this, PersonInfoEditActivity.class);
				// This passes the card itself as an extra, so MPersonCard must be Serializable or
				// Parcelable for this overload. No result is awaited; own-card mode re-reads the
				// cache in onResume instead.
				editintent.putExtra("personCard", personCard);
				startActivity(editintent);
			}
			break;
		}
	}

	@Override
	protected void processLogic()
	{
		// head_leftbtn and head_text are used here, so getView must already have run.
		djcService = new CydeTiaCustomerService(mContext);
		head_leftbtn.setVisibility(View.VISIBLE);
		edit = getIntent().getStringExtra("edit");
		if(StringUtil.isEmpty(edit)){
			head_text.setText("详细信息");
			// In detail mode, ids come only from the intent; a missing extra leaves them null for
			// the fetch.
			personID = getIntent().getStringExtra("personID");
			communityID = getIntent().getStringExtra("communityID");
			
			// A null result leaves personCard unchanged and the fields unrendered.
			ServiceFactory.getPersonService(mContext).findPersonCard(personID, communityID
					, new DefaultDataCallbackHandler<Void,Void,MPersonCard>(errorHandler){
					@Override
					public void onSuccess(MPersonCard result){
						super.onSuccess(result);
						if(result != null){
							personCard = result;
							initPersonInfo();
						}
					}
				});
		}else{
			head_text.setText("我的名片");
			// role 4 shows the simple card, any other role the full one
			userType = CacheUserData.readInt(this, "person_role", 0);
			if (userType == GlobalConstants.USER_TYPE_REGIST) {
				person_info_simple.setVisibility(View.VISIBLE);
				person_info_normal.setVisibility(View.GONE);
			}else{
				person_info_simple.setVisibility(View.GONE);
				person_info_normal.setVisibility(View.VISIBLE);
			}
			head_rightbtn.setVisibility(View.VISIBLE);
			head_rightbtn.setText("编辑");
			// The server copy replaces whatever onResume rendered from the cache. The toast shows
			// on every successful load, including the first.
			ServiceFactory.getPersonService(mContext).CurrPersonCard("1", new DefaultDataCallbackHandler<Void,Void,MPersonCard>(errorHandler){
				@Override
				public void onSuccess(MPersonCard result){
					super.onSuccess(result);
					if(result != null){
						personCard = result;
						initPersonInfo();
						ToastUtil.showMessage(mContext, "更新成功");
					}
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// Only RESULT_SEND_MESSAGE from the dialogue closes this screen; any other result
			// keeps it open.
			case GlobalConstants.REQUEST_SEND_MESSAGE:
			{
				if (resultCode == GlobalConstants.RESULT_SEND_MESSAGE)
				{
					finish();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume()
	{
		// Only own-card mode refreshes here. The role is re-read first because initPersonInfo
		// chooses its layout from userType.
		if(!StringUtil.isEmpty(edit)){
			//刷新
			userType = CacheUserData.readInt(this, "person_role", 0);
			if (userType == GlobalConstants.USER_TYPE_REGIST) {
				person_info_simple.setVisibility(View.VISIBLE);
				person_info_normal.setVisibility(View.GONE);
			}else{
				person_info_simple.setVisibility(View.GONE);
				person_info_normal.setVisibility(View.VISIBLE);
			}
			// PersonCardKeeper.read may give null; initPersonInfo then does nothing and earlier
			// views stay.
			personCard = PersonCardKeeper.read(mContext);
			// personID and communityID are taken from the cached card before initPersonInfo loads
			// the avatar with them.
			if (personCard != null) {
				personID = personCard.getPersonID();
				communityID = personCard.getCompanyID();
			}
			initPersonInfo();
		}
		super.onResume();
	}
	
	private void initPersonInfo()
	{
		// Without a card nothing is touched, so callers may call this before data arrives.
		if (personCard!= null){
			// Own-card mode with the regist role fills only the simple panel and returns before
			// the full fields, the SYSTEM_ID check and the detail rows.
			if(!StringUtil.isEmpty(edit)){
				if(userType == GlobalConstants.USER_TYPE_REGIST){
					if(StringUtil.isEmpty(personCard.getPersonName())){
						simple_name.setVisibility(View.GONE);
					}else{
						simple_name.setText(personCard.getPersonName());
						simple_name.setVisibility(View.VISIBLE);
					}
					if(StringUtil.isEmpty(personCard.getMobile())){
						simple_phone.setVisibility(View.GONE);
					}else{
						simple_phone.setText(personCard.getMobile());
						simple_phone.setVisibility(View.VISIBLE);
					}
					// When updateAvatarDrawable returns a bitmap, it is rounded with radius
					// argument 100 and set at once; a null return leaves the image view as it is
					// here.
					Bitmap headnetbitmap = AttachLoadUtil.updateAvatarDrawable(mContext, personID, "1", simple_avater, 0,
							new AvatorShowCallback(PersonInfoActivity.this, 100));
					if (headnetbitmap != null) {
						simple_avater.setImageBitmap(AttachLoadUtil.toRoundCorner(mContext, headnetbitmap, 100));
					}
					return;
				}
				// In own-card full mode, all contact actions and add_btn are hidden.
				sendmsg_btn.setVisibility(View.GONE);
				callmobile_btn.setVisibility(View.GONE);
				call_btn.setVisibility(View.GONE);
				sendemail_btn.setVisibility(View.GONE);
				add_btn.setVisibility(View.GONE);
			}
			// The SYSTEM_ID card gets the fixed service icon and no add button in either mode, and
			// its avatar is never loaded.
			if(GlobalConstants.SYSTEM_ID.equals(personID)){
				add_btn.setVisibility(View.GONE);
				head_img.setImageResource(R.drawable.icon_service);
			}else{
				// add_btn is shown only in detail mode; own-card mode has already hidden it above.
				if(StringUtil.isEmpty(edit)){
					add_btn.setVisibility(View.VISIBLE);
				}
				Bitmap headnetbitmap = AttachLoadUtil.updateAvatarDrawable(mContext, personID, "1", head_img, 1,
						new AvatorShowCallback(PersonInfoActivity.this, 100));
				if (headnetbitmap != null) {
					head_img.setImageBitmap(AttachLoadUtil.toRoundCorner(mContext, headnetbitmap, 100));
				}
			}
			// oppHTML is applied to name, company, department, position, address and biography,
			// but not to mobile, office phone or email.
			saler_name.setText(StringUtil.oppHTML(personCard.getPersonName()));
			saler_companyname.setText(StringUtil.oppHTML(personCard.getCompanyName()));
			saler_groupname.setText(StringUtil.oppHTML(personCard.getDepartment()));
			saler_jobname.setText(StringUtil.oppHTML(personCard.getPosition()));
			// A detail row shows only when the card has that field, so an empty field hides the row
			// an earlier card showed.
			if (!StringUtil.isEmpty(personCard.getMobile())){
				info_layout1.setVisibility(View.VISIBLE);
				info_line1.setVisibility(View.VISIBLE);
				saler_mobilenum.setText(personCard.getMobile());
			} else {
				info_layout1.setVisibility(View.GONE);
				info_line1.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(personCard.getOfficePhone())){
				info_layout2.setVisibility(View.VISIBLE);
				info_line2.setVisibility(View.VISIBLE);
				saler_callnum.setText(personCard.getOfficePhone());
			} else {
				info_layout2.setVisibility(View.GONE);
				info_line2.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(personCard.getEmail())){
				info_layout3.setVisibility(View.VISIBLE);
				info_line3.setVisibility(View.VISIBLE);
				saler_email.setText(personCard.getEmail());
			} else {
				info_layout3.setVisibility(View.GONE);
				info_line3.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(personCard.getOfficeAddress())){
				info_layout4.setVisibility(View.VISIBLE);
				info_line4.setVisibility(View.VISIBLE);
				saler_addr.setText(StringUtil.oppHTML(personCard.getOfficeAddress()));
			} else {
				info_layout4.setVisibility(View.GONE);
				info_line4.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(personCard.getBiography())){
				info_layout5.setVisibility(View.VISIBLE);
				info_line5.setVisibility(View.VISIBLE);
				saler_resume.setText(StringUtil.oppHTML(personCard.getBiography()));
			} else {
				info_layout5.setVisibility(View.GONE);
				info_line5.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Fetches the card through djcService on a worker thread and renders it in onPostExecute. Its
	 * own copy of edit shadows the activity field, so the mode is fixed at construction.
	 */
	class GetInfoTask extends AsyncTask<Object, Void, MPersonCard>
	{
		String edit = "";
		public GetInfoTask(String edit)
		{
			super();
			this.edit = edit;
		}
		@Override
		protected void onPreExecute()
		{
			// Cancelling in onPreExecute skips doInBackground and onPostExecute, which is why no
			// progressHide is needed on this path: no progress dialog was shown.
			if (!NetUtil.checkNet(mContext))
			{
				ToastUtil.showMessage(mContext, "请检查网络");
				cancel(true);
			}
			else
			{
				progressShow("数据加载中...", false);
			}
		}
		
		@Override
		protected MPersonCard doInBackground(Object... params)
		{
			MPersonCard bean = null;
			// Detail mode reads personID and communityID from the activity fields at run time.
			if (StringUtil.isEmpty(edit))
			bean = djcService.getSalerInfo(personID, communityID);
			else
			{
				bean = djcService.getCurrUserInfo();
				if (bean != null)
				{
					// Only a non-null own card is cached, so a failed fetch keeps the last cached
					// card for onResume to read.
					PersonCardKeeper.keep(mContext, bean);
				}
			}
			return bean;
		}
		
		@Override
		protected void onPostExecute(MPersonCard resultbean)
		{
			// The progress dialog is hidden before the null check, so it closes even when the
			// fetch returns nothing.
			progressHide();
			if (resultbean != null){
				personCard = resultbean;
				if(StringUtil.isEmpty(edit)){
					initPersonInfo();
				}else{
					// This repeats initPersonInfo's simple-panel branch using the activity's
					// userType. For other roles it hides the action buttons and then delegates to
					// initPersonInfo for the full layout.
					if(userType == GlobalConstants.USER_TYPE_REGIST){
						if(resultbean != null){
							if(StringUtil.isEmpty(personCard.getPersonName())){
								simple_name.setVisibility(View.GONE);
							}else{
								simple_name.setText(personCard.getPersonName());
								simple_name.setVisibility(View.VISIBLE);
							}
							if(StringUtil.isEmpty(personCard.getMobile())){
								simple_phone.setVisibility(View.GONE);
							}else{
								simple_phone.setText(personCard.getMobile());
								simple_phone.setVisibility(View.VISIBLE);
							}
							Bitmap headnetbitmap = AttachLoadUtil.updateAvatarDrawable(mContext, personID, "1", simple_avater,
									0, new AvatorShowCallback(PersonInfoActivity.this, 100));
							if (headnetbitmap != null) {
								simple_avater.setImageBitmap(AttachLoadUtil.toRoundCorner(mContext, headnetbitmap, 100));
							}
						}
						return;
					}
					sendmsg_btn.setVisibility(View.GONE);
					callmobile_btn.setVisibility(View.GONE);
					call_btn.setVisibility(View.GONE);
					sendemail_btn.setVisibility(View.GONE);
					add_btn.setVisibility(View.GONE);
					initPersonInfo();
				}
			}
		}
		
	}
	
}
