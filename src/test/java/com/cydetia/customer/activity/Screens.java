package com.cydetia.customer.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.portal.activity.WebPullActivity;


/**
 * Steps the Home, menu and portal tests share: reaching Home as a signed-in user through the
 * launcher, and the portal it lists first.
 */
public abstract class Screens extends AppTestCase {

	/** Signs the account in, starts the launcher and returns the Home intent it leads to. */
	protected static Intent homeIntent(String user) {
		signIn(user, CUSTOMER_PASSWORD);
		Intent next = launch();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	protected static HomeActivity home(String user) {
		return open(homeIntent(user));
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
