/*
 * Exercises editing the own card and changing its avatar, signed in with storage mounted. Saving
 * checks required and length-limited fields, then sends the card to the server, which may refuse
 * it. Only an accepted save updates the saved card and finishes the screen. The avatar comes from
 * a gallery pick plus crop or from the camera, each writing to a file named in its request. The
 * picture is then uploaded, shown round and cached on disk and in memory. A third test recreates
 * the screen between a request and its result.
 */
package com.cydetia.customer.contact.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.FakeMediaStore;
import com.cydetia.customer.R;
import com.cydetia.customer.util.AttachLoadUtil;
import com.cydetia.customer.util.DensityUtil;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.mobile.android.base.cache.PersonCardKeeper;
import com.cydetia.stub.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class PersonInfoEditActivityTest extends AppTestCase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void signedIn() {
		mountStorage();
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
	}

	@Test
	public void editingRefusesMissingAndOverlongFieldsThenSavesTheCardTheOwnCardShows() {
		ActivityController<PersonInfoActivity> own = Robolectric.buildActivity(PersonInfoActivity.class,
				new Intent(app, PersonInfoActivity.class).putExtra("edit", "edit")).setup();
		// The own card's right header button opens editing with the current card filled in.
		PersonInfoEditActivity edit = open(tap(own.get(), R.id.head_rightbtn));
		assertEquals("编辑我的名片 刘洋 刘氏贸易", text(edit, R.id.head_text, R.id.edit_name, R.id.edit_company));

		save(edit, "带*内容为必填项，不能为空"); // no department
		type(edit, R.id.edit_bumen, "市场部");
		// 21 characters, one over the 20-character limit for the position, so this save must be
		// refused.
		type(edit, R.id.edit_zhiwei, "一二三四五六七八九十一二三四五六七八九十一");
		save(edit, "职位的最大长度是20个字符，请重新输入");
		type(edit, R.id.edit_zhiwei, "总监");
		type(edit, R.id.edit_dianhua, "021-64000000");
		type(edit, R.id.edit_shouji, "13900000002"); // another account's: the server refuses the card
		// The server refuses a mobile number that belongs to another account. The screen stays
		// open and the saved card keeps the old number.
		save(edit, "保存失败");
		assertFalse(edit.isFinishing());
		assertEquals(CUSTOMER, PersonCardKeeper.read(app).getMobile());
		type(edit, R.id.edit_shouji, CUSTOMER);
		type(edit, R.id.edit_dizhi, "");
		save(edit, "保存成功");
		assertTrue(edit.isFinishing());

		// The server now holds the new department, position and office phone, and the saved card
		// has the new position too.
		JsonObject server = StubServer.store().accountCard(CUSTOMER);
		assertEquals("市场部 总监 021-64000000", server.get("department").getAsString() + " "
				+ server.get("position").getAsString() + " " + server.get("officePhone").getAsString());
		assertEquals("总监", PersonCardKeeper.read(app).getPosition());
		// The still-open own card, run through stop, restart and resume, must show the saved
		// values.
		own.pause().stop().restart().start().resume(); // back on the own card
		assertEquals("市场部 总监 021-64000000", text(own.get(), R.id.saler_groupname, R.id.saler_jobname, R.id.saler_callnum));
		assertEquals(View.GONE, own.get().findViewById(R.id.info_layout4).getVisibility()); // the cleared address
	}

	@Test
	public void aPictureFromTheGalleryOrTheCameraBecomesTheRoundCachedUploadedAvatar() throws IOException {
		FakeMediaStore.install();
		PersonInfoEditActivity edit = open(new Intent(app, PersonInfoEditActivity.class).putExtra("personCard",
				PersonCardKeeper.read(app)));
		ImageView avatar = edit.findViewById(R.id.head_img);

		IntentForResult pick = choose(edit, "相册");
		assertEquals(Intent.ACTION_PICK + " image/*", pick.intent.getAction() + " " + pick.intent.getType());
		Uri image = Uri.parse("content://media/external/images/media/7");
		// The gallery's answer carries the image URI, which the screen passes on in a crop request
		// with an output width of 144.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP " + image + " 144", crop.intent.getAction() + " "
				+ crop.intent.getData() + " " + crop.intent.getIntExtra("outputX", 0));
		answer(edit, crop);

		// Only this upload is in the directory yet, and its bytes must equal what the server now
		// stores as the avatar.
		File[] uploaded = new File(SDCardUtil.UPLOAD_PICTURE_DIR_SMALL).listFiles();
		assertArrayEquals(Files.readAllBytes(uploaded[0].toPath()), StubServer.store().avatarBytes(CUSTOMER));
		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap(); // made round at 100 dp
		// The shown bitmap is 100 dp square in pixels at this density, not the 144-pixel crop
		// size.
		assertEquals(DensityUtil.dip2px(app, 100) + "x" + DensityUtil.dip2px(app, 100), shown.getWidth() + "x" + shown.getHeight());
		// The new avatar is cached on disk and in memory under the customer's person id 1001.
		assertTrue(new File(SDCardUtil.AVATAR_SMALL_DIR, "1001.jpg").exists());
		assertTrue(AttachLoadUtil.avatar_small_cache.containsKey("1001"));

		IntentForResult camera = choose(edit, "拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		answer(edit, camera);
		uploaded = new File(SDCardUtil.UPLOAD_PICTURE_DIR_SMALL).listFiles();
		// Two uploads now sit in the directory; after sorting by path, the second must match what
		// the server holds.
		Arrays.sort(uploaded);
		assertArrayEquals(Files.readAllBytes(uploaded[1].toPath()), StubServer.store().avatarBytes(CUSTOMER));
	}

	@Test
	public void theCameraAndTheCropFindTheirFileWhenTheScreenWasRecreatedMeanwhile() {
		FakeMediaStore.install();
		ActivityController<PersonInfoEditActivity> edit = Robolectric.buildActivity(PersonInfoEditActivity.class,
				new Intent(app, PersonInfoEditActivity.class).putExtra("personCard", PersonCardKeeper.read(app))).setup();
		IntentForResult camera = choose(edit.get(), "拍照");
		// Recreating the screen between request and result checks that it still finds the file it
		// asked for; answer fails unless the upload toast appears.
		answer(edit.recreate().get(), camera);
		IntentForResult pick = choose(edit.get(), "相册");
		shadowOf(edit.get()).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(edit.get()).getNextStartedActivityForResult();
		// The same check for the crop's output file after a recreation.
		answer(edit.recreate().get(), crop);
	}

	/** Taps the avatar and that item of the dialog; returns the request it makes. */
	private static IntentForResult choose(PersonInfoEditActivity edit, String item) {
		edit.findViewById(R.id.head_img).performClick();
		// The item is found by its label, so the helper does not depend on the order of the
		// dialog's items.
		int index = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).indexOf(item);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		return shadowOf(edit).getNextStartedActivityForResult();
	}

	/** The camera or crop app writes its picture where asked and returns; the upload follows. */
	private static void answer(PersonInfoEditActivity edit, IntentForResult request) {
		// Earlier toasts are cleared, so a previous upload's toast cannot end the wait early.
		ShadowToast.reset();
		// A picture is written at the request's EXTRA_OUTPUT path, as the camera or crop app
		// would; the result itself carries no data.
		FakeMediaStore.picture(new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, null);
		waitForToast("上传成功");
	}

	private static void save(PersonInfoEditActivity edit, String toast) {
		// Several save toasts follow one another in a test, so each wait starts from an empty
		// toast list.
		ShadowToast.reset();
		edit.findViewById(R.id.head_rightbtn).performClick();
		waitForToast(toast);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
