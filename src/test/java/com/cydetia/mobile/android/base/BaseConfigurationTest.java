/*
 * Tests BaseConfiguration lookups. A value cached for the app overrides the properties file for
 * the context-taking getter, while getProperty still reads the file and expands nested
 * placeholders. Missing keys give typed defaults. Otherwise the lookup falls to the system
 * property, then to the property named by the key plus ".fallback".
 */
package com.cydetia.mobile.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetia.customer.AppTestCase;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BaseConfigurationTest extends AppTestCase {

	@Test
	public void cacheComesBeforeTheFileWhosePlaceholdersNest() {
		Context ctx = RuntimeEnvironment.getApplication();
		// {mobile.app.host}/synch/basic -> {mobile.host} -> {server.host}/mobile -> http://127.0.0.1:{server.port}
		String file = "http://127.0.0.1:" + StubServer.configuredPort() + "/mobile/synch/basic";
		assertEquals(file, BaseConfiguration.getSynchBasic(ctx));
		CacheAppData.keep(ctx, "mobile.synch.basic", "http://cached/synch");
		assertEquals("http://cached/synch", BaseConfiguration.getSynchBasic(ctx));
		// getProperty takes no context, so the cached value does not reach it.
		assertEquals(file, BaseConfiguration.getProperty("mobile.synch.basic"));
	}

	@Test
	public void missingKeysFallBack() {
		assertEquals(1, BaseConfiguration.getAppDBLevel());
		// A missing int or long gives -1, and a missing boolean gives false or the supplied
		// default.
		assertEquals(-1, BaseConfiguration.getInt("no.such.key"));
		assertEquals(-1L, BaseConfiguration.getLong("no.such.key"));
		assertFalse(BaseConfiguration.getBoolean("no.such.key"));
		assertTrue(BaseConfiguration.getBoolean("no.such.key", true));
		// not in the file: the system property, else the one its key.fallback names
		System.setProperty("test.only.key", "from system");
		// defaultProperty is static and shared, so the finally block removes what this test added.
		BaseConfiguration.defaultProperty.setProperty("test.home.fallback", "user.home");
		try {
			assertEquals("from system", BaseConfiguration.getProperty("test.only.key"));
			assertEquals(System.getProperty("user.home"), BaseConfiguration.getProperty("test.home"));
		} finally {
			System.clearProperty("test.only.key");
			BaseConfiguration.defaultProperty.remove("test.home.fallback");
		}
	}
}
