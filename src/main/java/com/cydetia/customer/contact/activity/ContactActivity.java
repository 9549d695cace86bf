/*
 * Shows the contact list grouped under letter headers, with an A to Z side index that jumps to a
 * group. processLogic starts a load of saved contacts and a load from the service; a result goes
 * into dalist, setData sorts it and rebuilds listnew, listTag and map, and the adapter shows
 * listnew with listTag. Touching a letter looks up map for that group's position in the list.
 * setData and the load callbacks need the lists created in setView and the views found in getView.
 */
package com.cydetia.customer.contact.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseFActivity;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.contact.adapter.ContactAdatper;
import com.cydetia.customer.contact.model.ContactSalesBean;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.LetterUtil;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.customer.widget.AtoZView;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类 <code>ContactActivity.java</code>
 */
public class ContactActivity extends BaseFActivity implements AtoZView.OnTouchingLetterChangedListener {

    Animation showAction, hideAction;

    private AtoZView mLetterTag;

    private RelativeLayout head_layout;

    private TextView head_text;

    private ImageButton head_leftbtn;

    private ImageView menu_btn;

    private ListView mlist;

    /**
     * Letter tags in list order, one per header row, handed to the adapter.
     */
    private List<String> listTag = null;

    /**
     * Maps each tag to the position of the first contact after its header, which the side index
     * scrolls to.
     */
    private Map<String, Integer> map = null;

    /**
     * Raw contacts from the last successful load; each load replaces it rather than merging.
     */
    private List<ContactSalesBean> dalist = null;

    /**
     * Display rows: header beans whose pName is the tag, each followed by the contacts of that
     * group.
     */
    private List<ContactSalesBean> listnew = null;

    private ContactAdatper adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_contacts);
    }

    @Override
    protected void getView() {
        head_layout = (RelativeLayout) this.findViewById(R.id.head_layout);
        head_leftbtn = (ImageButton) head_layout.findViewById(R.id.head_leftbtn);
        head_leftbtn.setVisibility(View.GONE);
        head_text = (TextView) head_layout.findViewById(R.id.head_text);
        mlist = (ListView) this.findViewById(R.id.customer_list);
        mLetterTag = (AtoZView) this.findViewById(R.id.letter_listView);
        menu_btn = (ImageView) this.findViewById(R.id.menu_btn);
        // Sets a fixed 500 ms duration on showAction, overriding the duration in the animation
        // resource.
        showAction = AnimationUtils.loadAnimation(this, R.anim.my_animation);
        showAction.setDuration(500);
    }

    @Override
    protected void setView() {
        head_text.setText("通讯录");
        // These lists are created once and kept; setData clears and refills them, so an adapter
        // holding them sees the new content.
        listTag = new ArrayList<String>();
        dalist = new ArrayList<ContactSalesBean>();
        listnew = new ArrayList<ContactSalesBean>();
        map = new HashMap<String, Integer>();
    }

    @Override
    protected void processLogic() {
        // Two loads run in parallel. The local result builds the list only while no adapter
        // exists, so it never replaces a list already built from findFriends. The local load has
        // no errorHandler: its network check would veto it offline, when the saved list is needed.
        ServiceFactory.getContactService(mContext).findLocalFriends(new DefaultDataCallbackHandler<Void, Void, List<ContactSalesBean>>() {
            @Override
            public void onSuccess(List<ContactSalesBean> result) {
                super.onSuccess(result);
                if (!StringUtil.isEmpty(result) && adapter == null) {
                    dalist = result;
                    setData();
                    adapter = new ContactAdatper(mContext, listnew, listTag);
                    mlist.setAdapter(adapter);
                }
            }
        });
        ServiceFactory.getContactService(mContext).findFriends(new DefaultDataCallbackHandler<Void, Void, List<ContactSalesBean>>(errorHandler) {
            @Override
            public void onSuccess(List<ContactSalesBean> result) {
                super.onSuccess(result);
                // When this check fails nothing changes and no success toast appears.
                if (!StringUtil.isEmpty(result)) {
                    dalist = result;
                    setData();
                    // If the local load already built the adapter, a refresh is enough because
                    // setData refilled the same listnew and listTag objects it holds.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new ContactAdatper(mContext, listnew, listTag);
                        mlist.setAdapter(adapter);
                    }
                    // The toast appears after every successful non-empty service load, even when
                    // the list looks the same.
                    ToastUtil.showMessage(mContext, "更新成功");
                }
            }
        });
    }

    @Override
    protected void setListener() {
        mLetterTag.setOnTouchingLetterChangedListener(this);
        menu_btn.setOnClickListener(this);
    }


    @Override
    public void onClickEvent(View v) {
        // The menu button opens the shared menu with RESULT_MENU_CONTACT; other clicks are
        // ignored.
        switch (v.getId()) {
            case R.id.menu_btn:
                showMenu(GlobalConstants.RESULT_MENU_CONTACT);
                break;
            default:
                break;
        }
    }

    /*
     * 设置联系人数据集合
     */
    public void setData() {
        // Any exception while building is printed and leaves the lists partly filled.
        try {
            map.clear();
            listnew.clear();
            listTag.clear();
            boolean needHashHeader = true;
            // Grouping below only compares each contact with the last row added, so it relies on
            // this sort placing contacts with equal getPinYin values next to each other.
            Collections.sort(dalist);

            for (int i = 0; i < dalist.size(); i++) {

                ContactSalesBean bean = null;
                ContactSalesBean da = dalist.get(i);
                // Contacts with a blank pName are left out of the display.
                if (StringUtil.isBlank(da.getpName())) {
                    continue;
                }
                String s = da.getPinYin();
                String s2;
                // s2 is the pinyin of the last row, which is always a contact because every header
                // is added together with the contact that opened it; before any row exists it
                // holds the placeholder "1".
                if (listnew.size() >= 1) {
                    s2 = listnew.get(listnew.size() - 1).getPinYin();
                } else {
                    s2 = "1";
                }
                // Null or non-letter keys go under one # group; needHashHeader lets only the first
                // such contact add the # header, tag and map entry.
                if (s == null || !LetterUtil.isLetter(s)) {
                    if (needHashHeader) {
                        bean = new ContactSalesBean();
                        bean.setpName("#");
                        listnew.add(bean);
                        listTag.add("#");
                        listnew.add(da);
                        map.put("#", listnew.size() - 1);
                        needHashHeader = false;
                    } else {
                        listnew.add(da);
                    }
                } else if (s2 != null && s2.equals(s)) {
                    listnew.add(da);
                } else {
                    // A new key starts a group: a header named by the key, its tag, then the
                    // contact. Contacts c1, c2 with key a and c3 with key b give rows [a-header,
                    // c1, c2, b-header, c3], tags [a, b] and map a=1, b=4.
                    bean = new ContactSalesBean();
                    bean.setpName(s);
                    listnew.add(bean);
                    listTag.add(s);
                    listnew.add(da);
                    map.put(s, listnew.size() - 1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // The touched letter is lowercased before lookup, so map keys must be lowercase for a jump
        // to happen; # is unchanged by this, and a letter with no group is ignored.
        if (s != null) {
            s = s.toLowerCase();
        } else {
            s = "";
        }
        if (map.get(s) != null) {
            int position = map.get(s);
            if (position >= 0) {
                mlist.setSelection(position);
            }
        }
    }

}
