/*
 * Shows one document attachment. It takes the file ID, name and community ID from the launching
 * intent and downloads the file through AttachLoadUtil.loadFile while a progress bar runs. After
 * that the user can open the file in another app or copy it to the save directory. filePath is the
 * shared state: it stays null until loadFile returns a path or onAttachLoaded delivers one, and
 * the open and save buttons do nothing while it is null. A failed load brings back the reload
 * text, which calls loadFile again.
 */
package com.cydetia.customer.activity.attach;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.callback.IAttachShowCallback;
import com.cydetia.customer.util.AttachLoadUtil;
import com.cydetia.customer.util.FileUtil;
import com.cydetia.customer.util.NetUtil;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.customer.util.ShowMessage;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.mobile.android.framework.Exception.SDCardNoFoundException;

import java.io.File;
import java.net.URLDecoder;

/**
 * 文档预览界面
 */
public class FileActivity extends BaseMActivity {

	private String filePath;
	private String mFileID;
	private String mFileName;
	private String mCommunityID;
	
	private ImageButton head_leftbtn;
	private TextView head_text;
	private TextView file_name;
	private TextView file_reload;
	private ProgressBar file_pb;
	private ImageView file_open;
	private Button head_rightbtn;

	private ImageView file_icon;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_file);
	}

	@Override
	protected void getView() {
		head_leftbtn = (ImageButton) findViewById(R.id.head_leftbtn);
		head_text = (TextView) findViewById(R.id.head_text);
		file_name = (TextView) findViewById(R.id.file_name);
		file_reload = (TextView) findViewById(R.id.file_reload);
		file_pb = (ProgressBar) findViewById(R.id.file_pb);
		file_open = (ImageView) findViewById(R.id.file_open);
		head_rightbtn = (Button) findViewById(R.id.head_rightbtn);
		file_icon = (ImageView) findViewById(R.id.file_icon);
	}

	@Override
	protected void setView() {
		head_leftbtn.setVisibility(View.VISIBLE);
		head_text.setText("文档查看");
		head_rightbtn.setText("保存");
		
		/*
		 * 设置文档图标
		 */
		FileUtil.fileView(file_icon, mFileName);
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		mFileID = intent.getStringExtra("fileID");			//文档ID
		mFileName = intent.getStringExtra("fileName");		//文档名字
		mCommunityID = intent.getStringExtra("communityID");
		/*
		 * 设置文档图标
		 */
		FileUtil.fileView(file_icon, mFileName);
		/*
		 * 设置文档名字
		 */
		if(!StringUtil.isEmpty(mFileName)){
			try {
				// The name arrives URL-encoded; if decoding fails, the raw name is kept and shown.
				// The decoded name is also the file name used when saving.
				mFileName = URLDecoder.decode(mFileName,"UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			file_name.setText(mFileName);
		}
		/*
		 * 查看文档详情
		 */
		loadFile();
	}

	@Override
	protected void setListener() {
		file_reload.setOnClickListener(this);
		head_leftbtn.setOnClickListener(this);
		head_rightbtn.setOnClickListener(this);
		file_open.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		
		/*
		 * 刷新加载文档详情
		 */
		case R.id.file_reload:	
			loadFile();
			break;
		
		/*
		 * 打开文件详情
		 */
		case R.id.file_open:
			if (filePath != null) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				File file = new File(filePath);
				// A path whose file no longer exists is ignored silently; a failure to start, such
				// as no app for the MIME type, is caught and shown as an error toast.
				if (file.exists()) {
					String type = FileUtil.getMIMEType(file);
					intent.setDataAndType(Uri.fromFile(file), type);
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showImageToast(mContext, "打开失败", R.drawable.prompt_error, 0);
					}
				}
			}
			break;
			
		case R.id.head_leftbtn:		//返回
			finish();
			break;
			
		case R.id.head_rightbtn:	//保存
			if (filePath != null) {
				try {
					// Copies the file into SDCardUtil.getSaveDir() under the decoded document
					// name; a missing card shows up as SDCardNoFoundException rather than a false
					// return.
					boolean isSaved = FileUtil.copyFile(filePath, 
							SDCardUtil.getSaveDir(), mFileName);
					if (isSaved) {
						ToastUtil.showImageToast(mContext, "保存成功，请到存储卡customer_open目录下查看",
								R.drawable.prompt_success, 3);
					} else {
						ToastUtil.showImageToast(mContext, "保存失败",
								R.drawable.prompt_error, 3);
					}
				} catch (SDCardNoFoundException e) {
					e.printStackTrace();
					ToastUtil.showImageToast(mContext, "请检查你的内存卡", R.drawable.prompt_error, 3);
				}
			}
			break;
			
		default:
			break;
		}
	}
	
	private void loadFile(){
		// Without a network only a toast shows; the progress and reload views keep their current
		// state.
		if(!NetUtil.checkNet(mContext)){
			ShowMessage.ShowToast(mContext, "请检查网络");
		}else{
			file_pb.setVisibility(View.VISIBLE);
			file_reload.setVisibility(View.GONE);
			file_pb.setProgress(0);
			// A non-null return is used as the local path right away; when it is null, the
			// callbacks below finish the job.
			filePath = AttachLoadUtil.loadFile(mContext,
					file_icon, 
					mFileID, 
					mFileName, 
					mCommunityID, 
					new IAttachShowCallback(){
						@Override
						public void onProgressUpdate(Integer progress) {
							// percentages, then 1000 when done (the bar's maximum is 100)
							file_pb.setProgress(progress);
						}
						@Override
						public void onAttachLoaded(View view, String file) {
							// Hides the bar and the reload text and shows save and open, the same
							// end state as the non-null return handled after the call.
							file_pb.setVisibility(View.GONE);
							file_reload.setVisibility(View.GONE);
							filePath = file;
							head_rightbtn.setVisibility(View.VISIBLE);
							file_open.setVisibility(View.VISIBLE);
						}
						@Override
						public void onAttachError(View view,String errInfo) {
							// An error brings back the reload text so the user can run loadFile
							// again.
							showErrorToast(errInfo);
							file_pb.setVisibility(View.GONE);
							file_reload.setVisibility(View.VISIBLE);
						}
					}
				);
			if(filePath != null){
				file_pb.setVisibility(View.GONE);
				file_reload.setVisibility(View.GONE);
				head_rightbtn.setVisibility(View.VISIBLE);
				file_open.setVisibility(View.VISIBLE);				
			}
		}
	}
}
