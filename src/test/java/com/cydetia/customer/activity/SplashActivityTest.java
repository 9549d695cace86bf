package com.cydetia.customer.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.loginReg.activity.LoginHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestCase {

	private static Intent launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = open(launch);
		return waitForStart(splash);
	}

	@Test
	public void freshStartReachesLoginHome() {
		assertEquals(LoginHomeActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void savedValidLoginReachesHome() {
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
	}
}
