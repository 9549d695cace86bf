/*
 * Covers the feedback screen for a signed-in user with storage mounted and a fake media store:
 * text plus pictures added through the chooser's camera and gallery paths, the upload of those
 * pictures and the feedback record on the stub server, the six-picture limit with the thumbnails'
 * delete and view actions, and the empty-text, failed-send and back-confirmation paths. Pictures
 * reach the screen as shrunk copies in the small upload folder, whose path the chooser returns
 * under picPath; sending uploads them, records their file IDs in order and empties that folder.
 */
package com.cydetia.customer.activity.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.FakeMediaStore;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.HomeActivity;
import com.cydetia.customer.activity.attach.CheckPictureActivity;
import com.cydetia.customer.activity.attach.ImageActivity;
import com.cydetia.customer.activity.attach.ImageLocalActivity;
import com.cydetia.customer.activity.setting.SettingActivity;
import com.cydetia.customer.service.FileUploadService;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.stub.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class FeedBackActivityTest extends AppTestCase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void signedIn() {
		mountStorage();
		FakeMediaStore.install();
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
	}

	@Test
	public void feedbackFromTheMenuIsSentWithItsTwoPicturesAndGoesHome() throws IOException {
		SettingActivity settings = open(new Intent(app, SettingActivity.class));
		FeedBackActivity feedback = open(viaMenu(settings, R.id.menu_idea_btn));
		// Opening feedback from the menu must not finish the settings screen beneath it.
		assertFalse(settings.isFinishing()); // the feedback screen lies on top of it
		((TextView) feedback.findViewById(R.id.mess)).setText("希望增加夜间模式");
		byte[] fromCamera = Files.readAllBytes(new File(attach(feedback, R.id.from_camera)).toPath());
		byte[] fromGallery = Files.readAllBytes(new File(attach(feedback, R.id.from_photo)).toPath());
		assertEquals(2, ((GridView) feedback.findViewById(R.id.container)).getAdapter().getCount());

		feedback.findViewById(R.id.head_rightbtn).performClick();
		waitForToast("发送成功，非常感谢您的反馈");
		JsonObject received = StubServer.store().feedbacks().get(0);
		// The record must carry the text, the signed-in customer's person ID 1001 and a client
		// model field.
		assertEquals("希望增加夜间模式 1001 true", received.get("content").getAsString() + " "
				+ received.get("personID").getAsString() + " " + received.has("clentModel"));
		JsonArray fileIds = received.getAsJsonArray("fileIds");
		assertEquals(2, fileIds.size());
		// File IDs keep the order the pictures were added in: camera first, gallery second.
		assertArrayEquals(fromCamera, StubServer.store().fileBytes(fileIds.get(0).getAsString()));
		assertArrayEquals(fromGallery, StubServer.store().fileBytes(fileIds.get(1).getAsString()));
		// A successful send deletes the shrunk copies.
		assertEquals(0, new File(SDCardUtil.UPLOAD_PICTURE_DIR_SMALL).listFiles().length);
		assertEquals(HomeActivity.class.getName(), waitForStart(feedback).getComponent().getClassName());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void anUploadThatFailsIsReportedToItsCaller() {
		SDCardUtil.mkUploadDir();
		MAttachment picture = new MAttachment();
		picture.setFilePath(FakeMediaStore.picture(new File(SDCardUtil.UPLOAD_PICTURE_DIR_SMALL, "1.jpg")));
		List<MAttachment> files = Arrays.asList(picture);
		FileUploadService uploads = new FileUploadService(app);
		String token = CacheUserData.read(app, "access_token");
		// A first upload with the server up stores the picture and sets its file ID; the same call
		// with the server stopped must throw AppException rather than return quietly.
		uploads.uploadFile(token, "1", "3001", 1, files);
		assertNotNull(StubServer.store().fileBytes(picture.getFileID()));
		StubServer.stop();
		assertThrows(AppException.class, () -> uploads.uploadFile(token, "1", "3001", 1, files));
	}

	/** Adds a picture through the chooser's camera or gallery; returns the shrunk copy's path. */
	private static String attach(FeedBackActivity feedback, int button) {
		feedback.findViewById(R.id.attach).performClick();
		IntentForResult choose = shadowOf(feedback).getNextStartedActivityForResult();
		CheckPictureActivity chooser = open(choose.intent);
		chooser.findViewById(button).performClick();
		IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();
		Intent answer = null;
		// For the camera the picture is written where the capture intent's output Uri points and
		// the answer carries no data; for the gallery a picture is made in the cache folder,
		// entered in the fake store, and its Uri becomes the answer's data.
		if (button == R.id.from_camera) {
			FakeMediaStore.picture(new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		} else {
			answer = new Intent().setData(FakeMediaStore.image(new File(FakeMediaStore.picture(new File(
					SDCardUtil.CACHE_DIR, "gallery.jpg")))));
		}
		shadowOf(chooser).receiveResult(request.intent, Activity.RESULT_OK, answer);
		assertTrue(chooser.isFinishing());
		// The chooser's result is handed to the feedback screen as the platform would on return.
		shadowOf(feedback).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		String shrunk = shadowOf(chooser).getResultIntent().getStringExtra("picPath");
		assertTrue(shrunk.startsWith(SDCardUtil.UPLOAD_PICTURE_DIR_SMALL) && new File(shrunk).isFile());
		return shrunk;
	}

	@Test
	public void aSeventhPictureIsRefusedAndAThumbnailDeletesOrViewsItsPicture() {
		// Landscape leaves room for fewer than six thumbnails, so the grid has fewer children than
		// adapter items, which is why thumbnail() builds its views from the adapter.
		RuntimeEnvironment.setQualifiers("+land"); // a screen where six thumbnails don't all fit
		FeedBackActivity feedback = open(new Intent(app, FeedBackActivity.class));
		SDCardUtil.mkUploadDir();
		// Each pass feeds a result like the chooser's: a picPath to a picture made in the small
		// upload folder.
		for (int i = 0; i < 6; i++) { // as the chooser answers
			feedback.findViewById(R.id.attach).performClick();
			shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().putExtra("picPath", FakeMediaStore.picture(new File(SDCardUtil.UPLOAD_PICTURE_DIR_SMALL, i + ".jpg"))));
		}
		GridView pictures = feedback.findViewById(R.id.container);
		waitFor("the thumbnails' layout", () -> pictures.getChildCount() > 0);
		assertTrue(pictures.getChildCount() < 6);
		// Clearing the started activities means the null below proves the seventh tap started
		// nothing.
		shadowOf(feedback).clearNextStartedActivities();
		feedback.findViewById(R.id.attach).performClick();
		waitForToast("最多可添加6张图片");
		assertNull(shadowOf(feedback).getNextStartedActivity());

		IntentForResult local = thumbnail(feedback, 2);
		ImageLocalActivity actions = open(local.intent);
		actions.findViewById(R.id.to_delete).performClick();
		// Deleting through the action screen removes 2.jpg and one grid item, leaving five; the
		// fifth, at position 4, then opens the viewer on 5/5.
		shadowOf(feedback).receiveResult(local.intent, shadowOf(actions).getResultCode(), shadowOf(actions).getResultIntent());
		assertFalse(new File(SDCardUtil.UPLOAD_PICTURE_DIR_SMALL, "2.jpg").exists());
		assertEquals(5, pictures.getAdapter().getCount());
		ImageActivity viewer = open(tap(open(thumbnail(feedback, 4).intent), R.id.to_view));
		assertEquals("5/5", text(viewer, R.id.image_num));
		// With five pictures the attach button starts the chooser again.
		assertEquals(CheckPictureActivity.class.getName(), tap(feedback, R.id.attach).getComponent().getClassName());
	}

	private static IntentForResult thumbnail(FeedBackActivity feedback, int position) {
		GridView pictures = feedback.findViewById(R.id.container);
		// Building the view from the adapter works even for a thumbnail off screen; its click
		// starts the action screen for a result.
		pictures.getAdapter().getView(position, null, pictures).findViewById(R.id.picture).performClick();
		return shadowOf(feedback).getNextStartedActivityForResult();
	}

	@Test
	public void emptyTextIsRefusedAFailedSendSaysSoAndBackAsksFirst() {
		FeedBackActivity feedback = open(new Intent(app, FeedBackActivity.class));
		feedback.findViewById(R.id.head_rightbtn).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) feedback.findViewById(R.id.mess)).setText("希望增加夜间模式");
		StubServer.stop();
		feedback.findViewById(R.id.head_rightbtn).performClick();
		waitForToast("发送失败，请稍后重试");

		// Back with text typed asks first; the screen finishes only after the positive button.
		feedback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定真的要放弃发送，退出吗？", shadowOf(ask).getMessage().toString());
		assertFalse(feedback.isFinishing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the screen to close", feedback::isFinishing);
	}
}
