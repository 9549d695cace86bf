/*
 * Supplies a grid of face icons: each cell shows faceIcons at its position, while getItem returns
 * the matching string from faceStrs. Both arrays must line up, and faceIcons must be at least as
 * long, since getCount uses faceStrs.
 */
package com.cydetia.customer.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydetia.customer.R;

/**
 * 表情适配器
 * 
 */
public class GridFaceAdapter extends BaseAdapter {
	private Context mContext;
	private String[] faceStrs;
	private int[] faceIcons;

	public GridFaceAdapter(Context context, String[] faceStrs, int[] faceIcons) {
		mContext = context;
		this.faceStrs = faceStrs;
		this.faceIcons = faceIcons;
	}

	@Override
	public int getCount() {
		return faceStrs.length;
	}

	@Override
	public Object getItem(int position) {
		return faceStrs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new view for every cell and never uses convertView.
		View view = View.inflate(mContext, R.layout.adapter_face, null);
		ImageView adapter_face_iv = (ImageView) view.findViewById(R.id.adapter_face_iv);
		adapter_face_iv.setImageResource(faceIcons[position]);
		return view;
	}

}
