/*
 * Checks the picture viewer paging through two attachments downloaded from the stub server, saving
 * the shown one and closing on a tap, and checks that a single picture shown in a plain image view
 * opens the viewer at position 0. Pages are found among the pager's children by the position tag
 * on their photo view, since the child order of a ViewPager need not follow page positions.
 */
package com.cydetia.customer.activity.attach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.FakeMediaStore;
import com.cydetia.customer.R;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

public class ImageActivityTest extends AppTestCase {

	@Test
	public void theViewerPagesThroughDownloadedPicturesSavesOneAndClosesOnATap() throws IOException {
		mountStorage();
		ArrayList<MAttachment> pictures = new ArrayList<MAttachment>();
		for (String id : new String[] { "5005", "5003" }) {
			pictures.add(new MAttachment());
			pictures.get(pictures.size() - 1).setFileID(id);
		}
		ImageActivity viewer = open(new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
				.putExtra("listAttach", pictures).putExtra("position", 1).putExtra("mCommunityID", "3001"));
		ViewPager pager = viewer.findViewById(R.id.mViewPager);
		assertEquals("2/2", text(viewer, R.id.image_num));
		waitFor("the second picture", () -> page(pager, 1).findViewById(R.id.progressTV).getVisibility() == View.GONE);

		pager.setCurrentItem(0);
		assertEquals("1/2", text(viewer, R.id.image_num));
		waitFor("the first picture", () -> page(pager, 0).findViewById(R.id.progressTV).getVisibility() == View.GONE);
		viewer.findViewById(R.id.head_rightbtn).performClick();
		waitForToast("保存成功，请到存储卡customer_open目录下查看");
		// Only the first picture was saved, so the save folder holds exactly one file, with the
		// bytes the server holds for 5005.
		File[] saved = new File(SDCardUtil.SAVE_DIR).listFiles();
		assertEquals(1, saved.length);
		assertArrayEquals(StubServer.store().fileBytes("5005"), Files.readAllBytes(saved[0].toPath()));

		View photo = page(pager, 0).findViewById(R.id.photoview);
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point make a tap, which must close the viewer.
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aSinglePictureShownForAnyRowOpensTheViewerOnIt() {
		mountStorage();
		SDCardUtil.mkUploadDir();
		MAttachment picture = new MAttachment();
		picture.setFilePath(FakeMediaStore.picture(new File(SDCardUtil.UPLOAD_PICTURE_DIR_SMALL, "1.jpg")));
		Activity screen = Robolectric.setupActivity(Activity.class);
		ImageView view = new ImageView(screen);
		// Both constructors are used on the same view and attachment; the click that follows must
		// start the viewer with position 0 for this single picture.
		new ImageShow(screen, view, picture, 3).showOriginal(false);
		new ImageShow(screen, view, picture, 3, "3001").showThumbnails(false);
		view.performClick();
		assertEquals(0, shadowOf(screen).getNextStartedActivity().getIntExtra("position", -1));
	}

	private static View page(ViewPager pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each page's photo view carries its position as an Integer tag; a position with no
			// page among the children fails the test.
			if (Integer.valueOf(position).equals(pager.getChildAt(i).findViewById(R.id.photoview).getTag())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + position);
	}
}
