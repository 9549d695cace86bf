package com.cydetia.mobile.android.framework.provider.oauth.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.service.ProviderFactory;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OauthProviderHttpImplTest extends AppTestCase {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final OauthProvider oauth = ProviderFactory.getOauthProvider(ctx);

	@Test
	public void passwordAndRefreshGrantsGiveWorkingTokens() {
		AccessToken token = oauth.oauth(CUSTOMER, CUSTOMER_PASSWORD);
		long deadline = System.currentTimeMillis() + StubServer.settings().tokenSeconds * 1000;
		assertTrue(Math.abs(token.getExpiresTime() - deadline) < 5000);
		AccessToken refreshed = oauth.refresh(token.getRefresh_token());
		AccessTokenKeeper.keep(ctx, refreshed);
		assertFalse(ProviderFactory.getContactProvider(ctx).findFriends().isEmpty());
	}

	@Test
	public void wrongPasswordOrRefreshTokenIs400() {
		for (int i = 0; i < 2; i++) {
			try {
				AccessToken t = i == 0 ? oauth.oauth(CUSTOMER, "654321") : oauth.refresh("unknown");
				fail("token " + t.getAccess_token());
			} catch (AppException e) {
				assertEquals(400, e.getResponseCode());
				assertEquals(9000, e.getErrorCode());
			}
		}
	}
}
