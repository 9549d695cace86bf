package com.cydetia.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (mvn -Pstart test): starts the stand-in server and, under Robolectric, the app's
 * launcher from the manifest, lets the start-up run, prints the screen that came up with its texts and
 * writes a screenshot to target/start-<screen>.png. With -Dstart.user=... -Dstart.password=... it first
 * logs in through the password login screen, then starts the launcher again with that saved login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		String user = System.getProperty("start.user");
		if (user != null) {
			Activity screen = open(next(launch()));
			screen.findViewById(R.id.login_imme).performClick();
			screen = open(next(screen));
			((EditText) screen.findViewById(R.id.user_name)).setText(user);
			((EditText) screen.findViewById(R.id.user_password)).setText(System.getProperty("start.password", ""));
			screen.findViewById(R.id.login).performClick();
			System.out.println("Logged in as " + user + ": the login opened " + next(screen).getComponent().getShortClassName());
		}
		Activity screen = open(next(launch()));
		settle(2000);
		report(screen);
		StubServer.stop();
	}

	/** Starts the launcher activity of the manifest, as the system does. */
	private static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		System.out.println("Launcher: " + intent.getComponent().getClassName());
		return open(intent);
	}

	/** Creates, starts and resumes the screen the intent names. */
	private static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the screen to start the next one. */
	private static Intent next(Activity screen) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			settle(50);
			Intent intent = shadowOf(screen).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
		}
		throw new IllegalStateException(screen.getClass().getSimpleName() + " started no screen");
	}

	private static void settle(long millis) throws InterruptedException {
		for (long waited = 0; waited < millis; waited += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static void report(Activity screen) throws Exception {
		System.out.println("Screen: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		endAnimations(root);
		root.draw(new Canvas(bitmap));
		String file = "target/start-" + screen.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}

	/** The screenshot shows the screen as it stands once its fade-in animations are over. */
	private static void endAnimations(View view) {
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				endAnimations(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
