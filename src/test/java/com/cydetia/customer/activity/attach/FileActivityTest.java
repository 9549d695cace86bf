package com.cydetia.customer.activity.attach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;

public class FileActivityTest extends AppTestCase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void storage() {
		mountStorage();
	}

	/** As a portal card or a portal page opens a document. */
	private FileActivity open(String fileID, String fileName) throws IOException {
		return open(new Intent(app, FileActivity.class).putExtra("fileID", fileID)
				.putExtra("fileName", URLEncoder.encode(fileName, "UTF-8")).putExtra("communityID", "3002"));
	}

	@Test
	public void aFileIsDownloadedWithItsProgressThenOpenedAndSaved() throws IOException {
		FileActivity viewer = open("5014", "三号楼户型图.png");
		assertEquals("三号楼户型图.png", ((TextView) viewer.findViewById(R.id.file_name)).getText().toString());
		waitFor("the download", () -> viewer.findViewById(R.id.file_open).getVisibility() == View.VISIBLE);
		ProgressBar bar = viewer.findViewById(R.id.file_pb);
		assertEquals("100/100", bar.getProgress() + "/" + bar.getMax());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.head_rightbtn).getVisibility());

		viewer.findViewById(R.id.file_open).performClick();
		Intent view = waitForStart(viewer);
		File downloaded = new File(SDCardUtil.FILE_DIR, "三号楼户型图.png");
		assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(downloaded) + " image/png",
				view.getAction() + " " + view.getData() + " " + view.getType());

		viewer.findViewById(R.id.head_rightbtn).performClick();
		assertEquals("保存成功，请到存储卡customer_open目录下查看", imageToast());
		assertArrayEquals(StubServer.store().fileBytes("5014"),
				Files.readAllBytes(new File(SDCardUtil.SAVE_DIR, "三号楼户型图.png").toPath()));
	}

	@Test
	public void aFailedDownloadOffersReloadAndWithoutNetworkTheViewerSaysSo() throws IOException {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		goOffline();
		open("5004", "购房须知.txt");
		waitFor("the no-network toast", () -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));

		shadowOf(cm).setActiveNetworkInfo(network);
		StubServer.stop();
		FileActivity viewer = open("5004", "购房须知.txt");
		waitFor("the failure", () -> viewer.findViewById(R.id.file_reload).getVisibility() == View.VISIBLE);
		assertEquals("下载错误，请稍候再试", imageToast());
		StubServer.start();
		viewer.findViewById(R.id.file_reload).performClick();
		waitFor("the download", () -> viewer.findViewById(R.id.file_open).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, viewer.findViewById(R.id.file_reload).getVisibility());
	}

	private static String imageToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.Tvtoast_message)).getText().toString();
	}

}
