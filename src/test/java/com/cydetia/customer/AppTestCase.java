package com.cydetia.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.person.MPersonCard;
import com.cydetia.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stand-in server runs on the port configfile.properties names, its
 * store fresh from the seed, and the app's static state (preference singletons, the shared
 * database, dialog flags) is cleared, so every test starts as a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** Static fields of the app that outlive a test inside Robolectric's sandbox: class, field, value. */
	private static final Object[][] STATICS = {
			{ "com.cydetia.mobile.android.base.cache.CacheAppData", "sp", null },
			{ "com.cydetia.mobile.android.base.cache.CacheAppData", "cache", null },
			{ "com.cydetia.mobile.android.base.cache.CacheUserData", "sp", null },
			{ "com.cydetia.mobile.android.base.cache.CacheUserData", "cache", null },
			{ "com.cydetia.customer.dao.BaseDBDao", "mSQLiteDatabase", null },
			{ "com.cydetia.customer.dao.BaseDBDao", "mDatabaseHelper", null },
			{ "com.cydetia.customer.dao.BaseDBDao", "db", null },
			{ "com.cydetia.customer.service.CydeTiaCustomerService", "service", null },
			{ "com.cydetia.customer.activity.base.BaseFActivity", "isShowing", false },
			{ "com.cydetia.customer.activity.base.BaseFActivity", "menu_code", 0 },
			{ "com.cydetia.mobile.android.framework.activity.BaseActivity", "isShowing", false },
			{ "com.cydetia.customer.message.service.NotificationService", "count", 0 },
			{ "com.cydetia.customer.util.ToastUtil", "toast", null },
			{ "com.cydetia.customer.util.ToastUtil", "imageToast", null },
			{ "com.cydetia.mobile.android.tools.file.FilePathUtil", "app_root", null }, };

	@Before
	public void startServer() throws Exception {
		if (!StubServer.isRunning()) {
			StubServer.start();
		}
		StubServer.reset();
		for (Object[] s : STATICS) {
			Field f = Class.forName((String) s[0]).getDeclaredField((String) s[1]);
			f.setAccessible(true);
			f.set(null, s[2]);
		}
	}

	@After
	public void closeDatabase() {
		com.cydetia.customer.dao.BaseDBDao.getDatabase(RuntimeEnvironment.getApplication()).close();
	}

	/** The customer account of the stand-in server's seed. */
	protected static final String CUSTOMER = "13900000000";
	protected static final String CUSTOMER_PASSWORD = "123456";

	/**
	 * Logs the account in through the app's LoginService and keeps the role, as the password login
	 * does, so a test can start where a saved login leads.
	 */
	protected static void signIn(String user, String password) {
		MPersonCard[] card = new MPersonCard[1];
		ServiceFactory.getLoginService(RuntimeEnvironment.getApplication()).login(user, password, "1",
				new DefaultDataCallbackHandler<Void, Void, MPersonCard>() {
					@Override
					public void onSuccess(MPersonCard result) {
						card[0] = result;
					}
				});
		waitFor("the login of " + user, () -> card[0] != null);
		CacheUserData.keepInt(RuntimeEnvironment.getApplication(), CacheUserData.PERSON_ROLE_TYPE, 1);
	}

	/** Runs the main looper (and its delayed messages) until the condition holds; fails after 10 s. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected static Intent waitForStart(Activity activity) {
		Intent[] started = new Intent[1];
		waitFor("an activity started by " + activity.getClass().getSimpleName(),
				() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Creates, starts and resumes the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent);
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Services a test started; destroyed after it (Robolectric only records startService). */
	private final List<ServiceController<?>> services = new ArrayList<>();

	/**
	 * Creates and starts the service the app asked for last, as the system would; one at a time, as
	 * the screens stop it in onPause before the next one starts it.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Service> T startRequestedService() {
		destroyServices();
		Intent intent = null;
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			intent = next;
		}
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
			services.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@After
	public void destroyServices() {
		for (ServiceController<?> c : services) {
			c.destroy();
		}
		services.clear();
	}

	/** Number of rows the query finds in the app's database. */
	protected static int rows(String sql, String... args) {
		try (android.database.Cursor c = com.cydetia.customer.dao.BaseDBDao
				.getDatabase(RuntimeEnvironment.getApplication()).rawQuery(sql, args)) {
			return c.getCount();
		}
	}

	/** Waits until the AsyncTasks started so far have ended and their results have been delivered. */
	protected static void waitForTasks() {
		boolean[] done = new boolean[1];
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
		waitFor("the background tasks", () -> done[0]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the screen's menu button, then that button of the menu, and opens the screen it leads to. */
	protected static <T extends Activity> T viaMenu(Activity screen, int button) {
		screen.findViewById(R.id.menu_btn).performClick();
		Intent menuIntent = waitForStart(screen);
		Activity menu = open(menuIntent);
		menu.findViewById(button).performClick();
		shadowOf(screen).receiveResult(menuIntent, shadowOf(menu).getResultCode(), null);
		return open(waitForStart(screen));
	}

	/** Starts the app from its launcher entry and opens the screen the splash leads to. */
	protected static <T extends Activity> T openFromLauncher() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(waitForStart(open(launch)));
	}
}
