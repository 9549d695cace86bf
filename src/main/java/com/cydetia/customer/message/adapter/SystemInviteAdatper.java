/*
 * Renders invitations as list rows, each showing its time, its text and either a join button or a
 * joined marker, and lets the user accept an invitation. getView binds each row through a cached
 * holder and, for rows whose isDeal is "0", attaches a listener that opens a confirm dialog
 * through showConfirmPrompt. Confirming starts an AsyncTask that calls the service off the main
 * thread. On success it records the new state locally, switches the row's views and marks the
 * bean, so later binds show the row as joined.
 */
package com.cydetia.customer.message.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.message.model.MSystemInviteBean;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.util.DateUtil;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.customer.util.ToastUtil;

import java.util.Date;
import java.util.List;

public class SystemInviteAdatper extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Holds the dialog most recently built by showConfirmPrompt; each call replaces it.
	 */
	private AlertDialog noteDialog;
	
	/**
	 * The constructor stores the caller's list by reference, so add and addAll change that same
	 * list. getCount treats a null list as empty.
	 */
	private List<MSystemInviteBean> list = null;
	
	public SystemInviteAdatper(Context context, List<MSystemInviteBean> list){
		this.list = list;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return null == this.list ? 0 : this.list.size();
	}
	
	public void add(MSystemInviteBean msg) {
		this.list.add(msg);
		// notifyDataSetChanged makes the attached list view rebind its rows against the grown
		// list.
		notifyDataSetChanged();
	}
	
	public void addAll(List<MSystemInviteBean> msgs){
		list.addAll(msgs);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		MSystemInviteBean obj = list.get(position);
		// A row is inflated only when no recycled view is passed in; the holder stored in the tag
		// avoids repeating findViewById when a view is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_invite_system, null);
			viewHolder = new ViewHolder();
			viewHolder.system_date = (TextView)convertView.findViewById(R.id.system_date);
			viewHolder.system_text = (TextView)convertView.findViewById(R.id.system_text);
			viewHolder.system_textbtn = (TextView)convertView.findViewById(R.id.system_textbtn);
			viewHolder.system_layout = (LinearLayout)convertView.findViewById(R.id.system_layout);
			viewHolder.system_haved_join = (LinearLayout)convertView.findViewById(R.id.system_haved_join);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set visibility explicitly, because a recycled row may still carry the
		// state of the item it showed before.
		if (StringUtil.isEmpty(obj.getInviteTime())) {
			viewHolder.system_date.setVisibility(View.GONE);
		}else {
			viewHolder.system_date.setVisibility(View.VISIBLE);
			viewHolder.system_date.setText(DateUtil.getDateLabel(new Date(), obj.getInviteTime()));
		}
		viewHolder.system_text.setText(obj.getInviteContent());
		
		// Only "0" shows the join button. Any other value, including the bean's default "1" or
		// null, shows the joined marker.
		if ("0".equals(obj.getIsDeal())) {
			viewHolder.system_haved_join.setVisibility(View.GONE);
			viewHolder.system_layout.setVisibility(View.VISIBLE);
			viewHolder.system_textbtn.setText("立即加入，并关注Ta");
			// A new listener is made on each bind so it captures this row's bean and views.
			viewHolder.system_textbtn.setOnClickListener(new DOnClickListener(mContext, obj, viewHolder.system_layout,viewHolder.system_textbtn,viewHolder.system_haved_join));
		}else {
			viewHolder.system_haved_join.setVisibility(View.VISIBLE);
			viewHolder.system_layout.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView system_date;
		private TextView system_text;
		private TextView system_textbtn;
		private LinearLayout system_layout;
		private LinearLayout system_haved_join;
	}
	
	/**
	 * Handles a tap on the join button, using the bean and row views captured at bind time and
	 * updating them directly once the server answers.
	 */
	private class DOnClickListener implements View.OnClickListener {
		private LinearLayout system_layout;
		private LinearLayout system_haved_join;
		private MSystemInviteBean bean;
		private Context mContext;
		TextView textView;
		CydeTiaCustomerService cydeTiaCustomerService;
		
		public DOnClickListener(Context context,MSystemInviteBean bean,LinearLayout system_layout,TextView v,LinearLayout system_haved_join){
			mContext = context;
			this.bean = bean;
			cydeTiaCustomerService = new CydeTiaCustomerService(mContext);
			this.textView = v;
			this.system_layout = system_layout;
			this.system_haved_join = system_haved_join;
		}
	
		@Override
		public void onClick(View v) {
			// The message is built from the inviter's name, the invited phone, the target name and
			// the code. Only the join button starts the request.
			showConfirmPrompt("提示", bean.getInvitePName()+"邀请你（手机号："+bean.getInvitedPhone()+"）加入"+bean.getInviteCName()+",已经帮你写好了验证码:"+bean.getInviteCode()+" 快来加入吧。", "取消", new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick(DialogInterface dialog, int which) {
			    	  dialog.dismiss();
			      }
			}, "加入" , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The service call runs in doInBackground, off the main thread, while
					// onPreExecute and onPostExecute update views on the main thread.
					new AsyncTask<Void, Void, String>() {
					
						@Override
						protected void onPreExecute() {
							textView.setText("加入中...");
						}
						
						@Override
						protected String doInBackground(Void... params) {
							String result = cydeTiaCustomerService.agreeSMSInvite(bean.getInviteCID(),bean.getInvitePID(),bean.getInvitedPhone(),bean.getInviteCode(),bean.getInviteID());
							return result;
						}
						
						@Override
						protected void onPostExecute(String result) {
							// An empty result means the call failed and "1" means the code was
							// rejected; both cases restore the button label. Any other non-empty
							// value counts as success.
							if (StringUtil.isEmpty(result)) {
								ToastUtil.showMessage(mContext, "加入失败");
								textView.setText("立即加入，并关注Ta");
								
							}else if("1".equals(result)) {
								ToastUtil.showMessage(mContext, "邀请码不正确");
								textView.setText("立即加入，并关注Ta");
							}else {
								// Sets the stored invite row to "1", hides the button block and
								// updates the bean, so a later getView keeps showing the row as
								// joined.
								cydeTiaCustomerService.updateSystemInviteState(bean.getInviteID(),"1");
								system_layout.setVisibility(View.GONE);
								system_haved_join.setVisibility(View.VISIBLE);
								bean.setIsDeal("1");
							}
							super.onPostExecute(result);
						}
					}.execute();	
				}
			});
		}
	  }
	/**
	 * 对话框显示方法
	 * @param title 标题
	 * @param message 提示信息
	 * @param negBtnStr 取消按钮的文字
	 * @param negLis 取消按钮点击监听器
	 * @param posBtnStr 确认按钮的文字
	 * @param posLis 确认按钮的点击监听器
	 */
	protected void showConfirmPrompt(String title, String message, String negBtnStr, DialogInterface.OnClickListener negLis, String posBtnStr, DialogInterface.OnClickListener posLis) {
		// Each part is added only when its text is non-empty, so an empty button label leaves that
		// button out.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// 提示的标题
		if (!StringUtil.isEmpty(title)) {
			builder.setTitle(title);
		}
		// 描述提示信息
		if (!StringUtil.isEmpty(message)) {
			builder.setMessage(message);
		}
		// 否定按钮
		if (!StringUtil.isEmpty(negBtnStr)) {
			builder.setNegativeButton(negBtnStr, negLis);
		}
		// 肯定按钮
		if (!StringUtil.isEmpty(posBtnStr)) {
			builder.setPositiveButton(posBtnStr, posLis);
		}
		// With cancelable off, back press and outside touches do not close the dialog; it closes
		// only through a button.
		builder.setCancelable(false);
		noteDialog = builder.create();
		noteDialog.show();
	}
}
