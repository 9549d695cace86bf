/*
 * Static factory that returns each service interface backed by its concrete implementation, built
 * from the given Context. Nothing is cached: every call constructs a new service.
 * AttachServiceImpl, for one, also opens its own BaseDao through BaseService each time it is
 * built.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.attach.AttachService;
import com.cydetia.mobile.android.framework.service.attach.impl.AttachServiceImpl;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;
import com.cydetia.mobile.android.framework.service.oauth.impl.OauthServiceImpl;
import com.cydetia.mobile.android.framework.service.push.PushService;
import com.cydetia.mobile.android.framework.service.push.impl.PushServiceImpl;
import com.cydetia.mobile.android.framework.service.synch.Impl.SynchServiceImpl;
import com.cydetia.mobile.android.framework.service.synch.SynchService;

public class BaseServiceFactory {

	public static SynchService getSynchService(Context context) {
		return new SynchServiceImpl(context);
	}

	public static OauthService getOauthService(Context context) {
		return new OauthServiceImpl(context);
	}

	public static AttachService getAttachService(Context context) {
		return new AttachServiceImpl(context);
	}
	
	public static PushService getPushService(Context context) {
		return new PushServiceImpl(context);
	}
}
