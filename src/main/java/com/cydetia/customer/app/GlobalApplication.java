/*
 * Application class that, after the base class setup, starts the Baidu Frontia library with the
 * application context.
 */
package com.cydetia.customer.app;

import com.baidu.frontia.FrontiaApplication;
import com.cydetia.mobile.android.base.cache.BaseApplication;

public class GlobalApplication extends BaseApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		FrontiaApplication.initFrontiaApplication(getApplicationContext());
	}

}
