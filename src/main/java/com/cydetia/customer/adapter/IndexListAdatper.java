/*
 * Supplies rows for a list of message subjects and keeps a static map from row position to a
 * selected flag, set to false for every position when built. A touch listener stores the down and
 * up x positions in fields of the adapter. On a horizontal move of more than 10 pixels it shows a
 * delete button and plays its animation. When the animation ends, only the touched position is
 * marked selected and the list redraws. A click listener removes the item at its position,
 * rebuilds the flag map for the shorter list and redraws.
 */
package com.cydetia.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.message.model.MessageSubjectBean;
import com.cydetia.customer.service.CydeTiaCustomerService;

import java.util.HashMap;
import java.util.List;

public class IndexListAdatper extends BaseAdapter {
	private LayoutInflater mInflater;
	private ICallback mCallback;
	private CydeTiaCustomerService service;
	private List<MessageSubjectBean> list = null;
	private Context mContext;
	private float x;
	private float ux;
	/**
	 * Static, so every instance shares one map and each new adapter replaces it; keys are Integer
	 * positions, values Boolean flags.
	 */
	private static HashMap isSelected;
	
	public IndexListAdatper(Context context, List<MessageSubjectBean> subjects ) {
		this.list = subjects;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		service = new CydeTiaCustomerService(mContext);
		isSelected = new HashMap();
		initData();
	}

	/**
	 * Puts false for each position 0 to size-1; with a null list the map is left as it is.
	 */
	private void initData() {
		if(list!= null){
			for (int i = 0; i < list.size(); i++) {
				isSelected.put(i, false);
			}
		}
	}
	
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageSubjectBean info = list.get(position);
		// Inflates a new row on every call and ignores convertView, so the holder is not kept on
		// the view.
		convertView = mInflater.inflate(R.layout.adapter_home_portal, null);
		ViewHolder holder = new ViewHolder();
		holder.name = (TextView) convertView.findViewById(R.id.door_name);
		holder.img = (ImageView) convertView.findViewById(R.id.door_img);
		holder.newimg = (ImageView) convertView.findViewById(R.id.doortopnew_img);
		holder.des = (TextView) convertView.findViewById(R.id.door_des);
		
		
		
		return convertView;
	}

	class TouchListener implements View.OnTouchListener {
		int pos;
		Button del;
		public TouchListener(int i, Button delbtn) {
			pos = i;
			del = delbtn;
		}
		public boolean onTouch(View v, MotionEvent event) {
			if (MotionEvent.ACTION_DOWN == event.getAction()){
				// x and ux are adapter fields, so the listeners of all rows share them.
				x = event.getX();
				if(del != null){
					del.setVisibility(View.INVISIBLE);
				}
			}else if (MotionEvent.ACTION_UP == event.getAction()){
				ux = event.getX();
				if(del != null){ 
					//当滑动超过10个像素时显示 
					if(Math.abs(x-ux)>10){ 
						del.setVisibility(View.VISIBLE); 
						Animation an =
						AnimationUtils.loadAnimation(mContext, R.anim.del_btn);
						an.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								// Sets true for pos and false for every other index, e.g. pos 2 in
								// a four-item list gives 0 false, 1 false, 2 true, 3 false.
								for (int i = 0; i < list.size(); i++) {
									if(pos == i){ 
										isSelected.put(i, true);//选中一项
									}else{
										isSelected.put(i, false);
									}
								}
								animation.cancel();
								notifyDataSetChanged();
							}
						});
						del.startAnimation(an);
					}
				} 
			}else{
			}
			// Returning true consumes each event, so this listener also gets the ACTION_UP that
			// follows its ACTION_DOWN.
			return true;
		}
	}
	
	class ItemListener implements View.OnClickListener {
		int pos;
		public ItemListener(int i) {
			pos = i;
		}
		public void onClick(View v) {
			// Removes by index, so later items shift down one place.
			list.remove(pos);
			isSelected.remove(pos);
			// A fresh map refilled by initData keys positions 0 to the new size-1 as false, which
			// clears any selection.
			isSelected = new HashMap();
			initData();
			notifyDataSetChanged();
		}
	}
	
	private class ViewHolder {
		private TextView name;
		private TextView des;
		private ImageView img;
		private ImageView newimg;
		
	}
	
	/**
	 * Both accessors work on the shared static map, not on one instance.
	 */
	public static HashMap getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap isSelected) {
		IndexListAdatper.isSelected = isSelected;
	}

	public interface ICallback {
		void func(int pos, boolean pDel);
	}
}
