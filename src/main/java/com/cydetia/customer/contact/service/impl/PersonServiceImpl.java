/*
 * Runs person and person-card operations, each in a new MAsyncTask that calls the PersonProvider
 * from ProviderFactory and passes its value or error to the caller's handler. Caching follows the
 * provider call: CurrPersonCard stores every card it fetches, while savePersonCard stores the card
 * only after the update reports true. An AppException is reported as it is, and any other
 * exception is wrapped with ErrorCode.e3000. When the provider call fails, each task returns its
 * starting value, null or false, next to the reported error.
 */
package com.cydetia.customer.contact.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.customer.contact.provider.PersonProvider;
import com.cydetia.customer.contact.service.PersonService;
import com.cydetia.customer.service.ProviderFactory;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.person.MPerson;
import com.cydetia.mobile.esn.model.person.MPersonCard;

public class PersonServiceImpl extends BaseService implements PersonService {

	public PersonServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void findPerson(final String personId,final String communityID, DataCallbackHandler<Void, Void, MPerson> handler) {
		new MAsyncTask<Void, Void, MPerson>(handler) {

			@Override
			protected MPerson doInBackground(Void... params) {
				// Starts as null, so when the provider throws, the task returns null together with
				// the error set in the catch.
				MPerson person = null;
				PersonProvider provider = ProviderFactory.getPersonProvider(mContext);
				try {
					person = provider.findPerson(personId,communityID);
				} catch (AppException e) {
					setError(e);
				} catch (Exception e) {
					setError(new AppException(ErrorCode.e3000, e));
				}
				return person;
			}
		}.execute();
	}

	@Override
	public void CurrPersonCard(String clientType, DataCallbackHandler<Void, Void, MPersonCard> handler) {
		new MAsyncTask<Void, Void, MPersonCard>(handler) {

			@Override
			protected MPersonCard doInBackground(Void... params) {
				MPersonCard card = null;
				PersonProvider provider = ProviderFactory.getPersonProvider(mContext);
				try {
					card = provider.CurrPersonCard(clientType);
					// Runs only after the fetch returned, so a failed fetch leaves the cached card
					// as it was. If the cache write itself throws, the error is reported even
					// though card already holds the fetched value.
					CacheUserData.keepPersonCard(mContext,card);
				} catch (AppException e) {
					setError(e);
				} catch (Exception e) {
					setError(new AppException(ErrorCode.e3000, e));
				}
				return card;
			}
		}.execute();
	}
	
	@Override
	public void findPersonCard(final String personId,final String communityID, DataCallbackHandler<Void, Void, MPersonCard> handler) {
		new MAsyncTask<Void, Void, MPersonCard>(handler) {

			@Override
			protected MPersonCard doInBackground(Void... params) {
				// Stays null when findPersonCard throws; this method does not touch the cache.
				MPersonCard card = null;
				PersonProvider provider = ProviderFactory.getPersonProvider(mContext);
				try {
					card = provider.findPersonCard(personId,communityID);
				} catch (AppException e) {
					setError(e);
				} catch (Exception e) {
					setError(new AppException(ErrorCode.e3000, e));
				}
				return card;
			}
		}.execute();
	}

	@Override
	public void savePersonCard(MPersonCard card,
			DataCallbackHandler<Void, Void, Boolean> handler) {
		new MAsyncTask<Void, Void, Boolean>(handler) {

			@Override
			protected Boolean doInBackground(Void... params) {
				// Starts as false, so an exception before the update returns leaves false as the
				// value.
				Boolean saved = false;
				try {
					PersonProvider provider = ProviderFactory.getPersonProvider(mContext);
					// If the provider returns a null Boolean, the unboxing in the next check
					// throws NullPointerException, which the generic catch reports as e3000.
					saved = provider.updatePersonCard(card);
					// The cache is updated only when the server took the card.
					if (saved) {
						CacheUserData.keepPersonCard(mContext, card);
					}
				} catch (AppException e) {
					setError(e);
				} catch (Exception e) {
					setError(new AppException(ErrorCode.e3000, e));
				}
				// false when the server refused the card. After an error the error is reported, not
				// the value.
				return saved;
			}
		}.execute();
	}

}
