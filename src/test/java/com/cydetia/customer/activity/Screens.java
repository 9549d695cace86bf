package com.cydetia.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.portal.activity.WebPullActivity;

import org.robolectric.RuntimeEnvironment;

/**
 * Steps the Home, menu and portal tests share: reaching Home as a signed-in user through the
 * launcher, and choosing a menu button the way a main screen's menu button does.
 */
public abstract class Screens extends AppTestCase {

	/** Signs the account in, starts the launcher and returns the Home intent it leads to. */
	protected static Intent homeIntent(String user) {
		signIn(user, CUSTOMER_PASSWORD);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Intent next = waitForStart(open(launch));
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	protected static HomeActivity home(String user) {
		return open(homeIntent(user));
	}

	/**
	 * Taps the screen's menu button, taps the button in the menu and hands the menu's result back
	 * to the screen; returns the intent the screen starts then.
	 */
	protected static Intent menuChoice(Activity screen, int button) {
		screen.findViewById(R.id.menu_btn).performClick();
		Intent menuIntent = waitForStart(screen);
		MenuActivity menu = open(menuIntent);
		menu.findViewById(button).performClick();
		shadowOf(screen).receiveResult(menuIntent, shadowOf(menu).getResultCode(), null);
		return waitForStart(screen);
	}

	/** The portal of 星河湾花园 (3001), opened from the customer's Home list. */
	protected static WebPullActivity portal() {
		HomeActivity home = home(CUSTOMER);
		waitFor("the portal list", () -> shown(home, R.id.salerdoor_list) == View.VISIBLE);
		ListView list = home.findViewById(R.id.salerdoor_list);
		list.getAdapter().getView(0, null, list).performClick();
		return open(waitForStart(home));
	}

	/** Visibility of a view of the activity. */
	protected static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}
}
