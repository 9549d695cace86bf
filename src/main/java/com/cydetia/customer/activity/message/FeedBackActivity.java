/*
 * Lets the user write a feedback message and attach up to six pictures, then submits both to the
 * server. Pictures are chosen in CheckPictureActivity and come back through onActivityResult into
 * attachPicPathList, which the grid adapter shares and which SendMessageTask later reads. send
 * fills an MFeedBack with the text and device and app details, then starts SendMessageTask. The
 * task uploads each picture, collects the returned file IDs, posts the feedback as JSON through
 * CydeTiaCustomerService and returns to HomeActivity on success. Leaving with unsent content asks
 * for confirmation first.
 */
package com.cydetia.customer.activity.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.HomeActivity;
import com.cydetia.customer.activity.attach.CheckPictureActivity;
import com.cydetia.customer.activity.base.BaseFActivity;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.adapter.SmallImageAdapter;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.util.Configuration;
import com.cydetia.customer.util.NetUtil;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.customer.util.ShowMessage;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.saler.MFeedBack;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FeedBackActivity extends BaseFActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * The same literal is passed as the "sendmesgactivity" extra in initAttach.
	 */
	protected  final static String TAG = "CsSystemIdeaSendActivity";

	/** 标题栏 */
	private RelativeLayout head_layout;
	
	/** 标题内容 */
	private TextView head_text;
	
	/** 标题左边按钮 */
	private ImageButton head_leftbtn;
	
	/** 标题右边按钮 */
	private Button head_rightbtn;
	
	/** 信息内容 */
	private EditText mess;

	/** 附件的按钮 */
	private Button attach;
	
	/** 选择图片 */
	private GridView container;
	
	/** 弹出张菜单 */
	private ImageView menu_btn;
	
	/** 小图片Adapter */
	private SmallImageAdapter pictureAdapter;

	/**
	 * onItemClick inserts text only when this is 1; initAttach sets it to 2 before opening the
	 * picture picker.
	 */
	private int mCategory;
	
	private CydeTiaCustomerService service;
	
	/** 计时器 */
	Timer mTimer = null;
	
	/** 计时器任务 */
	TimerTask mTimerTask = null;
	
	int index = 1;

	/** 信息反馈对象 */
	MFeedBack feedback = null;

	/** 反馈图片列表 */
	private List<MAttachment> attachPicPathList = null;
	
	private InputMethodManager inputManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void getView() {
		
		// The list is created here, before setView hands the same reference to the adapter, so
		// adds and removes made in onActivityResult appear after notifyDataSetChanged.
		attachPicPathList = new ArrayList<MAttachment>();
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		head_text = (TextView) head_layout.findViewById(R.id.head_text);
		head_leftbtn = (ImageButton) head_layout.findViewById(R.id.head_leftbtn);
		head_rightbtn = (Button) head_layout.findViewById(R.id.head_rightbtn);
		mess = (EditText) findViewById(R.id.mess);
		attach = (Button) findViewById(R.id.attach);
		container = (GridView) findViewById(R.id.container);
		menu_btn = (ImageView) findViewById(R.id.menu_btn);
	}

	@Override
	protected void setView() {
		head_text.setText("意见反馈");
		head_rightbtn.setVisibility(View.VISIBLE);
		head_rightbtn.setText(getString(R.string.send));
		head_leftbtn.setVisibility(View.GONE);
		
		pictureAdapter = new SmallImageAdapter(mContext, CacheUserData.read(mContext, "communityID"), attachPicPathList, true);
		container.setAdapter(pictureAdapter);
		
		// initAttach uses this manager to hide the keyboard before opening the picker.
		inputManager = (InputMethodManager) mess.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void processLogic(){
		service = new CydeTiaCustomerService(mContext);
	}

	@Override
	protected void setListener() {
		attach.setOnClickListener(this);
		menu_btn.setOnClickListener(this);

		head_leftbtn.setOnClickListener(this);
		head_rightbtn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.attach:
			initAttach();
			break;
		case R.id.delete:
			// Deletes the one character before the cursor, e.g. cursor at 5 removes the range 4 to
			// 5; at position 0 nothing is deleted. This local shadows the index field.
			int index = mess.getSelectionStart();
			Editable editable = mess.getText();
			if (index - 1 >= 0) {
				editable.delete(index - 1, index);
			}
			break;
		case R.id.menu_btn:
			 showMenu(GlobalConstants.RESULT_MENU_FEEDBACK);
			 break;
		case R.id.head_leftbtn:
			// The left button checks only the text, while onKeyDown also treats attached pictures
			// as unsent content.
			if(StringUtil.isEmpty(mess.getEditableText().toString())) {
				finish();
			} else {
				showConfirmPrompt("提示", "你确定真的要放弃发送，退出吗？", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}, "确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								finish();
							}
						});
			}
			break;
		case R.id.head_rightbtn:
			send();
			break;
		default:
			break;
		}
	}
	
	private void initAttach() {

		/* 设置选中的图片数目*/
		if(attachPicPathList.size() >= 6) {
			ShowMessage.ShowToast(mContext, "最多可添加6张图片");
		} else {
			mCategory = 2;
			/*隐藏输入法*/
			inputManager.hideSoftInputFromWindow(mess.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			/* 到选择图片的界面 */
			Intent intent = new Intent();
			intent.putExtra("sendmesgactivity", "CsSystemIdeaSendActivity");
			intent.setClass(mContext, CheckPictureActivity.class);
			/*要回调*/
			startActivityForResult(intent, GlobalConstants.INSERT_PICTURE_REQUEST_CODE);
		}
			
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(attachPicPathList != null){
			attachPicPathList.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (mCategory == 1) {
			String str = (String) parent.getItemAtPosition(position);
			mess.getText().insert(mess.getSelectionStart(), str);
		}
	}	
	
	@SuppressLint("NewApi") 
	private void send(){
		
		String mesString = mess.getText().toString();
		
		// Only an empty string is rejected, so text made of spaces is still sent.
		if (mesString == null || "".equals(mesString)) {
			Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_LONG).show();
		} else {
			feedback = new MFeedBack();
			// An exception here, such as getPackageInfo failing, is printed and the task still
			// runs with whatever fields were set before it.
			try {
				feedback.setCommunityID(CacheUserData.read(mContext, "communityID"));
				feedback.setContent(mesString);
				feedback.setClentMfg(android.os.Build.BRAND);
				feedback.setClentModel(android.os.Build.MODEL);
				feedback.setSystemVersion(android.os.Build.VERSION.RELEASE);
				PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				
				// firstInstallTime exists from API 9, hence the check for more than 8; the value
				// is milliseconds since install, e.g. now 1,000,000 minus install 400,000 gives
				// "600000".
				if (android.os.Build.VERSION.SDK_INT > 8) {
					feedback.setAppInstallTime(String.valueOf(new Date().getTime() - packInfo.firstInstallTime));
				}
				feedback.setAppVersion(packInfo.versionName);
				// The login time is read from app-wide cache under "firstTime" joined with the
				// current person ID.
				feedback.setAppLoginTime(CacheAppData.read(mContext, "firstTime" + CacheUserData.readPersonID(mContext)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			new SendMessageTask().execute();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch (requestCode) {
		case GlobalConstants.DELETE_PICTURE_REQUEST_CODE:
			if (resultCode == GlobalConstants.DELETE_PICTURE_RESULT_CODE) {
				// The picture is removed by list index, and a missing extra defaults to 0, the
				// first picture.
				int position = intent.getIntExtra("position", 0);
				attachPicPathList.remove(position);
				pictureAdapter.notifyDataSetChanged();
			}
			break;
		case GlobalConstants.INSERT_PICTURE_REQUEST_CODE:
			if(RESULT_OK == resultCode) {
				String picPath = intent.getStringExtra("picPath");
				// A null or empty path adds nothing, so the grid stays unchanged.
				if (!StringUtil.isEmpty(picPath)){
					MAttachment file = new MAttachment();
					file.setFilePath(picPath);
					attachPicPathList.add(file);
					pictureAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key while the dialog is shown; with no text and no
			// pictures, back falls through to the default handling.
			if(!StringUtil.isEmpty(mess.getEditableText().toString()) || !attachPicPathList.isEmpty()){
				showConfirmPrompt("提示", "你确定真的要放弃发送，退出吗？", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}, "确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								finish();
							}
						});
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	class SendMessageTask extends AsyncTask<Object, Void, Boolean>{

		@Override 
		protected void onPreExecute() {
			// The progress display stays up during the upload and is hidden in onPostExecute.
			progressShow("发送中...", false);
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			
			boolean flag = false;
			try {
				if (attachPicPathList != null && !attachPicPathList.isEmpty()) {
					// One parameter map is built once and sent with every picture upload.
					Map<String, Object> fileparams = new HashMap<String, Object>();
					fileparams.put("from", 1);
					fileparams.put("communityID", CacheUserData.read(mContext, "communityID"));
					fileparams.put("uid", "1");
					fileparams.put("access_token", CacheUserData.read(mContext, "access_token"));
					
					List<String> fileIds = new ArrayList<String>();
					/* 逐张上传图片 */
					for (int i = 0 ; i < attachPicPathList.size(); i++) {
						File file = new File(attachPicPathList.get(i).getFilePath());
						UploadFile formFile = new UploadFile("file", file.getName(), file, null);
						
						// When the network check fails, that picture is skipped without error and
						// no ID is added, so fileIds can hold fewer entries than the list.
						if (NetUtil.checkNet(mContext)) {
							try {
								String result = NetUtil.uploadFile(Configuration.getFileUpload(mContext), fileparams, formFile);
								JSONObject json = new JSONObject(result);
								// Each upload response must be JSON with a "fileID" key; a parse
								// error or a missing key throws and ends the task with false.
								fileIds.add(json.getString("fileID"));
							} catch (Exception e) {
								e.printStackTrace();
								// No feedback goes without one of its pictures.
								return false;
							}
						}
					}
					// IDs are stored in list order; with no pictures this setter is not called.
					feedback.setFileIds(fileIds);
				}
				Gson gson = new Gson();
				JSONObject jsonObject = new JSONObject();
				// Gson output is parsed back into a JSONObject so the feedback nests as an object
				// rather than a quoted string; accumulate on a new key behaves like put.
				jsonObject.accumulate("feedback", new JSONObject(gson.toJson(feedback)));
				jsonObject.accumulate("uid", "1");
				jsonObject.accumulate("access_token", CacheUserData.read(mContext, "access_token"));
				
				/*提交此次反馈*/
				flag = service.sendFeedBack(jsonObject);
			} catch (Exception e) {
				// Any failure in building or sending leaves flag false, so onPostExecute shows the
				// failure toast.
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressHide();
			if (result) {
				ShowMessage.ShowToast(FeedBackActivity.this, "发送成功，非常感谢您的反馈");
				// The upload folder is cleared only after a successful send, so a failed attempt
				// keeps the files for a retry.
				SDCardUtil.deleteUploadDir();/*清空upload文件夹下所有文件*/
				
				Intent intent = new Intent();
				BaseFActivity.setHomeMenu();/*改为首页*/
				intent.setClass(mContext, HomeActivity.class);
				startActivity(intent);
				finish();
			} else {
				ShowMessage.ShowToast(FeedBackActivity.this, "发送失败，请稍后重试");
			}
		}
		
	}
}
