/*
 * Declares the blocking portal calls: a page of the user's own communities, a page of communities
 * found by name, and a join request whose Boolean answer may be null, with failures thrown as
 * AppException.
 */
package com.cydetia.customer.portal.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.person.MCommunity;
import com.cydetia.mobile.esn.model.saler.MPortalCommunity;

public interface PortalProvider {

	MPageObject<MPortalCommunity> findPersonCommunity(String pageNo, String pageSize) throws AppException;

	MPageObject<MCommunity> findCommunities(String communityName, String pageNo, String pageSize) throws AppException;

	Boolean joinCommuncity(String communityID, String communityName) throws AppException;

}
