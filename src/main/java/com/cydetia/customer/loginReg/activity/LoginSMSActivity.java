/*
 * Lets a user join with a phone number and an invite code, then logs them in, or sends them to
 * registration or login. Text watchers on both fields switch the join button between two
 * background drawables, depending on whether both fields hold text. Clicking join checks the
 * network and both inputs, then runs AddInviteSpace, which calls joinCommunity off the UI thread
 * and maps the reply code to a result label. onPostExecute acts on that label, using the phone
 * number, invite code and reply bean stored in fields shared by the task and the activity. On
 * success it decodes the returned password, requests an OAuth token and caches user data before
 * opening the home screen.
 */
package com.cydetia.customer.loginReg.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.HomeActivity;
import com.cydetia.customer.activity.base.BaseFActivity;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.model.CsFirstInvieResultBean;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.Base64Util;
import com.cydetia.customer.util.NetUtil;
import com.cydetia.customer.util.ShowMessage;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.customer.util.TimeUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.mobile.esn.model.person.MPersonCard;

public class LoginSMSActivity extends BaseMActivity implements View.OnClickListener {
	
	private RelativeLayout   head_layout;              //标题布局
	private TextView         head_text;                //标题
	private ImageButton      head_leftbtn;             //标题左侧按钮
	
	private LinearLayout     invite_addlayout;         //加入按钮

	private EditText         invite_mobile;            //手机号
	private EditText         invite_num;               //邀请码
	
	/**
	 * Created in processLogic; doInBackground calls joinCommunity on it, so it must be set before
	 * a join task runs.
	 */
	CydeTiaCustomerService djcService = null ;
	private String mobileNum = "";
	private String inviteNum = "" ;
	
	/**
	 * Written by doInBackground and read later by onPostExecute and the OAuth callback, so it
	 * holds the reply of the latest join request.
	 */
	CsFirstInvieResultBean  cfirBean = null ;
	
	/**
	 * Counts invite-code error replies since it was last reset to 0; the INVITE_CODE_ERROR branch
	 * shows how it cycles.
	 */
	private int requestCount = 0;    //记录重复请求的次数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		mContext = this;
	}

	@Override
	protected void loadViewLayout() {
		setContentView( R.layout.activity_login_sms );
	}

	@Override
	protected void getView() {
		head_layout = (RelativeLayout) findViewById( R.id.head_layout );
		head_text = (TextView) head_layout.findViewById( R.id.head_text );
		head_leftbtn = (ImageButton) head_layout.findViewById( R.id.head_leftbtn );
		
		invite_addlayout = (LinearLayout) findViewById( R.id.invite_addlayout );
		invite_mobile = (EditText) findViewById( R.id.invite_mobile );
		invite_num = (EditText) findViewById( R.id.invite_num );
	}

	@Override
	protected void setView() {
		head_text.setText( "有销售邀请我" );
	}

	@Override
	protected void processLogic() {
		djcService=new CydeTiaCustomerService( mContext );
	}

	@Override
	protected void setListener() {
		head_leftbtn.setOnClickListener( this );
		invite_addlayout.setOnClickListener( this );
		
		//手机号发生改变
		invite_mobile.addTextChangedListener( new TextWatcher()
		{
			public void onTextChanged( CharSequence s, int arg1, int arg2, int arg3 )
			{
			}

			public void beforeTextChanged( CharSequence s, int arg1, int arg2, int arg3 )
			{
			}

			public void afterTextChanged( Editable s )
			{
				// Both watchers run this same check, so the button turns blue only once both
				// fields hold text, and turns back as soon as either is cleared, whichever field
				// changed.
				if( !StringUtil.isEmpty( invite_mobile.getEditableText().toString() )
						&& !StringUtil.isEmpty( invite_num.getEditableText().toString() ) )
				{
					invite_addlayout.setBackgroundResource( R.drawable.csinvitebluebtn );
				}
				else
				{
					invite_addlayout.setBackgroundResource( R.drawable.csinvitehsbtn );
				}
			}
		} );
		
		//邀请码发生改变
		invite_num.addTextChangedListener( new TextWatcher()
		{

			public void onTextChanged( CharSequence s, int arg1, int arg2, int arg3 )
			{
			}

			public void beforeTextChanged( CharSequence s, int arg1, int arg2, int arg3 )
			{
			}

			public void afterTextChanged( Editable s )
			{
				if( !StringUtil.isEmpty( invite_mobile.getEditableText().toString() )
						&& !StringUtil.isEmpty( invite_num.getEditableText().toString() ) )
				{
					invite_addlayout.setBackgroundResource( R.drawable.csinvitebluebtn );
				}
				else
				{
					invite_addlayout.setBackgroundResource( R.drawable.csinvitehsbtn );
				}
			}
		} );
	}

	@Override
	public void onClickEvent( View v ) {
		
		// Only the join button and the back button are handled; other ids fall through and do
		// nothing.
		switch( v.getId( ) )
		{
			
		case R.id.invite_addlayout:  // 通过邀请码加入
			joinWithInvite();
			break;
		
		case R.id.head_leftbtn:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 校验手机号和邀请码后发起加入请求
	 */
	public void joinWithInvite()
	{
		// Without a network, no input is read and no task starts; only a toast is shown.
		if( NetUtil.checkNet( mContext ) )
		{
			try
			{
				// 获得输入的手机号
				mobileNum = invite_mobile.getText().toString();
				// 对账号进行非空判断
				if(mobileNum != null && !"".equals(mobileNum)&&!"".equals(mobileNum.trim())){
					
					// The invite code is read only after the phone passes its check, so a
					// whitespace-only phone such as "  " gets the phone prompt even if the code is
					// also empty.
					inviteNum = invite_num.getText().toString() ;
					if(inviteNum != null && !"".equals(inviteNum)&&!"".equals(inviteNum.trim())){
						
						// mobileNum and inviteNum are assigned just above, and the background call
						// reads these fields rather than the EditTexts.
						new AddInviteSpace().execute( null, null );
						
					}else {

						ShowMessage.ShowToast( this, "请输入邀请码" );
						
					}
					
				} else {
					
					ShowMessage.ShowToast( this, "请输入正确的手机号码" );
					
				}
				
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}

		}
		else
		{
			ShowMessage.ShowToast( this, "当前网络获取失败，请重试" );
		}
	}
	
	/**
	 * 使用手机号和邀请码加入
	 */
	class AddInviteSpace extends AsyncTask< Object, Void, String >
	{
		@Override
		protected void onPreExecute()
		{
			progressShow( "加入中，请稍后...", false );
		}

		@Override
		protected String doInBackground( Object... params )
		{
			// 请求加入
			cfirBean =  djcService.joinCommunity( mobileNum, inviteNum );
			// A null reply yields FALSE, which ends in the generic failure toast.
			if(cfirBean!=null){
				
				// Reply codes map to labels: "6" to NO_INVITE, "2" to HAVE_REGISTER, "1" to
				// INVITE_CODE_ERROR, and "0" to TRUE only when a person card is present; any other
				// code gives FALSE.
				if("6".equals(cfirBean.getCode())){
					
					return "NO_INVITE";
				} else  if("2".equals(cfirBean.getCode())){
					
					return "HAVE_REGISTER";
					
				} else if("1".equals(cfirBean.getCode())){
					
					return "INVITE_CODE_ERROR";
					
				} else if("0".equals(cfirBean.getCode())){
					
					// Code "0" without a person card counts as failure, because the success path
					// stores that card and builds a cache key from its person ID.
					if(cfirBean.getPersonCard()==null){
							
						return "FALSE";
							
					} else {
							
						return "TRUE";
							
					}
					
				} else{
					
					return "FALSE";
					
				}
				
			} else {
				
				return "FALSE";
				
			}

		}

		@Override
		protected void onPostExecute( String result )
		{
			// TRUE is returned only for a non-null reply with a person card, so cfirBean and its
			// card are present in this branch.
			if( "TRUE".equals( result ) ){
				
				//解码base64
				byte[] pwds = Base64Util.decode( cfirBean.getPassword() );
				// The decoded bytes become text using the platform default charset; this text is
				// used to request the token and, after success, is cached under "password".
				final String pwdString = new String(pwds);
				
				// Caching and navigation happen only in onSuccess; other outcomes go to the
				// errorHandler passed to the handler's constructor.
				ServiceFactory.getOauthService( mContext ).oauth( mobileNum, pwdString,
						new DefaultDataCallbackHandler< Void, Void, AccessToken >(  errorHandler )
						{
							@Override
							public void onSuccess( AccessToken result )
							{
								super.onSuccess( result );
								
								//把 personcard 存储
								MPersonCard bean =  cfirBean.getPersonCard() ;
								CacheUserData.keepPersonCard(mContext, bean);
								
								// The first-time stamp is keyed by person ID and written only when
								// nothing is stored yet, so a repeat join keeps the earlier time.
								if( StringUtil.isEmpty( CacheAppData.read( mContext, "firstTime"+bean.getPersonID() ) ) )
								{
									CacheAppData.keep( mContext, "firstTime"+bean.getPersonID(), TimeUtil.getTime() );
								}
								
								CacheAppData.keep( mContext, "username", mobileNum );
								CacheAppData.keep( mContext, "password", pwdString );
								// The "isFirstRun" flag and the person_role of USER_TYPE_SMS are
								// stored before the home screen opens.
								CacheAppData.keepBoolean( mContext, "isFirstRun", false );
								CacheUserData.keepInt( mContext, "person_role", GlobalConstants.USER_TYPE_SMS );
								ShowMessage.ShowToast( LoginSMSActivity.this, "加入成功" );
								BaseFActivity.setHomeMenu();  // 设置menu菜单
								Intent intent = new Intent(LoginSMSActivity.this, HomeActivity.class);
								startActivity( intent );
								finish();
							}
						} );
				
			} else if("NO_INVITE".equals(result)){

				progressHide();
				// If the reply has no message, nothing appears after the progress dialog hides,
				// and the user stays on this screen.
				if(cfirBean.getMessage()!=null){
					
					showConfirmPrompt( "提示", cfirBean.getMessage(), "取消", new DialogInterface.OnClickListener()
					{
						public void onClick( DialogInterface arg0, int arg1 )
						{
							arg0.dismiss();

						}
					}, "注册", new DialogInterface.OnClickListener()
					{
						public void onClick( DialogInterface arg0, int arg1 )
						{
							arg0.dismiss();
							Intent regIntent = new Intent(LoginSMSActivity.this, LoginRegActivity.class);
							// Registration opens with type 2 and the entered phone number under
							// "phoneCode", so the user does not retype it.
							regIntent.putExtra("type", 2);
							regIntent.putExtra("phoneCode", mobileNum);
							startActivity( regIntent );
							finish();
						}
					} );
				}
				
			} else if("HAVE_REGISTER".endsWith(result)){
				
				progressHide();
				ShowMessage.ShowToast(LoginSMSActivity.this, "该手机已注册过，请直接登录");
				Intent intent2 = new Intent(LoginSMSActivity.this, LoginImmeActivity.class);
				// The entered phone number goes to the login screen under "phone".
				intent2.putExtra( "phone", mobileNum );
				startActivity( intent2 );
				finish();
				
			} else if("INVITE_CODE_ERROR".equals(result)){
				
				progressHide();

				// Worked cycle: the first error moves the count 0→1 with a toast, and the second
				// moves it 1→2 with a toast. The third finds 2, resets to 0 and shows the dialog,
				// so a fourth error starts again with a toast.
				if( requestCount < 2 ){
					
					ToastUtil.showMessage( mContext, "手机号或者验证码错误" );
					requestCount++;
					
				}else {
					
					requestCount = 0;
					
					showConfirmPrompt("出问题了？", "让销售再发个邀请，或者直接注册吧。", "取消", new DialogInterface.OnClickListener()
					{
						public void onClick( DialogInterface arg0, int arg1 )
						{
							arg0.dismiss();

						}
					}, "注册", new DialogInterface.OnClickListener()
					{
						public void onClick( DialogInterface arg0, int arg1 )
						{
							arg0.dismiss();
							Intent regIntent = new Intent(LoginSMSActivity.this, LoginRegActivity.class);
							regIntent.putExtra("type", 2);
							regIntent.putExtra("phoneCode", mobileNum);
							startActivity( regIntent );
							finish();
						}
					});
				}
				
			} else {
				
				// Reached for FALSE, which covers a null reply, an unlisted code, or code "0"
				// without a person card.
				progressHide();
				ShowMessage.ShowToast( LoginSMSActivity.this, "加入失败" );
			}
			
		}
		
	}

}
