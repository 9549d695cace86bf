/*
 * Tests custom widgets, each set as the whole content of a bare Robolectric activity and driven by
 * synthetic touches: a pull-to-refresh list, a load-more list, a letter index and a time-range
 * picker dialog. show waits for layout so that touch positions can be computed from measured
 * heights. drag replays a gesture in ten equal steps.
 */
package com.cydetia.customer.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.widget.pullview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The widgets driven by touch, as their Javadoc describes, each shown alone in an activity. */
public class WidgetsTest extends AppTestCase {

	/**
	 * JUnit builds a new instance for each test, so each test gets a fresh activity. density
	 * converts dp to pixels.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final float density = activity.getResources().getDisplayMetrics().density;

	private void show(View view) {
		activity.setContentView(view);
		// Heights stay at zero until layout, and the touch positions below depend on them.
		waitFor("the layout", () -> view.getHeight() > 0);
	}

	private ArrayAdapter<String> rows() {
		return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" });
	}

	private static void touch(View view, int action, float y) {
		// Time and x are fixed, and each event goes back to the pool once dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, 10, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Down at y0, ten moves to y1, up there. */
	private static void drag(View view, float y0, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, y0);
		for (int i = 1; i <= 10; i++) {
			// For a drag from 10 to 130, the moves land at 22, 34, and so on up to 130.
			touch(view, MotionEvent.ACTION_MOVE, y0 + (y1 - y0) * i / 10);
		}
		touch(view, MotionEvent.ACTION_UP, y1);
	}

	@Test
	public void pullPastTheHeaderRefreshesOnceAndOnRefreshing2DoesNot() {
		PullToRefreshListView pull = new PullToRefreshListView(activity, null);
		pull.getRefreshableView().setAdapter(rows());
		int[] calls = { 0 };
		pull.setOnRefreshListener(view -> calls[0]++);
		show(pull);
		float header = 60 * density;
		drag(pull, 10, 10 + header); // the header follows half the travel: not past it
		assertEquals(0, calls[0]);
		// Three headers of travel move the header one and a half header heights, which is past the
		// threshold, so refresh fires once.
		drag(pull, 10, 10 + 3 * header);
		assertEquals(1, calls[0]);
		drag(pull, 10, 10 + 3 * header); // still refreshing
		assertEquals(1, calls[0]);
		// onRefreshComplete hides the header. setRefreshing then shows it at full header height
		// with the refreshing label, without calling the listener.
		pull.onRefreshComplete();
		assertEquals(0, pull.getScrollY());
		pull.setRefreshing();
		assertEquals(1, calls[0]);
		assertEquals(-Math.round(header), pull.getScrollY());
		assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label),
				((TextView) pull.findViewById(R.id.pull_to_refresh_text)).getText().toString());
	}

	@Test
	public void pullUpLoadsMoreOnceUntilStopLoadMore() {
		MUListView list = new MUListView(activity);
		list.setAdapter(rows());
		list.setPullLoadEnable(true);
		int[] calls = { 0 };
		list.setXListViewListener(() -> calls[0]++);
		show(list);
		float bottom = list.getHeight() - 10;
		// Twice the delta, in pixels. A quarter of that travel does not load, while the full
		// travel loads once.
		float pull = 2 * MUListView.PULL_LOAD_MORE_DELTA * density;
		drag(list, bottom, bottom - pull / 4);
		assertEquals(0, calls[0]);
		drag(list, bottom, bottom - pull);
		assertEquals(1, calls[0]);
		// While loading, further pulls and footer clicks are ignored until stopLoadMore.
		drag(list, bottom, bottom - pull);
		View footer = list.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		assertEquals(1, calls[0]);
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, calls[0]);
		list.stopLoadMore();
		// With load more disabled, a full pull no longer calls the listener.
		list.setPullLoadEnable(false);
		drag(list, bottom, bottom - pull);
		assertEquals(2, calls[0]);
	}

	@Test
	public void letterIndexMapsATouchToItsLetter() {
		AtoZView index = new AtoZView(activity, null);
		List<String> letters = new ArrayList<String>();
		index.setOnTouchingLetterChangedListener(letters::add);
		show(index);
		// The index is split into 27 equal rows: '#' first, then A to Z. Row 3 is C, and moving
		// within it reports nothing new. Row 26 is Z, lifting reports nothing, and row 0 is '#'.
		float row = index.getHeight() / 27f;
		touch(index, MotionEvent.ACTION_DOWN, 3.2f * row);
		touch(index, MotionEvent.ACTION_MOVE, 3.8f * row);
		touch(index, MotionEvent.ACTION_MOVE, 26.5f * row);
		touch(index, MotionEvent.ACTION_UP, 26.5f * row);
		touch(index, MotionEvent.ACTION_DOWN, 0.5f * row);
		assertEquals(Arrays.asList("C", "Z", "#"), letters);
	}

	@Test
	public void pickerAnswersItsRangeOnOkOnly() {
		List<String> answers = new ArrayList<String>();
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			// Each pass opens a new dialog and sets the end picker's hour to 23. Cancel answers
			// nothing, while OK answers the range with the new hour and the end minutes kept.
			new DateAndTimePicker().invokePickerDialog(activity, 5, "08:30 - 22:15", answers::add);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			((TimePicker) dialog.findViewById(R.id.timePicker_timer2)).setHour(23);
			dialog.getButton(button).performClick();
			// Runs the callbacks the click posted, before the next pass or the assert.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("08:30 - 23:15"), answers);
	}
}
