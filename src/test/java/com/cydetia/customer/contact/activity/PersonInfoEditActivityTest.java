package com.cydetia.customer.contact.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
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
import java.io.FileOutputStream;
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
		ActivityController<PersonInfoActivity> ownCard = Robolectric
				.buildActivity(PersonInfoActivity.class, new Intent(app, PersonInfoActivity.class).putExtra("edit", "edit"))
				.setup();
		ownCard.get().findViewById(R.id.head_rightbtn).performClick();
		PersonInfoEditActivity edit = open(waitForStart(ownCard.get()));
		assertEquals("刘洋 刘氏贸易", text(edit, R.id.edit_name) + " " + text(edit, R.id.edit_company));

		save(edit, "带*内容为必填项，不能为空"); // no department yet
		type(edit, R.id.edit_bumen, "市场部");
		type(edit, R.id.edit_zhiwei, "一二三四五六七八九十一二三四五六七八九十一");
		save(edit, "职位的最大长度是20个字符，请重新输入");
		type(edit, R.id.edit_zhiwei, "总监");
		type(edit, R.id.edit_dianhua, "021-64000000");
		type(edit, R.id.edit_jianjie, "十年外贸经验。");
		save(edit, "保存成功");
		assertTrue(edit.isFinishing());

		JsonObject server = StubServer.store().accountCard(CUSTOMER);
		assertEquals("市场部 总监 021-64000000 十年外贸经验。", server.get("department").getAsString() + " "
				+ server.get("position").getAsString() + " " + server.get("officePhone").getAsString() + " "
				+ server.get("biography").getAsString());
		assertEquals("总监", PersonCardKeeper.read(app).getPosition());
		ownCard.pause().stop().restart().start().resume(); // back on the own card
		assertEquals("市场部 总监 021-64000000 十年外贸经验。", text(ownCard.get(), R.id.saler_groupname) + " "
				+ text(ownCard.get(), R.id.saler_jobname) + " " + text(ownCard.get(), R.id.saler_callnum) + " "
				+ text(ownCard.get(), R.id.saler_resume));
	}

	@Test
	public void aPictureFromTheGalleryOrTheCameraBecomesTheRoundCachedUploadedAvatar() throws IOException {
		FakeMediaStore.install();
		PersonInfoEditActivity edit = open(new Intent(app, PersonInfoEditActivity.class).putExtra("personCard",
				PersonCardKeeper.read(app)));
		ImageView avatar = edit.findViewById(R.id.head_img);

		avatar.performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "拍照", "相册", "取消" }, shadowOf(choice).getItems());
		shadowOf(choice).clickOnItem(1);
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK + " image/*", pick.intent.getAction() + " " + pick.intent.getType());
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP content://media/external/images/media/7 144",
				crop.intent.getAction() + " " + crop.intent.getData() + " " + crop.intent.getIntExtra("outputX", 0));
		picture(crop.intent);
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
		waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		File[] uploaded = new File(SDCardUtil.UPLOAD_PICTURE_DIR_SMALL).listFiles();
		assertEquals(1, uploaded.length);
		assertArrayEquals(Files.readAllBytes(uploaded[0].toPath()), StubServer.store().avatarBytes(CUSTOMER));
		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap(); // made round at 100 dp
		assertEquals(DensityUtil.dip2px(app, 100) + "x" + DensityUtil.dip2px(app, 100), shown.getWidth() + "x" + shown.getHeight());
		assertTrue(new File(SDCardUtil.AVATAR_SMALL_DIR, "1001.jpg").exists());
		assertTrue(AttachLoadUtil.avatar_small_cache.containsKey("1001"));

		ShadowToast.reset();
		avatar.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		picture(camera.intent);
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor("the second upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		uploaded = new File(SDCardUtil.UPLOAD_PICTURE_DIR_SMALL).listFiles();
		Arrays.sort(uploaded);
		assertEquals(2, uploaded.length);
		assertArrayEquals(Files.readAllBytes(uploaded[1].toPath()), StubServer.store().avatarBytes(CUSTOMER));
	}

	/** The camera or crop app writes a picture where the intent asks. */
	private static void picture(Intent intent) throws IOException {
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static void save(PersonInfoEditActivity edit, String toast) {
		ShadowToast.reset();
		edit.findViewById(R.id.head_rightbtn).performClick();
		waitFor("the toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
