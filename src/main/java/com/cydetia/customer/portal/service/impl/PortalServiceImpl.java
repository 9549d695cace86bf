/*
 * Runs each PortalProvider call off the calling thread in an MAsyncTask bound to the caller's
 * handler. All three methods follow one pattern. doInBackground fetches a fresh provider from
 * ProviderFactory and returns its result. On failure it records the error with setError and
 * returns null, and MAsyncTask is left to pass the result or the error to the handler.
 */
package com.cydetia.customer.portal.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.customer.portal.provider.PortalProvider;
import com.cydetia.customer.portal.service.PortalService;
import com.cydetia.customer.service.ProviderFactory;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.person.MCommunity;
import com.cydetia.mobile.esn.model.saler.MPortalCommunity;

public class PortalServiceImpl extends BaseService implements PortalService {

	public PortalServiceImpl(Context con) {
		super(con);
	}
	
	@Override
	public void joinCommuncity(final String communityID, final String communityName, final DataCallbackHandler<Void, Void, Boolean> handler) {
		new MAsyncTask<Void, Void, Boolean>(handler) {

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// ProviderFactory builds a new PortalProviderHttpImpl on every call, so no
					// provider state carries from one request to the next.
					PortalProvider provider = ProviderFactory.getPortalProvider(PortalServiceImpl.this.mContext);

					return provider.joinCommuncity(communityID, communityName);

				} catch (AppException e) {
					setError(e);
				} catch (Exception e) {
					// Any other exception, such as a runtime parse failure, is wrapped with
					// ErrorCode.e3000, so setError always receives an AppException.
					setError(new AppException(ErrorCode.e3000, e));
				}
				// Reached only after an error. For the join call a null result can also mean an
				// unrecognised reply, so null alone does not tell the two cases apart.
				return null;
			}
		}.execute();
	}

	@Override
	public void findCommunities(final String communityName, final String pageNo, final String pageSize, final DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MCommunity>>(handler) {

			@Override
			protected MPageObject<MCommunity> doInBackground(Void... params) {
				try {
					PortalProvider provider = ProviderFactory.getPortalProvider(PortalServiceImpl.this.mContext);

					return provider.findCommunities(communityName, pageNo, pageSize);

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
	public void findPersonCommunity(final String pageNo, final String pageSize, final DataCallbackHandler<Void, Void, MPageObject<MPortalCommunity>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MPortalCommunity>>(handler) {

			@Override
			protected MPageObject<MPortalCommunity> doInBackground(Void... params) {
				try {
					PortalProvider provider = ProviderFactory.getPortalProvider(PortalServiceImpl.this.mContext);

					return provider.findPersonCommunity(pageNo, pageSize);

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
