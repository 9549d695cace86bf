/*
 * Asynchronous form of PortalProvider: each method takes the same arguments plus a
 * DataCallbackHandler and returns at once, and the handler receives the result instead of the
 * caller.
 */
package com.cydetia.customer.portal.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.person.MCommunity;
import com.cydetia.mobile.esn.model.saler.MPortalCommunity;

public interface PortalService {

	void findPersonCommunity(String pageNo, String pageSize, DataCallbackHandler<Void, Void, MPageObject<MPortalCommunity>> handler);

	void findCommunities(String communityName, String pageNo, String pageSize, DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler);

	void joinCommuncity(String communityID, String communityName, DataCallbackHandler<Void, Void, Boolean> handler);
	
}
