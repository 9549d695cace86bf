/*
 * Runs contact-list lookups as MAsyncTask background work and passes each result or error to the
 * caller's handler. findFriends fetches the list from the ContactProvider supplied by
 * ProviderFactory and, when the list has entries, stores it through the contact database provider.
 * findLocalFriends only reads from that database provider. Both methods keep an AppException as it
 * is, wrap any other exception in an AppException with ErrorCode.e3000, and then return null.
 */
package com.cydetia.customer.contact.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.contact.model.ContactSalesBean;
import com.cydetia.customer.contact.provider.ContactProvider;
import com.cydetia.customer.contact.service.ContactService;
import com.cydetia.customer.service.ProviderFactory;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;

import java.util.List;

public class ContactServiceImpl extends BaseService implements ContactService {
	
	public ContactServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void findFriends(DataCallbackHandler<Void, Void, List<ContactSalesBean>> handler) {
		new MAsyncTask<Void, Void, List<ContactSalesBean>>(handler) {

			@Override
			protected List<ContactSalesBean> doInBackground(Void... params) {
				try {
					ContactProvider provider = ProviderFactory.getContactProvider(mContext);
					List<ContactSalesBean> friends = provider.findFriends();
					// The database is written only when the fetch returned at least one friend, so
					// a null or empty result leaves it untouched.
					if(!StringUtil.isEmpty(friends)){
						ProviderFactory.getContactDBProvider(mContext).saveFriends(friends);
					}
					return friends;
				} catch (AppException e) {
					setError(e);
				} catch (Exception e) {
					setError(new AppException(ErrorCode.e3000, e));
				}
				return null;
			}
		}.execute();
	}

	
	@Override
	public void findLocalFriends(DataCallbackHandler<Void, Void, List<ContactSalesBean>> handler) {
		new MAsyncTask<Void, Void, List<ContactSalesBean>>(handler) {

			@Override
			protected List<ContactSalesBean> doInBackground(Void... params) {
				try {
					// Reads from the same database provider that findFriends saves into; no remote
					// fetch happens here.
					return ProviderFactory.getContactDBProvider(mContext).findFriends();
				} catch (AppException e) {
					setError(e);
				} catch (Exception e) {
					setError(new AppException(ErrorCode.e3000, e));
				}
				return null;
			}
		}.execute();
	}
}
