/*
 * Shows a long-duration toast with the given text, building a fresh Toast on each call; the
 * Activity and Context overloads behave the same.
 */
package com.cydetia.customer.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ShowMessage {

	public static void ShowToast(Activity activity, String text) {
		Toast toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
		toast.show();
	}
	
	public static void ShowToast(Context ctx, String text) {
		Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_LONG);
		toast.show();
	}
}
