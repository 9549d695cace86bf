/*
 * Binds a list of portal communities to ListView rows and opens the chosen community's portal in
 * WebPullActivity when a row is tapped. The adapter holds the caller's list itself, so each add,
 * remove and clear edits that list and then calls notifyDataSetChanged to redraw. getView reuses
 * row views through a ViewHolder stored in the view tag and picks one of two row styles per item:
 * a plain logo row when the item has no publish picture, or a picture row with title and new badge
 * otherwise. Each bound row gets a fresh ListItemListener carrying its community id.
 */
package com.cydetia.customer.portal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.callback.impl.ImageShowCallback;
import com.cydetia.customer.portal.activity.WebPullActivity;
import com.cydetia.customer.util.AttachLoadUtil;
import com.cydetia.customer.util.Configuration;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.esn.model.saler.MPortalCommunity;

import java.util.List;

public class PortalListAdpter extends BaseAdapter {

	private List<MPortalCommunity> list;

	private Context mContext;

	public PortalListAdpter(List<MPortalCommunity> list, Context context) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every mutator below calls notifyDataSetChanged right after changing the list so the ListView
	 * does not draw stale rows.
	 */
	public void addItem(MPortalCommunity i) {

		list.add(i);
		this.notifyDataSetChanged();

	}

	public void addBeforeItem(MPortalCommunity i) {
		list.add(0, i);
		this.notifyDataSetChanged();
	}

	/**
	 * location must lie between 0 and the list size, as List.add requires, or an
	 * IndexOutOfBoundsException is thrown.
	 */
	public void addItem(int location, MPortalCommunity i) {
		list.add(location, i);
		this.notifyDataSetChanged();
	}

	public void remove(int position) {
		// Removes by index, since position is an int.
		list.remove(position);
		this.notifyDataSetChanged();
	}

	public void clear() {
		// A null list is skipped, but observers are still notified.
		if (list != null) {
			list.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MPortalCommunity mPortalCommunityBean = list.get(position);
		ViewHolder holder;
		// A new row inflates the layout and looks up its views once; recycled rows take the stored
		// ViewHolder from the tag instead.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_home_portal, null);
			holder = new ViewHolder();
			holder.portal_icon = (ImageView) convertView.findViewById(R.id.portal_icon);
			// 1号布局
			holder.door_img = (ImageView) convertView.findViewById(R.id.door_img);
			holder.doortopnew_img = (ImageView) convertView.findViewById(R.id.doortopnew_img);
			holder.door_name = (TextView) convertView.findViewById(R.id.door_name);
			holder.door_des = (TextView) convertView.findViewById(R.id.door_des);
			holder.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mPortalCommunityBean != null) {
			holder.door_name.setText(mPortalCommunityBean.getCommunityName());
			// Because rows are recycled, both branches set the visibility of the badge, picture
			// area, picture and icon, so a row previously shown in the other style does not keep
			// its old layout.
			if (StringUtil.isEmpty(mPortalCommunityBean.getPublishPic())) {
				holder.doortopnew_img.setVisibility(View.GONE);
				holder.rl1.setVisibility(View.GONE);
				holder.door_img.setVisibility(View.GONE);
				holder.portal_icon.setVisibility(View.VISIBLE);
				if (mPortalCommunityBean.getLogo() == null) {
					holder.portal_icon.setImageResource(R.drawable.logo_community_default);
				} else {
					// The loader receives the target view and a callback as well as returning a
					// bitmap; a null return shows the default community logo.
					Bitmap headnetbitmap = AttachLoadUtil.loadPictureDrawable(mContext, mPortalCommunityBean.getLogo(), mPortalCommunityBean
							.getCommunityID(), "2", holder.portal_icon, new ImageShowCallback(mContext));
					if (headnetbitmap != null) {
						holder.portal_icon.setImageBitmap(headnetbitmap);
					} else {
						holder.portal_icon.setImageResource(R.drawable.logo_community_default);
					}
				}
			} else {// 加载图片
				// The new badge appears only when isNew is the string "1"; any other value,
				// including null, hides it.
				if ("1".equals(mPortalCommunityBean.getIsNew())) {
					holder.doortopnew_img.setVisibility(View.VISIBLE);
				} else {
					holder.doortopnew_img.setVisibility(View.GONE);
				}
				holder.rl1.setVisibility(View.VISIBLE);
				holder.door_des.setText(mPortalCommunityBean.getPublishTitle());
				holder.door_img.setVisibility(View.VISIBLE);
				holder.portal_icon.setVisibility(View.GONE);
				Bitmap headnetbitmap = AttachLoadUtil.loadPictureDrawable(mContext, mPortalCommunityBean.getPublishPic(), mPortalCommunityBean.getCommunityID(), "2",
						holder.door_img, new ImageShowCallback(mContext));
				if (headnetbitmap != null) {
					holder.door_img.setImageBitmap(headnetbitmap);
				} else {
					holder.door_img.setImageResource(R.drawable.csindexdoordes);
				}
			}

			// 监听
			convertView.setOnClickListener(new ListItemListener(mPortalCommunityBean.getCommunityID()));
		} else {
			holder.doortopnew_img.setVisibility(View.GONE);
			holder.rl1.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 点击列表事件的监听器 <br>
	 */
	class ListItemListener implements View.OnClickListener {
		private String communityId = "";

		public ListItemListener(String cid) {
			communityId = cid;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(mContext, WebPullActivity.class);

			// 获取门户地址
			String webUrl = Configuration.getPortalUrl(mContext, communityId, CacheUserData.readPersonID(mContext), "1");
			intent.putExtra("url", webUrl);
			intent.putExtra("communityId", communityId);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 记录列表项中的视图
	 */
	class ViewHolder {
		ImageView portal_icon;
		RelativeLayout rl1;
		/** 1号布局 */
		ImageView door_img = null;
		ImageView doortopnew_img = null;
		TextView door_name = null;
		TextView door_des = null;
	}

}
