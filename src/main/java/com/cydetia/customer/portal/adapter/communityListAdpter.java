/*
 * Binds a list of communities to rows showing a name and a round-cornered logo, and opens the
 * community's portal in WebPullActivity when a row is tapped. It stores the caller's list and
 * calls notifyDataSetChanged after each change, reuses rows through a ViewHolder kept in the view
 * tag, and attaches a new click listener per bind carrying that row's community id.
 */
package com.cydetia.customer.portal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.callback.impl.AvatorShowCallback;
import com.cydetia.customer.portal.activity.WebPullActivity;
import com.cydetia.customer.util.AttachLoadUtil;
import com.cydetia.customer.util.Configuration;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.esn.model.person.MCommunity;

import java.util.List;

public class communityListAdpter extends BaseAdapter {

	private List<MCommunity> cList;

	private LayoutInflater mInflater;

	private Context mContext;

	public communityListAdpter(List<MCommunity> cList, Context mContext) {
		this.cList = cList;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return cList.size();
	}

	@Override
	public Object getItem(int position) {
		return cList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends the whole batch and notifies once, so the ListView redraws a single time per batch.
	 */
	public void addList(List<MCommunity> mList) {
		cList.addAll(mList);
		this.notifyDataSetChanged();
	}

	public void addItem(MCommunity i) {

		cList.add(i);
		this.notifyDataSetChanged();

	}

	public void addBeforeItem(MCommunity i) {
		cList.add(0, i);
		this.notifyDataSetChanged();
	}

	public void addItem(int location, MCommunity i) {
		cList.add(location, i);
		this.notifyDataSetChanged();
	}

	public void remove(int position) {
		cList.remove(position);
		this.notifyDataSetChanged();
	}

	public void clear() {
		// A null list is skipped, but observers are still notified.
		if (cList != null) {
			cList.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_find_portal, null);
			holder = new ViewHolder();
			holder.portal_logo = (ImageView) convertView.findViewById(R.id.portal_logo);
			holder.portal_name = (TextView) convertView.findViewById(R.id.portal_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is printed and swallowed, and the row is returned with
		// whatever was set before the failure.
		try {
			holder.portal_name.setText(cList.get(position).getCommunityName());
			// Rows without a logo show the default portal logo.
			if (cList.get(position).getLogo() == null) {
				holder.portal_logo.setImageResource(R.drawable.csfindportallogodf);
			} else {
				// A logo that loads right away is rounded with radius 100 before display, the same
				// value passed to the callback; a null result falls back to the default portal
				// logo.
				Bitmap headnetbitmap = AttachLoadUtil.loadPictureDrawable(mContext, cList.get(position).getLogo(), cList.get(position).getCommunityID(), "1",
						holder.portal_logo, new AvatorShowCallback(mContext, 100));
				if (headnetbitmap != null) {
					holder.portal_logo.setImageBitmap(AttachLoadUtil.toRoundCorner(mContext, headnetbitmap, 100));
				} else {
					holder.portal_logo.setImageResource(R.drawable.csfindportallogodf);
				}
			}
			// Reset on each bind so a recycled row opens the community it currently shows.
			convertView.setOnClickListener(new ListItemListener(cList.get(position).getCommunityID()));
		} catch (Exception e) {
			e.printStackTrace();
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
	 * 记录绑定相应视图的对象<br>
	 */
	class ViewHolder {

		ImageView portal_logo = null;

		TextView portal_name = null;

	}

}
