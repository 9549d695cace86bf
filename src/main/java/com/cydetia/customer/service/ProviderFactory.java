/*
 * Maps each provider interface to a concrete class and builds a new instance on the given context
 * on every call. Message, person and contact data each have an HTTP getter and a database getter,
 * so the caller picks the data source by which method it calls. The portal has only the HTTP
 * variant.
 */
package com.cydetia.customer.service;

import android.content.Context;

import com.cydetia.customer.contact.provider.ContactProvider;
import com.cydetia.customer.contact.provider.PersonProvider;
import com.cydetia.customer.contact.provider.impl.ContactProviderDBImpl;
import com.cydetia.customer.contact.provider.impl.ContactProviderHttpImpl;
import com.cydetia.customer.contact.provider.impl.PersonProviderDBImpl;
import com.cydetia.customer.contact.provider.impl.PersonProviderHttpImpl;
import com.cydetia.customer.message.provider.MessageProvider;
import com.cydetia.customer.message.provider.impl.MessageProviderDBImpl;
import com.cydetia.customer.message.provider.impl.MessageProviderHttpImpl;
import com.cydetia.customer.portal.provider.PortalProvider;
import com.cydetia.customer.portal.provider.impl.PortalProviderHttpImpl;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;

public class ProviderFactory extends BaseProviderFactory {
	/**
	 * PortalServiceImpl calls this inside each background task, so every portal request gets its
	 * own PortalProviderHttpImpl.
	 */
	public static PortalProvider getPortalProvider(Context mContext) {
		return new PortalProviderHttpImpl(mContext);
	}

	public static MessageProvider getMessageProvider(Context mContext) {
		return new MessageProviderHttpImpl(mContext);
	}

	/**
	 * Each DB getter differs from its HTTP counterpart only in the class it builds; both return
	 * the same interface.
	 */
	public static MessageProvider getMessageDBProvider(Context mContext) {
		return new MessageProviderDBImpl(mContext);
	}

	public static PersonProvider getPersonProvider(Context mContext) {
		return new PersonProviderHttpImpl(mContext);
	}

	public static PersonProvider getPersonDBProvider(Context mContext) {
		return new PersonProviderDBImpl(mContext);
	}

	public static ContactProvider getContactProvider(Context mContext) {
		return new ContactProviderHttpImpl(mContext);
	}

	public static ContactProvider getContactDBProvider(Context mContext) {
		return new ContactProviderDBImpl(mContext);
	}

}
