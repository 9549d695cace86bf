/*
 * Opens the document viewer with a file ID, a URL-encoded name and a community, as the portal
 * does, and follows a download from the stub server through to the open and save buttons. The open
 * button turning visible is the sign a download has finished; the tests then check the progress
 * bar, the view intent, the saved copy's bytes, a download under the German locale, and reload
 * after a failed download.
 */
package com.cydetia.customer.activity.attach;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Locale;

public class FileActivityTest extends AppTestCase {

	@Before
	public void storage() {
		mountStorage();
	}

	/** As a portal card or a portal page opens a document. */
	private static FileActivity open(String fileID, String fileName) throws IOException {
		// The name travels URL-encoded; the first test checks that the name view shows it decoded.
		return open(new Intent(RuntimeEnvironment.getApplication(), FileActivity.class).putExtra("fileID", fileID)
				.putExtra("fileName", URLEncoder.encode(fileName, "UTF-8")).putExtra("communityID", "3002"));
	}

	private static void waitForDownload(FileActivity viewer) {
		waitFor("the download", () -> viewer.findViewById(R.id.file_open).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFileIsDownloadedWithItsProgressThenOpenedAndSaved() throws IOException {
		FileActivity viewer = open("5014", "三号楼户型图.png");
		assertEquals("三号楼户型图.png", text(viewer, R.id.file_name));
		waitForDownload(viewer);
		ProgressBar bar = viewer.findViewById(R.id.file_pb);
		// A finished download leaves the bar full, its progress equal to its max of 100.
		assertEquals("100/100", bar.getProgress() + "/" + bar.getMax());

		Intent view = tap(viewer, R.id.file_open);
		assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(new File(SDCardUtil.FILE_DIR, "三号楼户型图.png")) + " image/png",
				view.getAction() + " " + view.getData() + " " + view.getType());
		viewer.findViewById(R.id.head_rightbtn).performClick();
		waitForToast("保存成功，请到存储卡customer_open目录下查看");
		assertArrayEquals(StubServer.store().fileBytes("5014"),
				Files.readAllBytes(new File(SDCardUtil.SAVE_DIR, "三号楼户型图.png").toPath()));
	}

	@Test
	public void aDownloadEndsWellWhereDecimalsTakeAComma() throws IOException {
		// Under the German locale decimals print with a comma, and the download must still reach
		// its end.
		Locale.setDefault(Locale.GERMANY);
		waitForDownload(open("5014", "三号楼户型图.png"));
	}

	@Test
	public void aFailedDownloadOffersReloadAndWithoutNetworkTheViewerSaysSo() throws IOException {
		// With the server stopped the first download fails and shows the reload button; restarting
		// the server and tapping reload must finish it, and once offline a new viewer reports the
		// missing network instead.
		StubServer.stop();
		FileActivity viewer = open("5004", "购房须知.txt");
		waitForToast("下载错误，请稍候再试");
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.file_reload).getVisibility());
		StubServer.start();
		viewer.findViewById(R.id.file_reload).performClick();
		waitForDownload(viewer);

		goOffline();
		open("5004", "购房须知.txt");
		waitForToast("请检查网络");
	}
}
