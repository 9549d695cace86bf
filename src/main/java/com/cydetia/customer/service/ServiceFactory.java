/*
 * Picks the single implementation class behind each service interface, so callers depend only on
 * the interface type. Every getter builds the service on the context it is given;
 * JavaScriptListenerImpl, for example, passes its activity.
 */
package com.cydetia.customer.service;

import android.content.Context;

import com.cydetia.customer.contact.service.ContactService;
import com.cydetia.customer.contact.service.PersonService;
import com.cydetia.customer.contact.service.impl.ContactServiceImpl;
import com.cydetia.customer.contact.service.impl.PersonServiceImpl;
import com.cydetia.customer.loginReg.service.LoginService;
import com.cydetia.customer.loginReg.service.impl.LoginServiceImpl;
import com.cydetia.customer.message.service.MessageService;
import com.cydetia.customer.message.service.impl.MessageServiceImpl;
import com.cydetia.customer.portal.service.PortalService;
import com.cydetia.customer.portal.service.impl.PortalServiceImpl;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;

/**
 * Each call builds a new service on the given context. Nothing is cached, unlike
 * CydeTiaCustomerService.getService.
 */
public class ServiceFactory extends BaseServiceFactory {
	public static LoginService getLoginService(Context mContext) {
		return new LoginServiceImpl(mContext);
	}

	public static MessageService getMessageService(Context mContext) {
		return new MessageServiceImpl(mContext);
	}

	/**
	 * Used by JavaScriptListenerImpl.join; the returned PortalServiceImpl starts a new MAsyncTask
	 * for each request.
	 */
	public static PortalService getPortalService(Context mContext) {
		return new PortalServiceImpl(mContext);
	}

	public static PersonService getPersonService(Context mContext) {
		return new PersonServiceImpl(mContext);
	}

	public static ContactService getContactService(Context mContext) {
		return new ContactServiceImpl(mContext);
	}
}
