package com.cydetia.customer.activity.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.FakeMediaStore;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.HomeActivity;
import com.cydetia.customer.activity.attach.CheckPictureActivity;
import com.cydetia.customer.activity.attach.ImageActivity;
import com.cydetia.customer.activity.attach.ImageLocalActivity;
import com.cydetia.customer.activity.setting.SettingActivity;
import com.cydetia.customer.util.SDCardUtil;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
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
		assertFalse(settings.isFinishing()); // the feedback screen lies on top of it
		((TextView) feedback.findViewById(R.id.mess)).setText("希望增加夜间模式");
		byte[] fromCamera = Files.readAllBytes(new File(attach(feedback, R.id.from_camera)).toPath());
		byte[] fromGallery = Files.readAllBytes(new File(attach(feedback, R.id.from_photo)).toPath());
		assertEquals(2, ((GridView) feedback.findViewById(R.id.container)).getAdapter().getCount());

		feedback.findViewById(R.id.head_rightbtn).performClick();
		waitFor("the thanks", () -> "发送成功，非常感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));

		List<JsonObject> received = StubServer.store().feedbacks();
		assertEquals(1, received.size());
		assertEquals("希望增加夜间模式 1001", received.get(0).get("content").getAsString() + " "
				+ received.get(0).get("personID").getAsString());
		assertTrue(received.get(0).has("clentModel") && received.get(0).has("appVersion"));
		JsonArray fileIds = received.get(0).getAsJsonArray("fileIds");
		assertEquals(2, fileIds.size());
		assertArrayEquals(fromCamera, StubServer.store().fileBytes(fileIds.get(0).getAsString()));
		assertArrayEquals(fromGallery, StubServer.store().fileBytes(fileIds.get(1).getAsString()));
		assertEquals(0, new File(SDCardUtil.UPLOAD_PICTURE_DIR_SMALL).listFiles().length);
		assertEquals(HomeActivity.class.getName(), waitForStart(feedback).getComponent().getClassName());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aSeventhPictureIsRefusedAndAThumbnailDeletesOrViewsItsPicture() {
		RuntimeEnvironment.setQualifiers("+land"); // a screen where six thumbnails don't all fit
		FeedBackActivity feedback = open(new Intent(app, FeedBackActivity.class));
		SDCardUtil.mkUploadDir();
		for (int i = 0; i < 6; i++) {
			feedback.findViewById(R.id.attach).performClick();
			IntentForResult choose = shadowOf(feedback).getNextStartedActivityForResult();
			shadowOf(feedback).receiveResult(choose.intent, Activity.RESULT_OK,
					new Intent().putExtra("picPath", picture(new File(SDCardUtil.UPLOAD_PICTURE_DIR_SMALL, i + ".jpg"))));
		}
		GridView pictures = feedback.findViewById(R.id.container);
		waitFor("the thumbnails' layout", () -> pictures.getChildCount() > 0);
		assertTrue(pictures.getChildCount() < 6); // not all of them fit
		ShadowToast.reset();
		shadowOf(feedback).clearNextStartedActivities();
		feedback.findViewById(R.id.attach).performClick();
		waitFor("the refusal", () -> "最多可添加6张图片".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(feedback).getNextStartedActivity());

		pictures.getAdapter().getView(2, null, pictures).findViewById(R.id.picture).performClick();
		IntentForResult local = shadowOf(feedback).getNextStartedActivityForResult();
		assertEquals(ImageLocalActivity.class.getName(), local.intent.getComponent().getClassName());
		ImageLocalActivity actions = open(local.intent);
		actions.findViewById(R.id.to_delete).performClick();
		shadowOf(feedback).receiveResult(local.intent, shadowOf(actions).getResultCode(), shadowOf(actions).getResultIntent());
		assertFalse(new File(SDCardUtil.UPLOAD_PICTURE_DIR_SMALL, "2.jpg").exists());
		assertEquals(5, pictures.getAdapter().getCount());
		pictures.getAdapter().getView(4, null, pictures).findViewById(R.id.picture).performClick();
		ImageLocalActivity again = open(shadowOf(feedback).getNextStartedActivityForResult().intent);
		again.findViewById(R.id.to_view).performClick();
		ImageActivity viewer = open(waitForStart(again));
		assertEquals("5/5", ((TextView) viewer.findViewById(R.id.image_num)).getText().toString());

		feedback.findViewById(R.id.attach).performClick();
		assertEquals(CheckPictureActivity.class.getName(), waitForStart(feedback).getComponent().getClassName());
	}

	@Test
	public void emptyTextIsRefusedAFailedSendSaysSoAndBackAsksFirst() {
		FeedBackActivity feedback = open(new Intent(app, FeedBackActivity.class));
		feedback.findViewById(R.id.head_rightbtn).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		((TextView) feedback.findViewById(R.id.mess)).setText("希望增加夜间模式");
		StubServer.stop();
		feedback.findViewById(R.id.head_rightbtn).performClick();
		waitFor("the failure", () -> "发送失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feedback.isFinishing());

		feedback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定真的要放弃发送，退出吗？", shadowOf(ask).getMessage().toString());
		assertFalse(feedback.isFinishing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the screen to close", feedback::isFinishing);
	}

	/** Adds a picture through the picture chooser's camera or gallery button; returns its path. */
	private String attach(FeedBackActivity feedback, int button) throws IOException {
		feedback.findViewById(R.id.attach).performClick();
		IntentForResult choose = shadowOf(feedback).getNextStartedActivityForResult();
		CheckPictureActivity chooser = open(choose.intent);
		chooser.findViewById(button).performClick();
		IntentForResult app = shadowOf(chooser).getNextStartedActivityForResult();
		if (button == R.id.from_camera) {
			picture(new File(((Uri) app.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(chooser).receiveResult(app.intent, Activity.RESULT_OK, null);
		} else {
			Uri picked = FakeMediaStore.image(new File(picture(new File(SDCardUtil.CACHE_DIR, "gallery.jpg"))));
			shadowOf(chooser).receiveResult(app.intent, Activity.RESULT_OK, new Intent().setData(picked));
		}
		assertTrue(chooser.isFinishing());
		shadowOf(feedback).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		String shrunk = shadowOf(chooser).getResultIntent().getStringExtra("picPath");
		assertTrue(shrunk.startsWith(SDCardUtil.UPLOAD_PICTURE_DIR_SMALL) && new File(shrunk).isFile());
		return shrunk;
	}

	/** A picture file as a camera or the gallery holds it. */
	static String picture(File file) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return file.getPath();
	}
}
