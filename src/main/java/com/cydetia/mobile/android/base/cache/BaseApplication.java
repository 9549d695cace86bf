/*
 * Application subclass that records activities passed to addActivity so exitApp can call finish on
 * each, and holds an int user type starting at 0; finished activities stay in the list until
 * removeActivity is called.
 */
package com.cydetia.mobile.android.base.cache;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {

	List<Activity> aList = new LinkedList<Activity>();
	private int userType = 0;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public void addActivity(Activity aActivity) {
		if (aActivity != null) {
			aList.add(aActivity);
		}
	}

	public void removeActivity(Activity aActivity) {
		if (aActivity != null) {
			aList.remove(aActivity);
		}
	}

	public void exitApp() {
		for (Activity activity : aList) {
			activity.finish();
		}
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
