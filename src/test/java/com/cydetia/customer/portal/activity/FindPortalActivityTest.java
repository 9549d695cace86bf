/*
 * Tests the community search screen, reached from the home menu, and the results screen it opens.
 * The first test checks input validation by toast, trimming of the term, and clearing of the box
 * once results open. The second test checks paging in 20-row pages behind a load-more footer,
 * searching again inside the results screen, and the not-found layout. It also opens a row's
 * portal in WebPullActivity with a URL from Configuration.getPortalUrl.
 */
package com.cydetia.customer.portal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.Screens;
import com.cydetia.customer.util.Configuration;
import com.cydetia.customer.widget.MUListView;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FindPortalActivityTest extends Screens {

	private static FindPortalActivity findPortal() {
		// Builds the home screen as CUSTOMER, taps its find button, and opens the activity that
		// tap started.
		return open(viaMenu(home(CUSTOMER), R.id.menu_find_btn));
	}

	private static ListAdapter rows(FindPortalResultActivity results) {
		MUListView list = results.findViewById(R.id.pull_down_view);
		// The list adds header and footer views, so its adapter is a HeaderViewListAdapter.
		// Unwrapping it means getCount counts data rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void searchRefusesEmptyAndSpecialNamesElseOpensTheResults() {
		FindPortalActivity find = findPortal();
		EditText input = find.findViewById(R.id.input_text);
		input.setText("园");
		assertEquals(View.VISIBLE, shown(find, R.id.clear_btn));
		find.findViewById(R.id.clear_btn).performClick();
		assertEquals("", input.getText().toString());
		assertEquals(View.GONE, shown(find, R.id.clear_btn));
		// With empty input, the toast asks for a name and no screen starts.
		find.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
		input.setText("园#");
		// The keyboard's search action runs the same check as the button, and '#' is refused.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请去掉特殊字符", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(find).getNextStartedActivity());

		// The leading and trailing spaces are dropped before the term is passed on, and the box is
		// emptied after the results screen starts.
		input.setText(" 花园 ");
		input.onEditorAction(EditorInfo.IME_NULL); // the enter key
		Intent results = shadowOf(find).getNextStartedActivity();
		assertEquals(FindPortalResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("花园", results.getStringExtra("searchName"));
		assertEquals("", input.getText().toString());
	}

	@Test
	public void resultsPageBy20SearchAgainInPlaceAndOpenTheirPortal() {
		FindPortalActivity find = findPortal();
		((EditText) find.findViewById(R.id.input_text)).setText("园");
		find.findViewById(R.id.search_btn).performClick();
		FindPortalResultActivity results = open(waitForStart(find));
		// A full first page of 20 keeps the footer visible. The next page brings one row, which
		// hides the footer because that page is short of 20.
		waitFor("a page", () -> rows(results).getCount() == 20);
		View more = results.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor("the next page", () -> rows(results).getCount() == 21);
		assertEquals(View.GONE, more.getVisibility());

		// Position 1 is the second data row. Clicking it opens community 3003 for person 1001.
		rows(results).getView(1, null, null).performClick();
		Intent portal = waitForStart(results);
		assertEquals(WebPullActivity.class.getName(), portal.getComponent().getClassName());
		assertEquals(Configuration.getPortalUrl(results, "3003", "1001", "1"), portal.getStringExtra("url"));
		assertEquals("3003", portal.getStringExtra("communityId"));

		EditText input = results.findViewById(R.id.input_text);
		input.setText("海底");
		results.findViewById(R.id.search_btn).performClick();
		// A search with no match swaps the list for the not-found layout.
		waitFor("not found", () -> shown(results, R.id.notfound_layout) == View.VISIBLE);
		assertEquals(View.GONE, shown(results, R.id.pull_down_view));

		input.setText("园");
		results.findViewById(R.id.search_btn).performClick();
		waitFor("a page", () -> rows(results).getCount() == 20);
		// Once the stub answers with no content, the footer hides and the count stays at 20.
		StubServer.settings().searchBody = "null"; // a later page with no content ends the list
		more.performClick();
		waitFor("the end", () -> more.getVisibility() == View.GONE);
		assertEquals(20, rows(results).getCount());
	}
}
