/*
 * Handles a long press on a message row by offering delete or cancel in a dialog. The listener
 * holds the message and the row position given at construction. Choosing delete asks
 * CydeTiaCustomerService to remove the message content by its ID. On success it broadcasts a
 * "message" intent carrying "delete" and the position, so a receiver can drop that row, and it
 * toasts the result.
 */
package com.cydetia.customer.activity.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cydetia.customer.message.model.MPrivateMessage;
import com.cydetia.customer.model.ContactBean;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.util.ArrayUtil;
import com.cydetia.customer.util.ShowMessage;

import java.util.ArrayList;
import java.util.List;

public class ItemOnLongClickListener implements View.OnLongClickListener{
	/** 消息信息 */
	MPrivateMessage msg = null;
	
	/** 位置 */
	int position = 0;
	
	private Context mContext;
	
	public ItemOnLongClickListener(Context mContext, MPrivateMessage msg, int position) {
		this.msg = msg;
		this.position = position;
		this.mContext = mContext;
	}

	@Override
	public boolean onLongClick(View v) {
		showDialog(msg, position);
		// Returning false reports the long click as not consumed, so the view may still run its
		// own long-click handling.
		return false;
	}
	
	private void showDialog(final MPrivateMessage msg, final int position) {
		final List<ContactBean> choiceBeans = new ArrayList<ContactBean>();
		
		// Both branches build the same two choices, so the message type does not change the menu.
		if (msg.getType() == 1) {
			choiceBeans.add(new ContactBean("删除",	"", 2));
			choiceBeans.add(new ContactBean("取消",	"", 0));
		}
		else {
			choiceBeans.add(new ContactBean("删除",	"", 2));
			choiceBeans.add(new ContactBean("取消",	"", 0));
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("操作");
		builder.setItems(ArrayUtil.listContactToArray(choiceBeans),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// The clicked index follows choiceBeans order: 0 is delete (type 2), 1 is
						// cancel (type 0); the bean type, not its label, picks the action.
						ContactBean bean = choiceBeans.get(item);
						switch (bean.type) {
						case 0:
							dialog.dismiss();
							break;
						case 2:
							deleteMsgContent(msg.getContentID(), position);
							break;
						}
						// This dismiss runs after every choice, so delete also closes the dialog.
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void deleteMsgContent(int contentID, int position) {

		CydeTiaCustomerService service = new CydeTiaCustomerService(mContext);
		// The delete call runs directly inside the dialog click callback, and the result toast
		// waits for it to return.
		boolean flag = service.delMsgContent(contentID);
		if(flag) {
			Intent msgIntent = new Intent();
			msgIntent.setAction("message");
			msgIntent.putExtra("type", "delete");
			// The position sent is the one captured when this listener was created.
			msgIntent.putExtra("position", position);
			mContext.sendBroadcast(msgIntent);
			ShowMessage.ShowToast(mContext, "删除成功");
		} else {
			ShowMessage.ShowToast(mContext, "删除失败");
		}
	}

}
