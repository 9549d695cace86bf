/*
 * Opens the picture viewer for a tapped picture: local pictures go to ImageLocalActivity for a
 * result, and all others go straight to ImageActivity along with the community ID.
 */
package com.cydetia.customer.activity.attach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.mobile.esn.model.attachment.MAttachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片统一的点击进入大图事件
 */
public class ImageClickListener implements View.OnClickListener {

	// 点击前有几个图
	private int mPosition;
	List<MAttachment> listFile;
	private Context mContext;
	private boolean isLocal;
	private String mCommunityID;

	/**
	 * Wraps a single attachment in a one-item list, so the viewer opens at position 0.
	 */
	public ImageClickListener(Context context, String communityID, MAttachment file, boolean isLocal) {
		mContext = context; 
		mPosition = 0;
		listFile = new ArrayList<MAttachment>();
		listFile.add(file);
		this.isLocal = isLocal;
		mCommunityID = communityID;
	}

	/**
	 * The list is cast to Serializable when it is put in the intent, so the list object itself
	 * must be Serializable at runtime.
	 */
	public ImageClickListener(Context context, String communityID,
			List<MAttachment> listFile, int position, boolean isLocal) {
		mContext = context;
		mPosition = position;
		this.listFile = listFile;
		this.isLocal = isLocal;
		mCommunityID = communityID;
	}

	@Override
	public void onClick(View v) {
		// mContext must be an Activity, since both branches cast it to start the next screen; the
		// local branch uses DELETE_PICTURE_REQUEST_CODE so the caller can receive
		// ImageLocalActivity's delete result.
		if(isLocal){
			Intent intent = new Intent(mContext, ImageLocalActivity.class);
			intent.putExtra("listAttach", (Serializable) listFile);
			intent.putExtra("position", mPosition);
			((Activity) mContext).startActivityForResult(intent, GlobalConstants.DELETE_PICTURE_REQUEST_CODE);
		}else{
			Intent intent = new Intent(mContext, ImageActivity.class);
			intent.putExtra("listAttach", (Serializable) listFile);
			intent.putExtra("position", mPosition);
			intent.putExtra("mCommunityID", mCommunityID);
			((Activity) mContext).startActivity(intent);
		}
	}

}
