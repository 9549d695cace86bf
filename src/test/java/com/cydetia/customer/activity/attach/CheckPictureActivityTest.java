package com.cydetia.customer.activity.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.util.SDCardUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

public class CheckPictureActivityTest extends AppTestCase {

	private CheckPictureActivity chooser;

	@Before
	public void openedAsFeedbackOpensIt() {
		mountStorage();
		chooser = open(new Intent(RuntimeEnvironment.getApplication(), CheckPictureActivity.class)
				.putExtra("sendmesgactivity", "CsSystemIdeaSendActivity"));
	}

	@Test
	public void withoutUsableStorageNoPictureIsTaken() throws IOException {
		assertTrue(new File(SDCardUtil.CACHE_DIR).getParentFile().createNewFile()); // nothing can be made there
		chooser.findViewById(R.id.from_camera).performClick();
		waitFor("the refusal", () -> "请检查你的存储卡".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(chooser).getNextStartedActivity());
	}

	@Test
	public void cancellingTheChooserOrTheGalleryReturnsNothing() {
		chooser.findViewById(R.id.from_photo).performClick();
		IntentForResult gallery = shadowOf(chooser).getNextStartedActivityForResult();
		shadowOf(chooser).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());

		CheckPictureActivity again = open(new Intent(RuntimeEnvironment.getApplication(), CheckPictureActivity.class));
		again.findViewById(R.id.from_cancel).performClick();
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
		assertNull(shadowOf(again).getResultIntent());
	}
}
