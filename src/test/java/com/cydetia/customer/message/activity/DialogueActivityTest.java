/*
 * Tests the private conversation screen against messages the stub server queues and
 * NotificationService fetches into the local message tables. openConversation signs in, runs the
 * service until message_json holds the expected number of rows, stops it, and opens the
 * conversation with extras read from the stored session. The helpers after it find rows by text
 * and build a bubble through the list adapter, so a bubble's parts can be checked even when the
 * row is off screen. The tests cover paging in older messages, drawing pictures, file cards and
 * voice, showing unreadable content as deleted, sending text and pictures, failed sends, deletion,
 * live arrival and the draft confirm on back.
 */
package com.cydetia.customer.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.attach.CheckPictureActivity;
import com.cydetia.customer.activity.attach.FileActivity;
import com.cydetia.customer.activity.message.PortalDetailActivity;
import com.cydetia.customer.contact.activity.PersonInfoActivity;
import com.cydetia.customer.message.model.MPrivateMessage;
import com.cydetia.customer.message.model.MessageSubjectBean;
import com.cydetia.customer.message.service.NotificationService;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.customer.widget.pullview.PullToRefreshListView;
import com.cydetia.stub.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class DialogueActivityTest extends AppTestCase {

	/**
	 * Signs in, lets Home's service fetch the waiting messages (stored rows in all) and opens the
	 * conversation with the person as Home's avatar strip does.
	 */
	private DialogueActivity openConversation(String personID, int stored) {
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		Application app = RuntimeEnvironment.getApplication();
		app.startService(new Intent(app, NotificationService.class));
		// startService only requests the service; startRequestedService runs it, and the row count
		// is the sign that the fetch finished.
		startRequestedService();
		// stored counts the whole table, including rows present with nothing queued. For example,
		// ten queued messages plus three such rows give 13.
		waitFor(stored + " stored messages", () -> rows("select * from message_json") == stored);
		// Services are stopped before the screen opens, so the only later fetch is one a test
		// triggers with startRequestedService.
		destroyServices();
		// The session between 1001 and the given person supplies the extras Home's avatar strip
		// would pass.
		MessageSubjectBean talk = new CydeTiaCustomerService(app).getSessionMsg("1001", personID);
		Intent intent = new Intent(app, DialogueActivity.class);
		intent.putExtra("fromCommunityID", talk.getCommunityID());
		intent.putExtra("messageId", talk.getMessageId());
		intent.putExtra("fromName", talk.getConversationPerson());
		intent.putExtra("fromPersonID", talk.getFromWhere());
		DialogueActivity open = open(intent);
		// Rows arrive after the activity opens, so the method waits for the adapter to fill.
		waitFor("the conversation", () -> list(open).getCount() > 0);
		return open;
	}

	private static ListView list(DialogueActivity talk) {
		return ((PullToRefreshListView) talk.findViewById(R.id.private_msg_listview)).getRefreshableView();
	}

	/** The row of the message with that text, or -1. */
	private static int row(DialogueActivity talk, String content) {
		// Searches by exact content, and the first match wins. A miss returns -1, which makes
		// message return null.
		ListView list = list(talk);
		for (int row = 0; row < list.getCount(); row++) {
			if (content.equals(((MPrivateMessage) list.getAdapter().getItem(row)).getContent())) {
				return row;
			}
		}
		return -1;
	}

	private static MPrivateMessage message(DialogueActivity talk, String content) {
		int row = row(talk, content);
		return row < 0 ? null : (MPrivateMessage) list(talk).getAdapter().getItem(row);
	}

	/** The bubble the conversation's adapter draws for that row. */
	private static View bubble(DialogueActivity talk, int row) {
		ListView list = list(talk);
		// Passing null as convertView makes the adapter build a new view, so the result does not
		// depend on which rows the ListView has laid out.
		return list.getAdapter().getView(row, null, list);
	}

	private static View bubble(DialogueActivity talk, String content) {
		return bubble(talk, row(talk, content));
	}

	private static int shown(View bubble, int id) {
		return bubble.findViewById(id).getVisibility();
	}

	private static void pullDown(View view) {
		// All four events share one timestamp and x of 50. The gesture goes down at y 10, moves to
		// 60 and then 1500, and comes up at 1500, a long downward drag.
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 1500 }, { MotionEvent.ACTION_UP, 1500 } }) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
		}
	}

	private static int frame(ImageView image) {
		// Tells the idle voice_level3 frame apart from the frames shown while a clip plays.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static void pressBack(Activity activity) {
		// Sends a full key press, down then up, through the activity's key dispatch.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void showsTheLastTenMarksThemReadAndPullsTheOlderOnes() {
		// Queues ten messages from 2001 to 1001 in community 3001.
		for (int i = 1; i <= 10; i++) {
			StubServer.store().queueMessage("2001", "1001", "3001", "第" + i + "条");
		}
		DialogueActivity talk = openConversation("2001", 13);
		ListView list = list(talk);
		// Only the latest ten of the person's messages are shown on open.
		assertEquals(10, list.getCount());
		assertEquals("张伟", ((TextView) talk.findViewById(R.id.head_text)).getText().toString());
		// Opening the conversation marks every stored message from 2001 read, so no unread rows
		// remain for that sender.
		assertEquals(0, rows("select * from message_json where readFlag = '0' and messageId in"
				+ " (select messageId from message where fromWhere = '2001')"));

		// The pull is sent only once the list shows its first row at the top.
		list.setSelection(0);
		waitFor("the top of the list", () -> list.getChildCount() > 0 && list.getFirstVisiblePosition() == 0);
		pullDown(talk.findViewById(R.id.private_msg_listview));
		// The pull loads one older message, raising the count from 10 to 11.
		waitFor("the older message", () -> list.getCount() == 11);

		View first = bubble(talk, 0);
		assertEquals("刘先生您好，周六开放日欢迎您来参观。",
				((TextView) first.findViewById(R.id.formclient_row_msg)).getText().toString());
		// The date header shows on the first two rows and is hidden on the third.
		assertEquals(View.VISIBLE, shown(first, R.id.formclient_row_date));
		assertEquals(View.VISIBLE, shown(bubble(talk, 1), R.id.formclient_row_date));
		assertEquals(View.GONE, shown(bubble(talk, 2), R.id.formclient_row_date));

		// The avatar opens the sender's card with their person ID and community ID.
		first.findViewById(R.id.person_avatar).performClick();
		Intent card = shadowOf(talk).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("2001", card.getStringExtra("personID"));
		assertEquals("3001", card.getStringExtra("communityID"));

		((ViewGroup) first.findViewById(R.id.msg_portal_container)).getChildAt(0).performClick();
		Intent portal = shadowOf(talk).getNextStartedActivity();
		assertEquals(PortalDetailActivity.class.getName(), portal.getComponent().getClassName());
		assertTrue(portal.getStringExtra("url").contains("4001"));
	}

	@Test
	public void drawsPicturesAndFileCardsAndPlaysVoice() {
		// Mounted external storage lets the voice clip be saved under the SD card sound directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The arguments after the text are file IDs, giving messages with two pictures, three
		// pictures, a file card and a voice clip.
		StubServer.store().queueMessage("2002", "1001", "3001", "两张", "5005", "5014");
		StubServer.store().queueMessage("2002", "1001", "3001", "三张", "5005", "5014", "5003");
		StubServer.store().queueMessage("2002", "1001", "3001", "文件", "4002");
		StubServer.store().queueMessage("2002", "1001", "3001", "语音", "5015");
		// Seven counts rows of all conversations. This one shows 5: the four queued messages plus
		// one stored single-picture message.
		DialogueActivity talk = openConversation("2002", 7);
		assertEquals(5, list(talk).getCount());

		View one = bubble(talk, "这是样板间的照片，请查收。");
		// One picture uses the picture view, two fill msg_image_container2, and three fill
		// msg_image_container3.
		assertEquals(View.VISIBLE, shown(one, R.id.picture));
		assertEquals(View.GONE, shown(one, R.id.msg_image_container2));
		View two = bubble(talk, "两张");
		assertEquals(View.GONE, shown(two, R.id.picture));
		assertEquals(2, ((GridView) two.findViewById(R.id.msg_image_container2)).getAdapter().getCount());
		View three = bubble(talk, "三张");
		assertEquals(View.GONE, shown(three, R.id.msg_image_container2));
		assertEquals(3, ((GridView) three.findViewById(R.id.msg_image_container3)).getAdapter().getCount());

		((ViewGroup) bubble(talk, "文件").findViewById(R.id.msg_portal_container)).getChildAt(0).performClick();
		Intent file = shadowOf(talk).getNextStartedActivity();
		assertEquals(FileActivity.class.getName(), file.getComponent().getClassName());
		// The queued card 4002 opens FileActivity with file 5004 and that file's name.
		assertEquals("5004", file.getStringExtra("fileID"));
		assertEquals("购房须知", file.getStringExtra("fileName"));

		// The clip is cached as its file ID plus .amr in the sound directory.
		File sound = new File(SDCardUtil.SOUND_DIR, "5015.amr");
		View voice = ((ViewGroup) bubble(talk, "语音").findViewById(R.id.msg_voice_container)).getChildAt(0);
		ImageView button = voice.findViewById(R.id.button_voice);
		// The first tap downloads the clip. With no media info registered, the player cannot play
		// it, so the button stays on voice_level3 and the play hint stays visible.
		voice.performClick(); // a sound the player can't decode yet
		waitFor("the voice fetched", sound::exists);
		waitForTasks();
		assertEquals(R.drawable.voice_level3, frame(button));
		assertEquals(View.VISIBLE, voice.findViewById(R.id.click_play).getVisibility());
		// Registering a duration of 60000 ms for the file's data source lets the shadow player
		// prepare the clip, so the next tap plays it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(talk, Uri.fromFile(sound)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		voice.performClick();
		waitFor("the voice playing", () -> sound.exists() && frame(button) != R.drawable.voice_level3);
		assertEquals(View.GONE, voice.findViewById(R.id.click_play).getVisibility());
		// A tap while the clip plays stops it and restores the idle frame and the play hint.
		voice.performClick();
		waitFor("the voice stopped", () -> frame(button) == R.drawable.voice_level3);
		assertEquals(View.VISIBLE, voice.findViewById(R.id.click_play).getVisibility());
	}

	@Test
	public void showsAMessageItCanNoLongerReadAsDeleted() {
		// Adds one message in community 3002 to the conversation with 2003, so the table holds 4
		// rows in all.
		StubServer.store().queueMessage("2003", "1001", "3002", "三号楼还有两套");
		DialogueActivity talk = openConversation("2003", 4);
		// Emptying the stored JSON of the 11:00 message makes it unreadable. The activity is
		// reopened with the same intent so it reloads from the database.
		com.cydetia.customer.dao.BaseDBDao.getDatabase(RuntimeEnvironment.getApplication())
				.execSQL("update message_json set jsonContent = '' where sendTime = '2024-05-06 11:00:00'");
		ListView list = list(open(talk.getIntent()));
		waitFor("the rows", () -> list.getChildCount() == 2);
		// The emptied message is drawn with the deleted text, and the next row keeps its date
		// header.
		assertEquals("消息已被删除", ((TextView) list.getChildAt(0).findViewById(R.id.formclient_row_msg)).getText().toString());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.formclient_row_date).getVisibility());
	}

	@Test
	public void sendsTextWithFacesAndAPicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DialogueActivity talk = openConversation("2003", 3);
		EditText mess = talk.findViewById(R.id.mess);
		// Sending with an empty box only shows the empty-content toast.
		talk.findViewById(R.id.send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		mess.setText("你好!");
		mess.setSelection(mess.length());
		// Opening the face panel and tapping delete removes the trailing "!". Tapping the first
		// face then inserts its bracketed code at the cursor.
		talk.findViewById(R.id.face).performClick();
		talk.findViewById(R.id.delete).performClick();
		GridView faces = talk.findViewById(R.id.grid);
		faces.performItemClick(null, 0, 0);
		assertEquals("你好[微笑]", mess.getText().toString());
		talk.findViewById(R.id.send).performClick();
		// The second text is not sent: it stays in the box, and the server later counts one text
		// message from 1001.
		mess.setText("再说一句");
		talk.findViewById(R.id.send).performClick();
		assertEquals("再说一句", mess.getText().toString());

		// isSuccess becomes 1 once the server has accepted the message.
		waitFor("the text sent", () -> message(talk, "你好[微笑]").getIsSuccess() == 1);
		List<JsonObject> sent = StubServer.store().messagesFrom("1001");
		assertEquals(1, sent.size());
		assertEquals("2003", sent.get(0).getAsJsonArray("receives").get(0).getAsJsonObject().get("destPID").getAsString());
		// The local message takes the server's send time, both in the list item and in
		// message_json.
		String serverTime = sent.get(0).get("sendTime").getAsString();
		assertEquals(serverTime, message(talk, "你好[微笑]").getSendTime());
		assertEquals(1, rows("select * from message_json where type = '1' and isSuccess = 1 and sendTime = ?", serverTime));
		View text = bubble(talk, "你好[微笑]");
		assertEquals(View.GONE, shown(text, R.id.sending));
		assertEquals(View.GONE, shown(text, R.id.send_fail));
		Spanned drawn = (Spanned) ((TextView) text.findViewById(R.id.formclient_row_msg)).getText();
		ImageSpan[] face = drawn.getSpans(0, drawn.length(), ImageSpan.class);
		assertEquals(1, face.length);
		// The face code spans offsets 2 to 6, the four characters of its bracketed tag after the
		// two leading characters. It is drawn as a single ImageSpan.
		assertEquals(2, drawn.getSpanStart(face[0]));
		assertEquals(6, drawn.getSpanEnd(face[0]));

		talk.findViewById(R.id.attach).performClick();
		// The attach button starts the picture chooser for a result, and the test plays both
		// result hops by hand.
		IntentForResult choose = shadowOf(talk).getNextStartedActivityForResult();
		CheckPictureActivity check = open(choose.intent);
		check.findViewById(R.id.from_photo).performClick();
		IntentForResult gallery = shadowOf(check).getNextStartedActivityForResult();
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/model-room.png");
		photo.getParentFile().mkdirs();
		// The gallery file holds the bytes of stored file 5005, so the upload carries a real
		// image.
		Files.write(photo.toPath(), StubServer.store().fileBytes("5005"));
		shadowOf(check).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The chooser's own result code and intent are relayed back to the conversation.
		shadowOf(talk).receiveResult(choose.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());

		waitFor("the picture sent", () -> StubServer.store().messagesFrom("1001").size() == 2);
		JsonObject picture = StubServer.store().messagesFrom("1001").get(1).getAsJsonArray("files").get(0).getAsJsonObject();
		// The second sent message carries a file whose bytes reached the stub server.
		assertTrue(StubServer.store().fileBytes(picture.get("fileID").getAsString()).length > 0);
		waitFor("the sent toast", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("the picture bubble", () -> list(talk).getCount() == 3);
		assertEquals(View.VISIBLE, shown(bubble(talk, 2), R.id.picture));
	}

	@Test
	public void aMessageTheServerNeverGetsIsMarkedFailed() {
		DialogueActivity talk = openConversation("2003", 3);
		// With the stub server stopped, the send cannot reach it.
		StubServer.stop();
		((EditText) talk.findViewById(R.id.mess)).setText("在吗");
		talk.findViewById(R.id.send).performClick();

		// message() returns null until the row appears, so that is checked before isSuccess is
		// read.
		waitFor("the failure", () -> message(talk, "在吗") != null && message(talk, "在吗").getIsSuccess() == 0);
		assertEquals(View.VISIBLE, shown(bubble(talk, "在吗"), R.id.send_fail));
		// The failed message stays stored with isSuccess 0.
		assertEquals(1, rows("select * from message_json where type = '1' and isSuccess = 0"));
	}

	@Test
	public void deletesAMessageAndShowsNewOnesWhileOpen() {
		DialogueActivity talk = openConversation("2003", 3);
		// A long press on the bubble's content opens a menu whose first item is delete.
		bubble(talk, 0).findViewById(R.id.content_bg).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", shadowOf(menu).getItems()[0].toString());
		shadowOf(menu).clickOnItem(0);
		waitFor("the message gone", () -> list(talk).getCount() == 0);
		// Deletion removes the rows from both message and message_json, not only from the list.
		assertEquals(0, rows("select * from message_json j join message m on j.messageId = m.messageId"
				+ " where m.fromWhere = '2003'"));

		StubServer.store().queueMessage("2003", "1001", "3002", "三号楼还有两套");
		// Running the service again while the screen is open brings the new message into the open
		// list.
		startRequestedService();
		waitFor("the new message", () -> row(talk, "三号楼还有两套") >= 0);
		assertEquals(1, list(talk).getCount());
	}

	@Test
	public void backWithADraftStaysUntilTheConfirmIsAnswered() {
		DialogueActivity talk = openConversation("2003", 3);
		((EditText) talk.findViewById(R.id.mess)).setText("还没写完");
		// With a draft in the box, back opens a confirm instead of finishing.
		pressBack(talk);
		assertFalse(talk.isFinishing());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定真的要放弃发送，退出吗？", shadowOf(confirm).getMessage().toString());
		// The negative button closes the confirm and keeps the screen open; the positive button
		// finishes it.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("the confirm closed", () -> !confirm.isShowing());
		assertFalse(talk.isFinishing());

		pressBack(talk);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the conversation closed", talk::isFinishing);
	}
}
