package com.cydetia.customer.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.loginReg.activity.LoginHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestCase {

	@Test
	public void freshStartReachesLoginHome() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = open(launch);
		Intent next = waitForStart(splash);
		assertEquals(LoginHomeActivity.class.getName(), next.getComponent().getClassName());
	}
}
