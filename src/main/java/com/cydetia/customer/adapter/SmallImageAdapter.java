/*
 * Feeds a list of attachments to an adapter view as small image rows. Each getView call inflates a
 * new row and hands its image view, the whole list, the position and the community ID to
 * ImageShow, which draws the thumbnail with the isLocal flag. The long-click listener is attached
 * only when one was given.
 */
package com.cydetia.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.attach.ImageShow;
import com.cydetia.customer.activity.message.ItemOnLongClickListener;
import com.cydetia.mobile.esn.model.attachment.MAttachment;

import java.util.List;

public class SmallImageAdapter extends BaseAdapter {
	private List<MAttachment> listFile = null;
	private Context mContext;
	private boolean isLocal;
	private String mCommunityID;
	private ItemOnLongClickListener longClick;

	public SmallImageAdapter(Context context, String communityID, List<MAttachment> listFile, boolean isLocal) {
		mContext = context;
		mCommunityID = communityID;
		this.isLocal = isLocal;
		this.listFile = listFile;
	}
	/**
	 * Same as the four-argument constructor but also keeps a long-click listener; with the other
	 * constructor it stays null and getView attaches none.
	 */
	public SmallImageAdapter(Context context, String communityID, List<MAttachment> listFile, boolean isLocal, ItemOnLongClickListener longClick) {
		mContext = context;
		mCommunityID = communityID;
		this.isLocal = isLocal;
		this.listFile = listFile;
		this.longClick=longClick;
	}
	

	@Override
	public int getCount() {
		// The list must not be null here, since size() is called without a check.
		return listFile.size();
	}

	@Override
	public Object getItem(int position) {
		return listFile.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call, so convertView is never reused.
		convertView = View.inflate(mContext, R.layout.adapter_image_small, null);

		ImageView iv = (ImageView) convertView.findViewById(R.id.picture);
		new ImageShow(mContext, iv, listFile, position, mCommunityID).showThumbnails(isLocal);
		if (longClick != null) {
			iv.setOnLongClickListener(longClick);
		}
		return convertView;
	}
}
