/*
 * Tests AccessTokenKeeper.check and canRefresh against tokens the stub server issues with a chosen
 * lifetime. check is true only for a token that is present, complete and unexpired. canRefresh
 * answers -1 for those that are not, and 1 or 0 by remaining lifetime.
 */
package com.cydetia.mobile.android.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.service.ProviderFactory;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccessTokenKeeperTest extends AppTestCase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private void login(long days) {
		// The lifetime is in seconds, so 11 days is 950400.
		StubServer.settings().tokenSeconds = days * 24 * 3600;
		AccessTokenKeeper.keep(ctx, ProviderFactory.getOauthProvider(ctx).oauth(CUSTOMER, CUSTOMER_PASSWORD));
	}

	@Test
	public void validTokenRefreshesOnlyInItsLastTenDays() {
		login(11);
		assertTrue(AccessTokenKeeper.check(ctx));
		// An 11-day token answers 1, and a 9-day one answers 0.
		assertEquals(1, AccessTokenKeeper.canRefresh(ctx));
		login(9);
		assertTrue(AccessTokenKeeper.check(ctx));
		assertEquals(0, AccessTokenKeeper.canRefresh(ctx));
	}

	@Test
	public void noneExpiredOrHalfTokenIsInvalid() {
		assertFalse(AccessTokenKeeper.check(ctx));
		assertEquals(-1, AccessTokenKeeper.canRefresh(ctx));
		login(30);
		// Moving the stored expiry one second into the past makes the token expired.
		CacheUserData.keepLong(ctx, CacheUserData.ACCESS_TOEKN_TIME, System.currentTimeMillis() - 1000);
		assertFalse(AccessTokenKeeper.check(ctx));
		assertEquals(-1, AccessTokenKeeper.canRefresh(ctx));
		login(30);
		// Emptying only the refresh token is enough to make check fail.
		CacheUserData.keep(ctx, CacheUserData.ACCESS_TOEKN_REFRESH, "");
		assertFalse(AccessTokenKeeper.check(ctx));
	}
}
