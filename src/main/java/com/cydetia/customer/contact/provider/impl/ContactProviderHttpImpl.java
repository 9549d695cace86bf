/*
 * Fetches the contact list from the server. findFriends sends a GET to the URL from
 * Configuration.getContactList and parses the JSON body into a list of ContactSalesBean.
 * saveFriends does no work and always returns 0, so storing contacts is left to the database
 * provider.
 */
package com.cydetia.customer.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.customer.contact.model.ContactSalesBean;
import com.cydetia.customer.contact.provider.ContactProvider;
import com.cydetia.customer.util.Configuration;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ContactProviderHttpImpl extends BaseHttpProvider implements ContactProvider {

    /**
     * @param mContext
     */
    public ContactProviderHttpImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public List<ContactSalesBean> findFriends() throws AppException {
        String json = super.requestGet(Configuration.getContactList(mContext));
        Type typeToken = new TypeToken<List<ContactSalesBean>>() {
        }.getType();
        return JSONUtil.parseJSON(json, typeToken);
    }

    @Override
    public int saveFriends(List<ContactSalesBean> friends) throws AppException {
        return 0;
    }

}
