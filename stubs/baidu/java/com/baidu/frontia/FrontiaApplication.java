package com.baidu.frontia;

import android.content.Context;

/**
 * Stand-in for the Baidu Frontia SDK's application entry (the SDK can't be had here). The app only
 * initialises it; this stand-in keeps the context and does nothing else.
 */
public class FrontiaApplication {

	private static Context appContext;

	public static void initFrontiaApplication(Context context) {
		appContext = context;
	}
}
