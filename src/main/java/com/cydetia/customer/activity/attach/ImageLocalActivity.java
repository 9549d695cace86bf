/*
 * Offers view, delete and cancel for one local picture chosen from a list passed in the intent.
 * Viewing hands the list and position to ImageActivity and closes this screen. Deleting removes
 * the file and reports the position back to the caller.
 */
package com.cydetia.customer.activity.attach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.util.FileUtil;
import com.cydetia.customer.util.ShowMessage;
import com.cydetia.mobile.esn.model.attachment.MAttachment;

import java.io.Serializable;
import java.util.List;

/**
 * 本地图片操作界面
 * 查看，删除等一系列操作
 */
public class ImageLocalActivity extends BaseMActivity implements View.OnClickListener {

	private int mPosition;
	private List<MAttachment> listAttachment;
	/**
	 * Set to this in onCreate; used both as a Context and as the Activity that starts
	 * ImageActivity.
	 */
	private Context mContext;
	private Button to_delete;
	private Button to_view;
	private Button to_cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_image_operation);
	}

	@Override
	protected void getView() {
		to_view = (Button) findViewById(R.id.to_view);
		to_delete = (Button) findViewById(R.id.to_delete);
		to_cancel = (Button) findViewById(R.id.to_cancel);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setView() {
		Intent intent = getIntent();
		listAttachment = (List<MAttachment>) intent.getSerializableExtra("listAttach");
		// Position of the chosen picture in the list, defaulting to 0; both viewing and deleting
		// use it.
		mPosition = intent.getIntExtra("position", 0);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		to_view.setOnClickListener(this);
		to_delete.setOnClickListener(this);
		to_cancel.setOnClickListener(this);
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.to_view:	//查看图片
			// This screen finishes right after starting the viewer, so leaving the viewer returns
			// to whatever opened this screen.
			Intent intent = new Intent(mContext, ImageActivity.class);
			intent.putExtra("listAttach", (Serializable) listAttachment);
			intent.putExtra("position", mPosition);
			((Activity) mContext).startActivity(intent);
			finish();
			break;
		case R.id.to_delete:	//删除图片
			 final String path = listAttachment.get(mPosition).getFilePath();
			 if (FileUtil.deleteFile(path)) {
		            //删除成功
		            ShowMessage.ShowToast(mContext, "删除成功");
		        }
			 // The result with DELETE_PICTURE_RESULT_CODE and the position is set whether or not
			 // deleteFile succeeded; only the toast depends on the outcome.
			 Intent resultIntent = new Intent();
			 resultIntent.putExtra("position", mPosition);
	         setResult(GlobalConstants.DELETE_PICTURE_RESULT_CODE, resultIntent);
	         finish();
			break;
		case R.id.to_cancel://取消
			finish();
			break;
		default:
			break;
		}
	}
}
