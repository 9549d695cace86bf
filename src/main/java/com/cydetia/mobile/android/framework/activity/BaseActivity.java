/*
 * Base FragmentActivity that fixes the start-up order of its subclasses and routes click,
 * long-click and touch callbacks to overridable hooks. onCreate registers the activity with
 * BaseApplication, hides the title bar, sets mContext, then runs the five abstract setup steps in
 * turn. Helpers show and hide one reused progress dialog per activity, build confirmation dialogs
 * and toasts, and append action lines to a log file. The shared errorHandler checks the network
 * before a task, hides progress when it ends and, on a login-expired error, shows a re-login
 * dialog guarded by a static flag shared by all activities.
 */
package com.cydetia.mobile.android.framework.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;
import com.cydetia.customer.util.DensityUtil;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.customer.util.NetUtil;
import com.cydetia.mobile.framework.R;

/**
 * Activity抽象基类， 所有的Activity都应该继承自BaseActivity, 不再实现OnClickListener接口用于监听用户操作
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
	/**
	 * Assigned in onCreate before any setup step runs, so subclasses may use it from
	 * loadViewLayout onward; it is null before onCreate.
	 */
	protected Context mContext;

	protected BaseApplication mApplication;
	
	/**
	 * Created on the first progressShow call and reused after that, so its cancelable setting
	 * comes from that first call only.
	 */
	private ProgressLoading mProgressLoading = null;
	
	/**
	 * Keeps the latest dialog from showConfirmPrompt so onDestroy can dismiss it; each new prompt
	 * replaces the reference.
	 */
	private AlertDialog alertDialog = null;

	/**
	 * The first of the five setup steps; onCreate always calls them in the order loadViewLayout,
	 * getView, setView, processLogic, setListener.
	 */
	protected abstract void loadViewLayout();

	protected abstract void getView();

	protected abstract void setView();

	protected abstract void processLogic();

	protected abstract void setListener();

	/**
	 * 页面代理点击事件
	 * 
	 * @param view
	 * */
	protected void onClickEvent(View view) {
	};

	/**
	 * 一个集中的事件，可以为多个按钮注册该事件，主要
	 * 用于长按项目进行操作
	 * 
	 * @param view
	 * @return
	 */
	protected boolean onLongClickEvent(View view) {
		// Returning true marks the long click as consumed.
		return true;
	};

	/**
	 * 一个集中的事件，可以为多个控件注册该事件，主要
	 * 用于屏幕手势变换的情况，所有需要监听手势变换的控件都可以
	 * 调用此方法
	 * 
	 * @param view
	 * @return
	 */
	protected boolean onTouchEvent(View view, MotionEvent event) {
		// This overloads rather than overrides Activity.onTouchEvent(MotionEvent). Returning true
		// consumes the touch for any view that uses this activity as its touch listener.
		return true;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar is hidden before loadViewLayout because Android rejects
		// requestWindowFeature once content has been added.
		super.onCreate(savedInstanceState);

		// 获取Application的实例
		mApplication = (BaseApplication) getApplication();

		// 将当前的Activity加入Application
		mApplication.addActivity(this);

		// 隐藏TitleBar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 实例化对象
		mContext = this;

		// 加载布局
		loadViewLayout();

		// 查找控件
		getView();

		// 设置布局
		setView();

		// 执行逻辑
		processLogic();

		// 添加监听
		setListener();
	}

	/**
	 * Final, so subclasses override onClickEvent instead; a view that registers the activity as
	 * its listener is routed there.
	 */
	@Override
	public final void onClick(View v) {
		onClickEvent(v);
	}

	@Override
	public final boolean onLongClick(View view) {
		return this.onLongClickEvent(view);
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return this.onTouchEvent(view, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Showing dialogs are dismissed before super.onDestroy so none outlives the activity's
		// window.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		progressHide();
		super.onDestroy();
	}
	
	public void addAction(Class c) {
		addAction(c, null);
	}
	
	/**
	 * Appends one line: a timestamp, the cached username with no separator, a space, the class
	 * name, a dot and the name. For class com.x.Foo and name "save", the line ends
	 * "com.x.Foo.save"; a blank name leaves a trailing dot.
	 */
	public void addAction(Class c, String name) {
		name = StringUtil.isBlank(name) ? "" : name;
		StringBuffer sb = new StringBuffer();
		sb.append(DateUtil.currentTimestampToString());	
		sb.append(CacheAppData.read(mContext, "username"));
		sb.append(" ");
		sb.append(c.getName());
		sb.append(".");
		sb.append(name);
		
        FileUtil.appendFile(sb.toString(), FilePathUtil.getLogFile("action.log"));
    }
	
	/**
	 * The dialog can be cancelled by the user unless the two-argument form says otherwise.
	 */
	public void progressShow(String msg){
		progressShow(msg, true);
	}
	
	public void progressShow(String msg, boolean isCancelable){
		try
		{
			// If the dialog is already showing, the new message is not applied.
			if(mProgressLoading == null){
				mProgressLoading = ProgressLoading.createDialog(mContext,isCancelable);
			}
			if(!mProgressLoading.isShowing()){
				mProgressLoading.setMessage(msg);
				mProgressLoading.show();
			}
		}
		catch(Exception ex){
			// Any exception from creating or showing the dialog is printed and dropped, so callers
			// never see it.
			ex.printStackTrace();
		}
	}
	
	public void progressHide(){
		if(mProgressLoading != null && mProgressLoading.isShowing()){
			mProgressLoading.dismiss();
		}
	}
	
	/**
	 * 
	 * @param title 提示框标题
	 * @param message 提示内容
	 * @param leftStr 左键显示文字
	 * @param leftHandler 左键事件处理
	 * @param rightStr 右键显示文字
	 * @param rightHandler 右键事件处理
	 */
	protected void showConfirmPrompt(String title, String message, String leftStr, DialogInterface.OnClickListener leftHandler, String rightStr, DialogInterface.OnClickListener rightHandler){
		// A null or empty title, message or button text leaves that part out; the left button is
		// the negative one and the right button the positive one. The dialog is not cancelable, so
		// only a button closes it, and with both button texts empty it has no button at all.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		if(!StringUtil.isEmpty(title)){
			builder.setTitle(title);
		}
		
		if(!StringUtil.isEmpty(message)){
			builder.setMessage(message);
		}
		
		if(!StringUtil.isEmpty(leftStr)){
			builder.setNegativeButton(leftStr, leftHandler);
		}
		
		if(!StringUtil.isEmpty(rightStr)){
			builder.setPositiveButton(rightStr, rightHandler);
		}
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	protected void showErrorToast(String message){
		if(message != null){
			// Uses the drawable named prompt_error; a null message shows nothing.
			showImageToast(message, "prompt_error");
		}
	}
	
	protected void showSuccessToast(String message,String resName){
		if(message != null){
			showImageToast(message, resName);
		}
	}
	
	protected void showImageToast(String message,String resName){
		if(message != null){
			int imageId = 0;
			Resources resource = this.getResources();
			String pkgName = this.getPackageName();
			// getIdentifier returns 0 when no drawable has this name, and that 0 is passed on to
			// ToastUtil unchanged.
			imageId = resource.getIdentifier(resName, "drawable", pkgName);
			ToastUtil.showImageToast(mContext, message, imageId, 0);
		}
	}
	
	protected void showLongToast(String message){
		if(message != null){
			ToastUtil.showMessageLong(mContext, message);
		}
	}
	
	protected void showShortToast(String message){
		if(message != null){
			ToastUtil.showMessage(mContext, message);
		}
	}
	
	/**
	 * The re-login request below passes this same handler, so a failed login comes back through
	 * handleError.
	 */
	public ITaskHandler errorHandler = new ITaskHandler(){

		@Override
		public boolean onPreExecute() {
			boolean ret = true;
			//检查网络
			boolean isNetAvailable = NetUtil.checkNet(mContext);
			// With no network, returning false stops the task; progress is hidden and the e8000
			// message is shown.
			if(!isNetAvailable)
			{
				ret = false;
				progressHide();
				ToastUtil.showMessage(mContext, ErrorCode.e8000.desc());
			};
			return ret;
		}

		@Override
		public void handleFinal() {
			progressHide();
		}

		@Override
		public void handleError(AppException e1) {
			progressHide();
			int errorCode = e1.getErrorCode();
			//登录失效，弹出重新登录对话框
			if(errorCode==ErrorCode.e1003.code()){
				// isShowing is static, so at most one re-login dialog is open across all
				// activities. It clears on a successful login or on cancel.
				if(!isShowing){
					isShowing = true;
					//获取用户信息
					final Dialog dlg =  new Dialog(mContext,R.style.Dialog);
					String layoutResStr = "activity_login_sample";
			        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			        Resources resource = mContext.getResources();
			        String pkgName = mContext.getPackageName();
			        // Layout and view ids are looked up by name in the app package, so the app
			        // must define activity_login_sample with a RelativeLayout root and views with
			        // the ids message, username, password and login.
			        int key = resource.getIdentifier(layoutResStr, "layout", pkgName);
			        RelativeLayout loginView = (RelativeLayout)inflater.inflate(key, null);
					TextView tvMessage = (TextView)loginView.findViewById(resource.getIdentifier("message", "id", pkgName));
					final TextView usernameView = (TextView)loginView.findViewById(resource.getIdentifier("username", "id", pkgName));
					final TextView passwordView = (TextView)loginView.findViewById(resource.getIdentifier("password", "id", pkgName));
					Button loginButton = (Button) loginView.findViewById(resource.getIdentifier("login", "id", pkgName));
					tvMessage.setText("您长时间未登录，帮您重新登录");
					// Both fields are prefilled from the values cached under "username" and
					// "password".
					usernameView.setText(CacheAppData.read(mContext, "username"));
					passwordView.setText(CacheAppData.read(mContext, "password"));
					loginButton.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							if(!NetUtil.checkNet(mContext)){
								ToastUtil.showMessage(mContext,"请检查网络");
							}else{
								String username = usernameView.getText().toString();
								String password = passwordView.getText().toString();
								if(StringUtil.isEmpty(username) ||StringUtil.isEmpty(password)){
									Toast.makeText(mContext, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();;
								}
								else{
									OauthService service = BaseServiceFactory.getOauthService(mContext);
									// On success the new token is stored, the flag is cleared and
									// the dialog closes. On failure handleError runs while
									// isShowing is still true, so the open dialog stays and no
									// second one appears.
									service.oauth(username, password, new DefaultDataCallbackHandler<Void, Void, AccessToken>(errorHandler){
										@Override
										public void onSuccess(AccessToken data) {
											AccessTokenKeeper.keep(mContext, data);
											isShowing = false;
											dlg.dismiss();
										}
									});
								}
							}
						}
					});
					dlg.setContentView(loginView);
					Window w = dlg.getWindow();
					WindowManager.LayoutParams lp = w.getAttributes();  
		            lp.gravity = Gravity.CENTER;  
		            // 267 dp converted to pixels for the screen density; the dialog is centred and
		            // its height fits its content.
		            lp.width = DensityUtil.dip2px(mContext,267);
		            lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
		            dlg.onWindowAttributesChanged(lp);  
					dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
					dlg.setCancelable(true);
			        dlg.show();
			        // Cancelling clears the flag so a later e1003 can open the dialog again.
			        dlg.setOnCancelListener(new DialogInterface.OnCancelListener(){

						@Override
						public void onCancel(DialogInterface arg0) {
							isShowing = false;
						}
			        })	;										
				}
			}else{
				ToastUtil.showMessage(mContext, ErrorCode.e3000.desc());
			}
		}
	};
	
	private static boolean isShowing = false;
}
