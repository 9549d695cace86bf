package com.cydetia.mobile.android.framework.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.service.ProviderFactory;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BaseHttpProviderTest extends AppTestCase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** The contact list call; fails unless it throws an AppException with this code and status. */
	private void assertContactsFail(int errorCode, int responseCode) {
		try {
			ProviderFactory.getContactProvider(ctx).findFriends();
			fail("no AppException");
		} catch (AppException e) {
			assertEquals(errorCode, e.getErrorCode());
			assertEquals(responseCode, e.getResponseCode());
		}
	}

	@Test
	public void sendsTheSavedToken() {
		assertContactsFail(1003, 401);
		AccessTokenKeeper.keep(ctx, ProviderFactory.getOauthProvider(ctx).oauth(CUSTOMER, CUSTOMER_PASSWORD));
		assertFalse(ProviderFactory.getContactProvider(ctx).findFriends().isEmpty());
	}

	@Test
	public void anErrorWithoutCodeIsE3000WithItsStatus() {
		// an HTML page answered 404, then a port nobody listens on
		CacheAppData.keep(ctx, "mobile.contacts.list", "http://127.0.0.1:" + StubServer.port() + "/m/p.action?c=0");
		assertContactsFail(3000, 404);
		CacheAppData.keep(ctx, "mobile.contacts.list", "http://127.0.0.1:1/mobile/contacts/list");
		assertContactsFail(3000, 0);
	}
}
