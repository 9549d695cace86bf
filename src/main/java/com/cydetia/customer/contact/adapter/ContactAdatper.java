/*
 * Feeds a ListView with contact rows, some of which act as section headers. getView asks isHeader
 * about each position and inflates one of two layouts. The tag layout shows the upper-cased label.
 * The item layout shows the name, cName and an avatar, and only item rows get a click listener. A
 * tap opens PersonInfoActivity with the row's cID and pID when the network check passes, and
 * otherwise shows a toast. setList and clearList swap the whole list and refresh the view.
 */
package com.cydetia.customer.contact.adapter;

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
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.callback.impl.AvatorShowCallback;
import com.cydetia.customer.contact.activity.PersonInfoActivity;
import com.cydetia.customer.contact.model.ContactSalesBean;
import com.cydetia.customer.util.AttachLoadUtil;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.customer.util.NetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactAdatper extends BaseAdapter {

    private Context mContext;// 上下文

    private LayoutInflater mInflater;

    /**
     * May be null, in which case getCount reports zero; setList and clearList replace it as a
     * whole rather than changing it in place.
     */
    private List<ContactSalesBean> list = null;

    public ContactAdatper(Context context, List<ContactSalesBean> objects, List<String> tag) {
        listTag = tag;
        list = objects;
        mContext = context;
        mInflater = LayoutInflater.from(mContext); // 利用LayoutInflater根据布局文件生成布局对象
    }

    /**
     * Only read here; contains uses equals, so a header's pName must match a tag exactly, case
     * included.
     */
    private List<String> listTag = null;

    @Override
    public boolean isEnabled(int position) {
        // A header row cannot be selected.
        return isHeader(position) ? false : super.isEnabled(position);
    }

    // A row is a header when its pName is in listTag and differs from its pinYin.
    private boolean isHeader(int position) {
        ContactSalesBean row = list.get(position);
        // With tags [A, B], a row with pName A and pinYin a is a header, while a contact whose
        // pName and pinYin are both A is drawn as a normal item.
        return listTag.contains(row.getpName()) && !row.getpName().equals(row.getPinYin());
    }

    public void setList(List<ContactSalesBean> objects) {
        this.list = objects;
        notifyDataSetChanged();
    }

    public void clearList() {
        this.list = new ArrayList<ContactSalesBean>(); // 初始化列表
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 通过inflate把布局文件转换为一个View元素
        ViewHolder holder;
        // Header text is upper-cased in the device's default locale.
        if (isHeader(position)) {
            // A fresh view is inflated on every call and convertView is not reused, so a view
            // built with the header layout is never handed to an item row or the reverse.
            convertView = mInflater.inflate(R.layout.adapter_contacts_tag, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.customer_tag);
            holder.name.setText(list.get(position).getpName().toUpperCase(Locale.getDefault()));
        } else {
            convertView = mInflater.inflate(R.layout.adapter_contacts_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.customer_name);
            holder.time = (TextView) convertView.findViewById(R.id.customer_time);
            holder.icon = (ImageView) convertView.findViewById(R.id.t_icon);
            String name = list.get(position).getpName();
            // 为每一项Item的文字设置内容
            holder.name.setText(name);
            if (GlobalConstants.SYSTEM_ID.equals(list.get(position).getpID())) {
                holder.icon.setImageResource(R.drawable.icon_service);
            } else {
                // When the loader returns a bitmap, it is shown rounded with the value 100; when
                // it returns null, the icon keeps whatever the layout provides at this point.
                Bitmap headnetbitmap = AttachLoadUtil.loadAvatarDrawable(this.mContext, list.get(position)
                        .getpID(), "1", holder.icon, 0, new AvatorShowCallback(mContext, 100));
                if (headnetbitmap != null) {
                    holder.icon.setImageBitmap(AttachLoadUtil.toRoundCorner(this.mContext, headnetbitmap, 100));
                }
            }
            holder.time.setText(list.get(position).getcName());
            // Each listener holds the bean of its own row, so a click acts on the bean bound when
            // the row was drawn.
            convertView.setOnClickListener(new ItemListener(list.get(position)));
        }

        return convertView;
    }

    class ItemListener implements View.OnClickListener {
        ContactSalesBean bean;

        public ItemListener(ContactSalesBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (NetUtil.checkNet(ContactAdatper.this.mContext)) {
                Intent mIntent = new Intent();
                mIntent.setClass(ContactAdatper.this.mContext, PersonInfoActivity.class);
                mIntent.putExtra("communityID", bean.getcID());
                mIntent.putExtra("personID", bean.getpID());
                ContactAdatper.this.mContext.startActivity(mIntent);
            } else {
                ToastUtil.showMessage(ContactAdatper.this.mContext, "请检查网络");
            }

        }
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView time;
    }
}
