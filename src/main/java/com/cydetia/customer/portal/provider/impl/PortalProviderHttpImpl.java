/*
 * Implements the portal calls as HTTP GETs through the inherited requestGet, each with a parameter
 * map and a URL taken from Configuration. The two list calls hand the JSON body and a full generic
 * type to JSONUtil.parseJSON. The join call reads the raw body as a single word.
 */
package com.cydetia.customer.portal.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.customer.portal.provider.PortalProvider;
import com.cydetia.customer.util.Configuration;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.person.MCommunity;
import com.cydetia.mobile.esn.model.saler.MPortalCommunity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PortalProviderHttpImpl extends BaseHttpProvider implements PortalProvider {

	public PortalProviderHttpImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public MPageObject<MPortalCommunity> findPersonCommunity(String pageNo, String pageSize) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("pageNo", pageNo);
		param.put("pageSize", pageSize);

		String json = requestGet(Configuration.getPersonCommunities(mContext), param);

		// The anonymous TypeToken subclass keeps the full MPageObject<MPortalCommunity> type at
		// runtime despite generic erasure, so the parser knows the item type.
		Type typeToken = new TypeToken<MPageObject<MPortalCommunity>>() {
		}.getType();
		return JSONUtil.parseJSON(json, typeToken);
	}

	@Override
	public MPageObject<MCommunity> findCommunities(String communityName, String pageNo, String pageSize) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("cName", communityName);
		param.put("pageNo", pageNo);
		param.put("pageSize", pageSize);

		String json = requestGet(Configuration.findCommunities(mContext), param);

		Type typeToken = new TypeToken<MPageObject<MCommunity>>() {
		}.getType();
		return JSONUtil.parseJSON(json, typeToken);
	}

	@Override
	public Boolean joinCommuncity(String communityID, String communityName) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("communityID", communityID);
		param.put("communityName", communityName);
		String json = requestGet(Configuration.joinCommunity(mContext), param);
		// Only the exact bodies "true" and "false" become a Boolean; anything else, such as
		// "TRUE", " true" with a space, or a null body, returns null.
		return "true".equals(json) ? Boolean.valueOf(true) : "false".equals(json) ? Boolean.valueOf(false) : null;
	}

}
