/*
 * Drives the face-to-face screen on a simulated phone: a fixed IMEI, GPS and network providers on,
 * mounted storage and location fixes at one point. The device's account is signed in and its card
 * shown, and a swipe of the card asks the stub server for a nearby salesperson; a match shows that
 * person's card and avatar and joins the device's account to community 3001, retry and back undo
 * that join, and finish goes to Home. The static helpers are shared with the signed-in variant's
 * test.
 */
package com.cydetia.customer.activity.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.HomeActivity;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.base.cache.PersonCardKeeper;
import com.cydetia.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.util.Arrays;

/** Face-to-face entry (first run, from LoginHome): device registration, the swipe, retry, back, done. */
public class InviteFaceActivityTest extends AppTestCase {

	static final String IMEI = "860000000000001";
	/**
	 * Key of the device's account in the stub store: "sn" plus the IMEI's String hashCode; the
	 * store lookups in these tests only find the account if this matches its name.
	 */
	static final String DEVICE_USER = "sn" + IMEI.hashCode();
	/** 150 m from 李娜 (2002, 星河地产, community 3001), 1.8 km from 张伟 (2001). */
	static final double LNG = 121.4890, LAT = 31.2390;

	/**
	 * Shadow of the location manager from device(), used by each test to set the last known fix or
	 * to deliver a new one.
	 */
	private ShadowLocationManager locations;

	@Before
	public void setUpDevice() {
		locations = device();
	}

	/** The phone: its IMEI, GPS and network location on, storage mounted; returns its locations. */
	static ShadowLocationManager device() {
		Context app = RuntimeEnvironment.getApplication();
		// Robolectric's telephony shadow reports this IMEI as the device ID.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// An avatar left by an earlier test would satisfy waitForMatch at once, so it is deleted
		// first.
		new File(SDCardUtil.AVATAR_BIG_DIR, "2002.jpg").delete(); // the cache directory outlives a test
		return locations;
	}

	static Location fix(String provider) {
		Location l = new Location(provider);
		l.setLongitude(LNG);
		l.setLatitude(LAT);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** Drags the card by dx pixels and lets go. */
	static void swipe(Activity screen, int dx) {
		View card = screen.findViewById(R.id.card_layout);
		long t = SystemClock.uptimeMillis();
		// A 100 ms drag at height 300 from x 150 to 150 + dx; positive dx drags right and negative
		// left, and the tests use both directions to start the search.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150 + dx, 300, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150 + dx, 300, 0));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the swipe's match and checks the salesperson's card (李娜) with her avatar. */
	static void waitForMatch(Activity screen) {
		// The card name and the avatar file both change asynchronously, so the wait covers both
		// before the fixed texts are checked.
		waitFor("the salesperson's card", () -> "李娜".equals(text(screen, R.id.card_name))
				&& new File(SDCardUtil.AVATAR_BIG_DIR, "2002.jpg").exists());
		assertEquals("星河地产", text(screen, R.id.card_gs));
		assertEquals("销售经理", text(screen, R.id.card_zw));
		// Waits until the image is no longer made from the default avatar resource, meaning the
		// downloaded avatar was set.
		waitFor("the avatar shown", () -> shadowOf(((ImageView) screen.findViewById(R.id.card_img)).getDrawable())
				.getCreatedFromResId() != R.drawable.avatar_default);
		// After a match the result area is shown and the top menu stays hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.after2).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.menutop_layout).getVisibility());
	}

	/** Fresh start -> LoginHome -> 面对面. */
	private static InviteFaceActivity openEntry() {
		// On a fresh start the launcher leads to the login home, whose face-to-face button starts
		// this screen.
		Activity loginHome = openFromLauncher();
		loginHome.findViewById(R.id.login_face).performClick();
		return open(waitForStart(loginHome));
	}

	/** Waits until the device code's account is signed in and its card shown. */
	private static String waitForOwnCard(Activity face) {
		// the card is kept (and the swipe enabled) once the account is signed in
		waitFor("the device's account signed in", () -> StubServer.store().accountCard(DEVICE_USER) != null
				&& PersonCardKeeper.read(face).getPersonName() != null);
		// The name the server gave the account must match both the kept card and the card on
		// screen.
		String name = StubServer.store().accountCard(DEVICE_USER).get("personName").getAsString();
		assertEquals(name, PersonCardKeeper.read(face).getPersonName());
		assertEquals(name, text(face, R.id.card_name));
		return name;
	}

	@Test
	public void freshStartMatchesTheNearestSalespersonAndReachesHome() {
		// With 5000 m both seeded salespeople are in range, at 150 m and 1.8 km, and the match
		// must still be the nearer one.
		StubServer.settings().nearMeters = 5000; // 张伟 is in range too, but farther
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER));
		InviteFaceActivity face = openEntry();

		// the first time the help overlay plays its animation; a touch closes it
		Intent help = shadowOf(face).getNextStartedActivityForResult().intent;
		assertEquals(MaskActivity.class.getName(), help.getComponent().getClassName());
		MaskActivity mask = open(help);
		// The help overlay starts with its animation running; the header image button must start
		// the overlay again.
		assertTrue(((AnimationDrawable) mask.findViewById(R.id.before).getBackground()).isRunning());
		mask.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(mask.isFinishing());
		face.findViewById(R.id.head_rightimg).performClick();
		assertEquals(MaskActivity.class.getName(),
				shadowOf(face).getNextStartedActivityForResult().intent.getComponent().getClassName());

		waitForOwnCard(face);
		swipe(face, 100);
		waitForMatch(face);

		face.findViewById(R.id.result_finbtn).performClick();
		assertEquals(HomeActivity.class.getName(), waitForStart(face).getComponent().getClassName());
		// Finishing must leave the saved role type at 3, the first-run flag cleared, a valid token
		// and the device's account joined to community 3001.
		assertEquals(3, CacheUserData.readInt(face, CacheUserData.PERSON_ROLE_TYPE, 0));
		assertFalse(CacheAppData.readBoolean(face, "isFirstRun", true));
		assertTrue(AccessTokenKeeper.check(face));
		assertEquals("[3001]", StubServer.store().communitiesOf(DEVICE_USER).toString());
	}

	@Test
	public void withGpsOffAndNoFixTheSwipeFindsNobodyUntilAFixArrives() {
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		InviteFaceActivity face = openEntry();
		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("开启GPS，邀请更方便。\n是否现在开启？", shadowOf(gps).getMessage().toString());
		gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button starts the location settings and the help overlay is started as
		// well, so both started intents are checked in either order.
		Intent[] started = { waitForStart(face), shadowOf(face).getNextStartedActivity() }; // and the help overlay
		assertTrue(Arrays.stream(started).anyMatch(i -> Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(i.getAction())));

		String me = waitForOwnCard(face);
		// Without a fix the swipe finds nobody; the banner shows, then hides, and the own card
		// stays in place.
		swipe(face, -100);
		waitFor("the no-match banner", () -> face.findViewById(R.id.card_resultmsg).getVisibility() == View.VISIBLE);
		assertEquals("飞丢了,再试一次", text(face, R.id.card_resultmsgtext));
		waitFor("the own card back", () -> face.findViewById(R.id.card_resultmsg).getVisibility() == View.GONE);
		assertEquals(me, text(face, R.id.card_name));
		assertEquals(View.VISIBLE, face.findViewById(R.id.card_layout).getVisibility());

		locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
		// Robolectric delivers the simulated fix through the main looper, so it is idled before
		// swiping again.
		shadowOf(Looper.getMainLooper()).idle(); // the fix is delivered on the main thread
		swipe(face, -100);
		waitForMatch(face);
	}

	@Test
	public void retryCancelsTheMatchAndBackCancelsAPendingOne() {
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER));
		InviteFaceActivity face = openEntry();
		String me = waitForOwnCard(face);
		swipe(face, 100);
		waitForMatch(face);
		assertEquals("[3001]", StubServer.store().communitiesOf(DEVICE_USER).toString());

		face.findViewById(R.id.result_trybtn).performClick();
		waitFor("the own card back", () -> me.equals(text(face, R.id.card_name)));
		// Retry removes the community join the match made and restores the pre-swipe views.
		assertEquals("[]", StubServer.store().communitiesOf(DEVICE_USER).toString());
		assertEquals(View.VISIBLE, face.findViewById(R.id.before2).getVisibility());
		assertEquals(View.GONE, face.findViewById(R.id.after2).getVisibility());
		assertEquals(View.GONE, face.findViewById(R.id.menutop_layout).getVisibility());

		swipe(face, 100);
		waitForMatch(face);
		face.findViewById(R.id.head_leftbtn).performClick();
		waitFor("the screen closed", face::isFinishing);
		// Back after a match likewise leaves the device's account with no community.
		assertEquals("[]", StubServer.store().communitiesOf(DEVICE_USER).toString());
	}

	@Test
	public void locationStartedAgainAfterAStopStillGetsFixes() {
		// Starting, stopping and starting again must leave a listener in place, so a fix delivered
		// afterwards sets the longitude, read back as a string.
		LocationService location = new LocationService();
		location.startLocation(RuntimeEnvironment.getApplication());
		location.stopLocation();
		location.startLocation(RuntimeEnvironment.getApplication());
		locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.valueOf(LNG), location.getLongitude());
		location.stopLocation();
	}
}
