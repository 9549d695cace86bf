/*
 * Tests drive the notification service under Robolectric against the stub server. Each test signs
 * in, arranges server data, starts the service and reads what its polling round broadcast or
 * stored in the local database. pollOnce registers its receiver before starting the service, so
 * the first round's broadcast cannot be missed. The offline test has no broadcast to wait for. It
 * learns that the first round has passed by queueing its own task on the service's timer.
 */
package com.cydetia.customer.message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cydetia.customer.AppTestCase;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NotificationServiceTest extends AppTestCase {

	/** Starts the service as a screen does and waits for its first round's broadcast. */
	private Intent pollOnce(String action) {
		// The receiver appends each delivery. The list is read only after waitFor sees it
		// non-empty, so the first broadcast is returned even if more follow.
		List<Intent> got = new ArrayList<>();
		Application app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, new IntentFilter(action));
		// The service is requested the way a screen would request it. The base-class helper then
		// runs that request and returns the service instance.
		app.startService(new Intent(app, NotificationService.class));
		startRequestedService();
		waitFor("the \"" + action + "\" broadcast", () -> !got.isEmpty());
		return got.get(0);
	}

	@Test
	public void aRoundStoresTheNewMessagesAndBroadcastsTheOldest() {
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		// After the round, the asserts expect the server's pending count for person 1001 to be 0.
		// The broadcast fields differ from this queued message, so the broadcast is not simply the
		// newest arrival.
		StubServer.store().queueMessage("2002", "1001", "3001", "三号楼户型图请看。", "5014");

		Intent message = pollOnce("message");

		assertEquals("张伟", message.getStringExtra("author"));
		assertEquals("2024-05-06 09:30:00", message.getStringExtra("time"));
		assertEquals("刘先生您好，周六开放日欢迎您来参观。", message.getStringExtra("content"));
		assertEquals("2001", message.getStringExtra("personID"));
		assertFalse(message.getBooleanExtra("isHaveAttach", true));
		assertEquals(0, StubServer.store().pendingMessages("1001"));
		// Four unread rows of type '2' exist afterwards, and two of them belong to the
		// conversation the queued message started.
		assertEquals(4, rows("select * from message_json where type = '2' and readFlag = '0'"));
		assertEquals(2, rows("select * from message_json j join message m on j.messageId = m.messageId"
				+ " where m.personId = '1001' and m.fromWhere = '2002' and m.conversationPerson = '李娜'"));
	}

	@Test
	public void noRoundRunsOffline() throws Exception {
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		goOffline();
		Application app = RuntimeEnvironment.getApplication();
		app.startService(new Intent(app, NotificationService.class));
		NotificationService service = startRequestedService();
		// a task on the service's timer, after its first round
		Field timer = NotificationService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// java.util.Timer runs its tasks one at a time on one thread, in order. A task scheduled
		// 100 ms out therefore runs only after the service's first round ends, and the latch shows
		// that the round has completed.
		CountDownLatch after = new CountDownLatch(1);
		((Timer) timer.get(service)).schedule(new TimerTask() {
			@Override
			public void run() {
				after.countDown();
			}
		}, 100);
		// The ten-second bound makes a stuck timer fail the test instead of hanging it.
		assertTrue(after.await(10, TimeUnit.SECONDS));
		// Offline, the round stores no private messages at all.
		assertEquals(0, rows("select * from message_json"));
	}

	@Test
	public void everySixthRoundStoresTheInvitesAndBroadcastsTheNewest() {
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		// Called before the service starts, so the round polled here takes the invite branch.
		NotificationService.startInvite();

		Intent invite = pollOnce("invite");

		assertEquals("陈明", invite.getStringExtra("author"));
		assertEquals("2024-05-05 11:00:00", invite.getStringExtra("time"));
		assertEquals("陈明邀请您加入金色家园", invite.getStringExtra("content"));
		assertEquals("2004", invite.getStringExtra("personID"));
		assertFalse(invite.getBooleanExtra("isHaveAttach", true));
		assertEquals(1, rows("select * from systeminviteinfo where inviteID = '6001' and inviteCode = '8888'"
				+ " and userId = '1001' and isDeal = '0'"));
		// The invite is also stored as a message from a fixed sender id, while message_json stays
		// empty in this round.
		assertEquals(1, rows("select * from message where fromWhere = '99999' and conversationPerson = '微小i'"));
		assertEquals(0, rows("select * from message_json"));
	}
}
