package com.cydetia.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.AttachLoadUtil;
import com.cydetia.customer.util.SDCardUtil;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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

	/** Opens the manifest's launcher activity, as the system does. */
	protected static <T extends Activity> T openLauncher() {
		return open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** Starts the app from its launcher entry and returns the intent of the screen the splash leads to. */
	protected static Intent launch() {
		return waitForStart(openLauncher());
	}

	/** Starts the app from its launcher entry and opens the screen the splash leads to. */
	protected static <T extends Activity> T openFromLauncher() {
		return open(launch());
	}

	/**
	 * Mounts the external storage (Robolectric starts with it removed) and empties the app's
	 * folders there and its avatar caches, which outlive a test.
	 */
	protected static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		deleteTree(new File(SDCardUtil.CACHE_DIR).getParentFile());
		AttachLoadUtil.avatar_small_cache.clear();
		AttachLoadUtil.avatar_big_cache.clear();
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		f.delete();
	}

	/** Takes the device off the network (NetUtil.checkNet answers false). */
	protected static void goOffline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Taps the menu button of a BaseFActivity screen, then that button of the menu, hands the
	 * menu's result back to the screen and returns the intent the screen starts with it.
	 */
	protected static Intent viaMenu(Activity screen, int menuButton) {
		screen.findViewById(R.id.menu_btn).performClick();
		Intent request = waitForStart(screen);
		Activity menu = open(request);
		menu.findViewById(menuButton).performClick();
		shadowOf(screen).receiveResult(request, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		return waitForStart(screen);
	}

	/** The texts of the activity's TextViews, joined by spaces. */
	protected static String text(Activity activity, int... ids) {
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			texts.append(texts.length() == 0 ? "" : " ").append(((TextView) activity.findViewById(id)).getText());
		}
		return texts.toString();
	}

	/** Clicks the activity's view and returns the intent the activity starts. */
	protected static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return waitForStart(activity);
	}

	/** Waits for the latest toast, a text one or ToastUtil's image one, to say that. */
	protected static void waitForToast(String text) {
		waitFor("the toast " + text, () -> {
			Toast t = ShadowToast.getLatestToast();
			View v = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.Tvtoast_message);
			return text.equals(v != null ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast());
		});
	}
}
