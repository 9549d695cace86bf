/*
 * Exercises the picture chooser: the camera button when the cache folder cannot be made, the
 * cancel and gallery-cancel buttons, and a gallery answer whose file does not exist. Each case
 * opens a fresh chooser with storage mounted and reads the outcome from the Robolectric shadow:
 * the started activity, the result code and the result intent.
 */
package com.cydetia.customer.activity.attach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.FakeMediaStore;
import com.cydetia.customer.R;
import com.cydetia.customer.util.SDCardUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

public class CheckPictureActivityTest extends AppTestCase {

	private static CheckPictureActivity chooser() {
		mountStorage();
		return open(new Intent(RuntimeEnvironment.getApplication(), CheckPictureActivity.class));
	}

	@Test
	public void withoutUsableStorageNoPictureIsTaken() throws IOException {
		CheckPictureActivity chooser = chooser();
		// A plain file put where the cache folder's parent belongs stops the folder from being
		// made, so the camera is not started and only a toast appears.
		assertTrue(new File(SDCardUtil.CACHE_DIR).getParentFile().createNewFile()); // no folder can be made there
		chooser.findViewById(R.id.from_camera).performClick();
		waitForToast("请检查你的存储卡");
		assertNull(shadowOf(chooser).getNextStartedActivity());
	}

	@Test
	public void cancellingTheChooserOrTheGalleryReturnsNothing() {
		for (int button : new int[] { R.id.from_cancel, R.id.from_photo }) {
			CheckPictureActivity chooser = chooser();
			chooser.findViewById(button).performClick();
			// Cancel finishes at once; the gallery button first starts a picker, whose cancelled
			// result is fed back, so both paths must end in the same cancelled finish with no
			// result intent.
			if (button == R.id.from_photo) {
				shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent,
						Activity.RESULT_CANCELED, null);
			}
			assertTrue(chooser.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
			assertNull(shadowOf(chooser).getResultIntent());
		}
	}

	@Test
	public void aGalleryEntryWhosePictureIsGoneIsNotReturned() {
		FakeMediaStore.install();
		CheckPictureActivity chooser = chooser();
		chooser.findViewById(R.id.from_photo).performClick();
		// The media store entry points at a file in the cache folder that was never written, so
		// the chooser toasts a failure and sets no result intent.
		shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(FakeMediaStore.image(new File(SDCardUtil.CACHE_DIR, "gone.jpg"))));
		assertEquals("选择文件失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(chooser).getResultIntent());
	}
}
