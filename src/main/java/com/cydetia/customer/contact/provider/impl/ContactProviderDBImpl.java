/*
 * Keeps the contact list in the local saler table, separated per user by the person ID cached in
 * CacheUserData. findFriends reads the current user's rows sorted by pinYin ascending. It turns
 * the column maps into ContactSalesBean objects by a JSON round trip. saveFriends replaces that
 * user's rows inside one transaction and returns how many inserts succeeded.
 */
package com.cydetia.customer.contact.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.contact.model.ContactSalesBean;
import com.cydetia.customer.contact.provider.ContactProvider;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ContactProviderDBImpl extends BaseDBProvider implements ContactProvider {

    /**
     * @param mContext
     */
    public ContactProviderDBImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public List<ContactSalesBean> findFriends() throws AppException {
        List<ContactSalesBean> salerlist = null;
        List<Map<String, Object>> results = this.query(ContactSalesBean.KEY_TABLE_NAME, ContactSalesBean.KEY_COLUMN_USERID
                + " = ?", new String[] { CacheUserData.readPersonID(mContext) }, ContactSalesBean.KEY_COLUMN_PINYIN
                + " ASC ", null);
        // If the query finds nothing, null is returned rather than an empty list.
        if (!StringUtil.isEmpty(results)) {
            Type typeToken = new TypeToken<List<ContactSalesBean>>() {
            }.getType();
            // This works because the column names match the bean's field names; the _id and userid
            // columns have no matching field.
            salerlist = JSONUtil.parseJSON(JSONUtil.toJSON(results), typeToken);
        }
        return salerlist;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cydetia.customer.contact.provider.ContactProvider#saveFriends(java.util
     * .List)
     */
    @Override
    public int saveFriends(List<ContactSalesBean> friends) throws AppException {
        int count = 0;
        if (!StringUtil.isEmpty(friends)) {
            try {
                this.beginTransaction();
                String personID = CacheUserData.readPersonID(this.mContext);
                // Deleting this user's old rows first makes the save a full replacement; rows
                // saved under other person IDs stay.
                this.delete(ContactSalesBean.KEY_TABLE_NAME, ContactSalesBean.KEY_COLUMN_USERID + " =? ",
                        new String[] { personID });
                // One ContentValues is reused: userid is set once, and all six other columns are
                // overwritten on each pass, so no value carries over from one bean to the next.
                ContentValues values = new ContentValues();
                values.put(ContactSalesBean.KEY_COLUMN_USERID, personID);
                for (ContactSalesBean bean : friends) {
                    values.put(ContactSalesBean.KEY_COLUMN_CID, bean.getcID());
                    values.put(ContactSalesBean.KEY_COLUMN_PNAME, bean.getpName());
                    values.put(ContactSalesBean.KEY_COLUMN_PINYIN, bean.getPinYin());
                    values.put(ContactSalesBean.KEY_COLUMN_PID, bean.getpID());
                    values.put(ContactSalesBean.KEY_COLUMN_PICTURE, bean.getPicture());
                    values.put(ContactSalesBean.KEY_COLUMN_CNAME, bean.getcName());
                    // Only an insert returning a positive row id is counted; any other result is
                    // skipped and the loop goes on.
                    if (this.insert(ContactSalesBean.KEY_TABLE_NAME, null, values) > 0) {
                        ++count;
                    }
                }
                // If anything throws before this line, endTransaction in the finally block still
                // runs, but the transaction was never marked successful.
                this.setTransactionSuccessful();
            } finally {
                this.endTransaction();
            }
        }
        return count;
    }

}
