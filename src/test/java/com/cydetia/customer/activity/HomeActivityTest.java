/*
 * Drives HomeActivity against StubServer and the app's SQLite database. It covers the strip of
 * conversation avatars with unread badges, the popup for an arriving message and the invite badge.
 * It also covers the three bodies chosen by the account's communities (portal list, one portal
 * page or the company search), the retry view and the double back press. Tests seed rows straight
 * into the message tables or queue messages on the server. They then act through clicks,
 * broadcasts and a created NotificationService, and wait on the main looper for each visible
 * change.
 */
package com.cydetia.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.dao.BaseDBDao;
import com.cydetia.customer.message.activity.DialogueActivity;
import com.cydetia.customer.message.activity.SystemInviteAvtivity;
import com.cydetia.customer.message.service.NotificationService;
import com.cydetia.customer.portal.activity.WebActivity;
import com.cydetia.customer.portal.activity.WebPullActivity;
import com.cydetia.customer.util.Configuration;
import com.cydetia.customer.widget.pullview.PullToRefreshWebView;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class HomeActivityTest extends Screens {

	/** Accounts of the seed with no community and with one (金色家园 3003). */
	private static final String NO_COMMUNITY = "13900000002", ONE_COMMUNITY = "13900000003";
	/**
	 * One message as {type, readFlag}. Type "2" with readFlag "0" is what the strip counts as
	 * unread; readFlag "1" or type "1" adds nothing to a badge, as the first test shows.
	 */
	private static final String[] UNREAD = { "2", "0" };

	/** The strip as "name badge, ..." ("-" for a hidden badge). */
	private static String strip(HomeActivity home) {
		ViewGroup head = home.findViewById(R.id.head_layout);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < head.getChildCount(); i++) {
			// Each child of head_layout is one avatar cell holding user_name and message_num. A
			// badge that is not VISIBLE is written as "-", so a hidden badge never reads as a
			// count.
			TextView num = head.getChildAt(i).findViewById(R.id.message_num);
			s.append(i > 0 ? ", " : "").append(((TextView) head.getChildAt(i).findViewById(R.id.user_name)).getText())
					.append(' ').append(num.getVisibility() == View.VISIBLE ? num.getText() : "-");
		}
		return s.toString();
	}

	/**
	 * The clickable icon of the cell at that index, in the same order strip lists the cells.
	 */
	private static View avatar(HomeActivity home, int index) {
		return ((ViewGroup) home.findViewById(R.id.head_layout)).getChildAt(index).findViewById(R.id.user_icon);
	}

	/** Sends the "message" broadcast (as when a message arrives) and waits for the strip. */
	private static void refresh(HomeActivity home, String expected) {
		// The broadcast carries no extras, so it only asks the screen to rebuild the strip. The
		// wait compares the whole string, so any extra cell or changed badge keeps it waiting
		// until it times out.
		home.sendBroadcast(new Intent("message"));
		waitFor("the strip " + expected, () -> expected.equals(strip(home)));
	}

	/** A conversation of the customer 1001 in the app's database, with messages {type, readFlag}. */
	private static long conversation(String with, String name, String time, String[]... messages) {
		// This is BaseDBDao's shared database, the same one the screen reads and that AppTestCase
		// closes after each test.
		SQLiteDatabase db = BaseDBDao.getDatabase(RuntimeEnvironment.getApplication());
		ContentValues c = new ContentValues();
		c.put("personId", "1001");
		c.put("fromWhere", with);
		c.put("conversationPerson", name);
		c.put("createTime", time);
		// The new row id of the message table becomes the conversation's messageId. A tap on its
		// avatar passes this id on, which the first test checks against the id returned here.
		long id = db.insert("message", null, c);
		for (String[] m : messages) {
			c = new ContentValues();
			// Each message_json row points at its conversation by that id, stored as text.
			c.put("messageId", String.valueOf(id));
			c.put("type", m[0]);
			c.put("readFlag", m[1]);
			db.insert("message_json", null, c);
		}
		return id;
	}

	/**
	 * Only create() is called and no start command is sent. Callers destroy the controller in a
	 * finally block so that a failed wait does not leave the service alive for the next test.
	 */
	private static ServiceController<NotificationService> poll() {
		return Robolectric.buildService(NotificationService.class).create();
	}

	@Test
	public void stripShowsConversationsNewestFirstTapOpensOneLongPressDeletesOne() {
		// 100 unread messages in one conversation check the badge's cap: a count over 99 shows as
		// 99+.
		String[][] hundred = new String[100][];
		Arrays.fill(hundred, UNREAD);
		conversation("2001", "张伟", "2024-05-06 09:30:00", hundred);
		long lina = conversation("2002", "李娜", "2024-05-06 10:15:00", UNREAD, new String[] { "2", "1" });
		conversation("2003", "王芳", "2024-05-06 11:00:00", new String[] { "1", "0" }); // one the customer sent
		HomeActivity home = home(CUSTOMER);
		// Four cells are the three conversations plus the assistant cell, which the strip puts
		// after them. The conversations are ordered by createTime descending (11:00, 10:15,
		// 09:30).
		waitFor("the strip", () -> strip(home).split(", ").length == 4);
		// The badges follow from the seeded rows: the single type-1 message shows none, one unread
		// of two shows 1, and 100 unread show 99+.
		assertEquals("王芳 -, 李娜 1, 张伟 99+, 微小i -", strip(home));

		// Index 1 is the second newest conversation. The tap starts DialogueActivity with its
		// person id and message row id and marks its messages read, so the refresh afterwards
		// finds its badge hidden.
		avatar(home, 1).performClick();
		Intent dialogue = waitForStart(home);
		assertEquals(DialogueActivity.class.getName(), dialogue.getComponent().getClassName());
		assertEquals("2002", dialogue.getStringExtra("fromPersonID"));
		assertEquals(lina, dialogue.getIntExtra("messageId", -1));
		refresh(home, "王芳 -, 李娜 -, 张伟 99+, 微小i -");

		// Index 3 is the assistant cell, and a long press on it is refused with a toast. A long
		// press on a conversation cell asks for confirmation instead.
		avatar(home, 3).performLongClick();
		waitFor("the refusal", () -> "无法删除".equals(ShadowToast.getTextOfLatestToast()));
		avatar(home, 2).performLongClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("你确定要删除此对话吗？", shadowOf(confirm).getMessage().toString());
		// Confirming removes the oldest conversation's cell along with its 99+ badge. The refresh
		// after it checks that the cell stays gone once the strip is rebuilt.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the deletion", () -> "王芳 -, 李娜 -, 微小i -".equals(strip(home)));
		refresh(home, "王芳 -, 李娜 -, 微小i -");
	}

	@Test
	public void arrivingMessageRefreshesTheStripAndPopsUp() {
		HomeActivity home = home(CUSTOMER);
		waitFor("the strip", () -> "微小i -".equals(strip(home)));
		// queueMessage returns the time that the stored conversation row must carry, which the
		// query below uses.
		String time = StubServer.store().queueMessage("2001", "1001", "3001", "样板间今天开放。");
		ServiceController<NotificationService> service = poll();
		try {
			// The expected string lists every cell the seed and the queued message produce, newest
			// first. The service is destroyed whether or not the wait succeeds.
			waitFor("the messages", () -> "张伟 2, 王芳 1, 李娜 1, 微小i -".equals(strip(home)));
		} finally {
			service.destroy();
		}
		// Exactly one row matches the sender, that time and the queued text as latestMessage, so
		// the message was stored once and not duplicated.
		assertEquals(1, rows("select * from message where fromWhere = '2001' and createTime = ? and latestMessage = ?",
				time, "样板间今天开放。"));
		// The popup is taken before the wait, so a window must already exist at this point; the
		// wait only covers it becoming visible.
		PopupWindow popup = popup();
		waitFor("the popup", () -> popup != null && popup.isShowing());
		assertEquals("张伟 : 刘先生您好，周六开放日欢迎您来参观。", text(popup, R.id.msg_text));
		// The time shows month-day and hour:minute without leading zeros or seconds.
		assertEquals("5-6 9:30", text(popup, R.id.msg_time));
		assertEquals(View.GONE, popup.getContentView().findViewById(R.id.msg_hasfile).getVisibility());
		// Advancing the looper's clock by 4 s runs the delayed dismissal without any real sleep.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse("closes by itself", popup.isShowing());

		Intent sent = new Intent("message"); // as NotificationService sends it
		// isHaveAttach true makes the popup show its msg_hasfile mark, which the first popup kept
		// GONE.
		sent.putExtra("isHaveAttach", true);
		sent.putExtra("author", "李娜");
		sent.putExtra("time", "2024-05-06 10:15:00");
		sent.putExtra("content", "这是样板间的照片，请查收。");
		sent.putExtra("personID", "2002");
		home.sendBroadcast(sent);
		// A new broadcast creates a new PopupWindow instead of reusing the first one, so the wait
		// compares object identity.
		waitFor("the next popup", () -> popup() != popup);
		PopupWindow next = popup();
		assertEquals(View.VISIBLE, next.getContentView().findViewById(R.id.msg_hasfile).getVisibility());
		// Clicking the popup's content opens the dialogue with the sender named by the broadcast's
		// personID.
		next.getContentView().performClick();
		Intent dialogue = waitForStart(home);
		assertEquals(DialogueActivity.class.getName(), dialogue.getComponent().getClassName());
		assertEquals("2002", dialogue.getStringExtra("fromPersonID"));
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(PopupWindow popup, int id) {
		return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
	}

	@Test
	public void inviteBadgeCountsUnreadInvitesAndClearsWhenTheyAreOpened() {
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		NotificationService.startInvite();
		ServiceController<NotificationService> service = poll();
		try {
			// Robolectric records sent broadcasts, so the test waits for the "invite" action
			// before opening home. The badge can then be expected without any further poll.
			waitFor("the invite", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
					.anyMatch(i -> "invite".equals(i.getAction())));
		} finally {
			service.destroy();
		}
		HomeActivity home = home(CUSTOMER);
		// With no conversations seeded, the assistant cell is the only one, and the invite shows
		// on it as 1.
		waitFor("the badge", () -> "微小i 1".equals(strip(home)));
		avatar(home, 0).performClick();
		assertEquals(SystemInviteAvtivity.class.getName(), waitForStart(home).getComponent().getClassName());
		// Opening the invites clears the badge at once, before any refresh. The refresh then
		// confirms that it stays cleared.
		assertEquals("微小i -", strip(home));
		refresh(home, "微小i -");
	}

	@Test
	public void severalCommunitiesShowThePortalList() {
		HomeActivity home = home(CUSTOMER);
		// The customer account has two communities in the seed, so the body shown is the portal
		// list.
		waitFor("the portal list", () -> shown(home, R.id.salerdoor_list) == View.VISIBLE);
		ListView list = home.findViewById(R.id.salerdoor_list);
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).performClick();
		Intent portal = waitForStart(home);
		assertEquals(WebPullActivity.class.getName(), portal.getComponent().getClassName());
		// The url must equal what Configuration builds for community 3002 and person 1001 with the
		// same last argument.
		assertEquals(Configuration.getPortalUrl(home, "3002", "1001", "1"), portal.getStringExtra("url"));
		assertEquals("3002", portal.getStringExtra("communityId"));
	}

	@Test
	public void onePortalShowsItsPageWhoseLinksOpenWebActivity() {
		// An account with one community gets that portal's page in a pull-to-refresh web view
		// instead of a list.
		HomeActivity home = home(ONE_COMMUNITY);
		waitFor("the portal page", () -> shown(home, R.id.webview_rl) == View.VISIBLE);
		PullToRefreshWebView pull = home.findViewById(R.id.webview);
		WebView page = pull.getRefreshableView();
		String url = Configuration.getPortalUrl(home, "3003", "1003", "0");
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// A negative scrollY means the pull header is pulled into view, so a refresh is in
		// progress while the page loads.
		assertTrue("refreshing", pull.getScrollY() < 0);
		WebViewClient client = shadowOf(page).getWebViewClient();
		// Robolectric's WebView loads nothing, so the test calls the client's callbacks itself.
		// onPageFinished ends the refresh and brings scrollY back to 0.
		client.onPageStarted(page, url, null);
		client.onPageFinished(page, url);
		assertEquals(0, pull.getScrollY());

		String link = "http://127.0.0.1:" + StubServer.port() + "/m/c.action?c=4021";
		// Returning true means the page does not load the link itself. Instead, home starts
		// WebActivity with that url and the community id.
		assertTrue(client.shouldOverrideUrlLoading(page, link));
		Intent inner = waitForStart(home);
		assertEquals(WebActivity.class.getName(), inner.getComponent().getClassName());
		assertEquals(link, inner.getStringExtra("url"));
		assertEquals("3003", inner.getStringExtra("communityId"));
	}

	@Test
	public void noCommunityShowsTheSearchWhichPagesBy20() {
		// An account with no community gets the company search.
		HomeActivity home = home(NO_COMMUNITY);
		waitFor("the search", () -> shown(home, R.id.find_layout) == View.VISIBLE);
		EditText input = home.findViewById(R.id.input_text);
		// Input made only of spaces counts as empty.
		input.setText("  ");
		home.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
		input.setText("园林!");
		// The keyboard's search action runs the same checks as the button, and "!" is rejected as
		// a special character.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请去掉特殊字符", ShadowToast.getTextOfLatestToast());
		input.setText("海底");
		home.findViewById(R.id.search_btn).performClick();
		waitFor("not found", () -> shown(home, R.id.notfound_layout) == View.VISIBLE);

		input.setText("园");
		home.findViewById(R.id.search_btn).performClick();
		ListView list = home.findViewById(R.id.pull_down_view);
		// The list's adapter wraps the header and footer, so row counts are read from the wrapped
		// adapter.
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		waitFor("a page", () -> rows.getWrappedAdapter().getCount() == 20);
		assertEquals(View.GONE, shown(home, R.id.notfound_layout));
		View more = list.findViewById(R.id.xlistview_footer_content);
		// The footer's load-more fetches the next page. With 21 rows in all, the second page adds
		// one and the footer hides because no more remain.
		more.performClick();
		waitFor("the next page", () -> rows.getWrappedAdapter().getCount() == 21);
		assertEquals(View.GONE, more.getVisibility());

		// Searching again starts over from the first page and replaces the rows instead of
		// appending to them.
		home.findViewById(R.id.search_btn).performClick();
		waitFor("the first page again", () -> rows.getWrappedAdapter().getCount() == 20);
		StubServer.settings().searchBody = "null"; // a later page with no content ends the list
		more.performClick();
		waitFor("the end", () -> more.getVisibility() == View.GONE);
		// The empty page adds no rows, so the count stays at the first page's 20.
		assertEquals(20, rows.getWrappedAdapter().getCount());
	}

	@Test
	public void aFailureOrNoNetworkShowsTheRetryView() {
		// The intent is built while the server is up. Opening it with the server stopped makes the
		// first load fail, so home shows the retry view.
		Intent intent = homeIntent(CUSTOMER);
		StubServer.stop();
		HomeActivity home = open(intent);
		waitFor("the retry view", () -> shown(home, R.id.home_normal) == View.VISIBLE);
		StubServer.start();
		// After the restart the account signs in again, and only then does the retry button reload
		// the body.
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		home.findViewById(R.id.home_trybtn).performClick();
		waitFor("the portal list", () -> shown(home, R.id.salerdoor_list) == View.VISIBLE);
		assertEquals(View.GONE, shown(home, R.id.home_normal));

		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network, a newly opened home shows the retry view straight away, checked
		// here without any wait.
		assertEquals(View.VISIBLE, shown(open(intent), R.id.home_normal));
	}

	@Test
	public void backTwiceLeavesTheApp() {
		HomeActivity home = home(CUSTOMER);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a hint toast and keeps the activity. The second press,
		// given right after, finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		waitFor("the hint", () -> "再点一次退出应用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}
}
