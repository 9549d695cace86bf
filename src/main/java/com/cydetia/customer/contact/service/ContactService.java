/*
 * Declares two contact-list lookups that return nothing directly and instead hand a List of
 * ContactSalesBean to the given handler.
 */
package com.cydetia.customer.contact.service;

import com.cydetia.customer.contact.model.ContactSalesBean;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

import java.util.List;

public interface ContactService {
	public void findFriends(DataCallbackHandler<Void, Void, List<ContactSalesBean>> handler);
	public void findLocalFriends(DataCallbackHandler<Void, Void, List<ContactSalesBean>> handler);
}
