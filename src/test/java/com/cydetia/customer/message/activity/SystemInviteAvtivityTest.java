/*
 * Tests the invite list screen that NotificationService's invite round fills.
 * signInWithStoredInvites signs in, starts an invite round, runs the service until
 * systeminviteinfo holds the expected count, and then stops it. openList opens the list and waits
 * for that many rows. The tests cover newer invites arriving at the top while the list is open,
 * marking an invite read, and joining with the stored code. A wrong code leaves the invite open,
 * and a right code marks it joined and adds the community on the server.
 */
package com.cydetia.customer.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.message.service.NotificationService;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SystemInviteAvtivityTest extends AppTestCase {

	private static final String PHONE = CUSTOMER;

	/** Signs in and lets the service Home runs fetch the open invites (an invite round); Home then pauses. */
	private void signInWithStoredInvites(int invites) {
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		Application app = RuntimeEnvironment.getApplication();
		// startInvite is called before the service starts, so this run is an invite round.
		NotificationService.startInvite();
		app.startService(new Intent(app, NotificationService.class));
		startRequestedService();
		// The count covers every stored invite, including the one the account already has on the
		// stub server.
		waitFor(invites + " stored invites", () -> rows("select * from systeminviteinfo") == invites);
		destroyServices();
	}

	/** Opens the list as Home's 微小i does and waits for the rows. */
	private static ListView openList(int shown) {
		SystemInviteAvtivity screen = open(new Intent(RuntimeEnvironment.getApplication(), SystemInviteAvtivity.class));
		ListView list = screen.findViewById(R.id.message_list);
		// getChildCount counts laid-out rows, so this also waits for the list to be drawn.
		waitFor(shown + " invites shown", () -> list.getChildCount() == shown);
		return list;
	}

	private static String text(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.system_text)).getText().toString();
	}

	/** Taps the row's join button and returns the confirm's text after pressing 加入. */
	private static String join(ListView list, int row) {
		// Taps the row's join button, reads the confirm's message, and then presses its positive
		// button.
		list.getChildAt(row).findViewById(R.id.system_textbtn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(confirm).getMessage().toString();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	@Test
	public void showsTheStoredInvitesAndTheNewOnesAtTheTopWhileOpen() {
		signInWithStoredInvites(1);
		ListView list = openList(1);
		assertEquals("陈明邀请您加入金色家园", text(list, 0));

		// Queues an invite from 2003 for community 3002 with code 2468. The service run below
		// stores it, and the open list puts it first.
		StubServer.store().queueInvite(PHONE, "2468", "3002", "2003", "王芳邀请您加入蓝湾国际");
		startRequestedService();

		waitFor("the new invite", () -> list.getChildCount() == 2);
		assertEquals("王芳邀请您加入蓝湾国际", text(list, 0));
		assertEquals("陈明邀请您加入金色家园", text(list, 1));
		assertEquals(2, rows("select * from systeminviteinfo"));

		// a round with nothing newer than the top row keeps the list
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("invite"));
		waitForTasks();
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void markingAnInviteReadLeavesItToJoin() throws Exception {
		signInWithStoredInvites(1);
		// Invite 6001 is the one the account already has; the empty handler only lets the update
		// run.
		ServiceFactory.getMessageService(RuntimeEnvironment.getApplication()).updateInviteRead("6001",
				new DefaultDataCallbackHandler<Void, Void, Integer>() {
				});
		waitForTasks();
		// Marking it read sets isRead to 1 and leaves isDeal at 0, so the invite can still be
		// joined.
		assertEquals(1, rows("select * from systeminviteinfo where inviteID = '6001' and isRead = '1' and isDeal = '0'"));
	}

	@Test
	public void joinsWithTheInvitesCodeAndSaysSoWhenTheCodeIsWrong() {
		// queueInvite returns the new invite's ID, which is kept to rewrite its stored code.
		String stale = StubServer.store().queueInvite(PHONE, "2468", "3002", "2003", "王芳邀请您加入蓝湾国际");
		signInWithStoredInvites(2);
		// the invite was sent again with a new code since it was stored
		com.cydetia.customer.dao.BaseDBDao.getDatabase(RuntimeEnvironment.getApplication())
				.execSQL("update systeminviteinfo set inviteCode = '0000' where inviteID = ?", new Object[] { stale });
		ListView list = openList(2);

		// The confirm text ends with the stored code, so the rewritten 0000 is the code that gets
		// sent.
		assertTrue(join(list, 0).endsWith("验证码:0000 快来加入吧。"));
		waitFor("the wrong code toast", () -> "邀请码不正确".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected join keeps the join layout visible and leaves isDeal at 0.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.system_layout).getVisibility());
		assertEquals(1, rows("select * from systeminviteinfo where isDeal = '0' and inviteID = ?", stale));

		// Row 1 is invite 6001, whose stored code 8888 is accepted.
		assertEquals("陈明邀请你（手机号：13900000000）加入金色家园,已经帮你写好了验证码:8888 快来加入吧。", join(list, 1));
		View joined = list.getChildAt(1).findViewById(R.id.system_haved_join);
		// A successful join swaps the join layout for the joined mark and sets isDeal to 1. The
		// server then lists community 3003 for the customer.
		waitFor("the joined mark", () -> joined.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.system_layout).getVisibility());
		assertEquals(1, rows("select * from systeminviteinfo where isDeal = '1' and inviteID = '6001'"));
		assertTrue(StubServer.store().communitiesOf(CUSTOMER).contains("3003"));
	}
}
