/*
 * A database-backed PersonProvider whose four methods each return null without touching the
 * database, so callers get no card, no person and no update result from it.
 */
package com.cydetia.customer.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.customer.contact.provider.PersonProvider;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.esn.model.person.MPerson;
import com.cydetia.mobile.esn.model.person.MPersonCard;

public class PersonProviderDBImpl extends BaseDBProvider implements PersonProvider {

	/**
	 * @param mContext
	 */
	public PersonProviderDBImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public Boolean updatePersonCard(MPersonCard card) throws AppException {
		// Returns a null Boolean, not false, so unboxing the result into a boolean throws
		// NullPointerException.
		return null;
	}

	@Override
	public MPerson findPerson(String personId, String communityID) throws AppException {
		return null;
	}

	@Override
	public MPersonCard CurrPersonCard(String clientType) throws AppException {
		return null;
	}

	@Override
	public MPersonCard findPersonCard(String personId, String communityID) throws AppException {
		return null;
	}

}
