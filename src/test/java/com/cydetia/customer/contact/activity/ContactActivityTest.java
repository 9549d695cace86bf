/*
 * Opens the contact list signed in, once online from Home's menu and once offline directly, with
 * contacts already saved in the contact database. Online, the server's list replaces the saved
 * one, is shown grouped under letter headers and is written back. Offline, the saved contacts are
 * shown instead. Touching the letter column moves the selection to a group. Tapping a contact
 * opens its card online, and offline it only warns.
 */
package com.cydetia.customer.contact.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.HomeActivity;
import com.cydetia.customer.contact.model.ContactSalesBean;
import com.cydetia.customer.service.ProviderFactory;
import com.cydetia.customer.widget.AtoZView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactActivityTest extends AppTestCase {

	@Before
	public void signedIn() {
		mountStorage();
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
	}

	@Test
	public void theMenuShowsTheServersContactsGroupedAndSavesThemAndARowOpensItsCard() {
		save(contact("2999", "安然", "a")); // saved by an earlier visit, gone from the server's list
		HomeActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		ContactActivity contacts = open(viaMenu(home, R.id.menu_addlist_btn));
		ListView list = contacts.findViewById(R.id.customer_list);
		waitForToast("更新成功");

		assertEquals("[L, 李娜, W, 王芳, 微小i, Z, 张伟]", rows(list).toString());
		List<String> saved = new ArrayList<String>();
		for (ContactSalesBean c : ProviderFactory.getContactDBProvider(contacts).findFriends()) {
			saved.add(c.getpName());
		}
		// Names come back in database order, so they are sorted before comparing; the contact
		// saved earlier is no longer among them.
		assertEquals("[张伟, 微小i, 李娜, 王芳]", saved.stream().sorted().toList().toString());
		touch(contacts, "Z");
		// The selection lands one past the group's header: Z's header is row 5 in the list above,
		// so row 6 is selected.
		assertEquals(6, list.getSelectedItemPosition());
		touch(contacts, "A"); // no such group any more
		assertEquals(6, list.getSelectedItemPosition());

		row(list, 1).performClick();
		Intent card = waitForStart(contacts);
		// Row 1 is the first contact under L, and its card intent carries that contact's person id
		// and community id.
		assertEquals(PersonInfoActivity.class.getName() + " 2002 3001", card.getComponent().getClassName() + " "
				+ card.getStringExtra("personID") + " " + card.getStringExtra("communityID"));
	}

	@Test
	public void offlineTheSavedContactsShowAndARowSaysThereIsNoNetwork() {
		save(contact("2002", "李娜", "l"), contact("2101", "8号楼管家", "8"), contact("2001", "张伟", "z"),
				contact("2005", "赵磊", "z"));
		goOffline();
		ContactActivity contacts = open(new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class));
		ListView list = contacts.findViewById(R.id.customer_list);
		waitFor("the saved list", () -> list.getAdapter() != null);

		// The contact whose pinyin starts with a digit sits under "#", which comes first. The two
		// contacts with pinyin "z" share one Z header.
		assertEquals("[#, 8号楼管家, L, 李娜, Z, 张伟, 赵磊]", rows(list).toString());
		touch(contacts, "L");
		// As online, L's header is row 2, so the selection goes to row 3.
		assertEquals(3, list.getSelectedItemPosition());
		row(list, 3).performClick();
		waitForToast("请检查网络");
		assertNull(shadowOf(contacts).getNextStartedActivity());
	}

	private static ContactSalesBean contact(String pID, String pName, String pinYin) {
		ContactSalesBean c = new ContactSalesBean();
		c.setpID(pID);
		c.setpName(pName);
		c.setPinYin(pinYin);
		c.setcID("3001");
		return c;
	}

	private static void save(ContactSalesBean... contacts) {
		ProviderFactory.getContactDBProvider(RuntimeEnvironment.getApplication()).saveFriends(Arrays.asList(contacts));
	}

	/**
	 * Builds a fresh row view from the adapter, so rows can be read and clicked without scrolling
	 * the list.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** A header's letter or a contact's name, row by row. */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView tag = row(list, i).findViewById(R.id.customer_tag);
			// Only header rows have the tag label; for contact rows the name label is read
			// instead.
			texts.add((tag != null ? tag : (TextView) row(list, i).findViewById(R.id.customer_name)).getText().toString());
		}
		return texts;
	}

	/** A finger on the letter of the A-Z column, then lifted. */
	private static void touch(ContactActivity contacts, String letter) {
		AtoZView column = contacts.findViewById(R.id.letter_listView);
		// Aims at the middle of the letter's slot. With 26 letters and a 260-pixel column, index 3
		// gives y = 3.5 * 260 / 26 = 35.
		float y = (Arrays.asList(AtoZView.LETTERS).indexOf(letter) + 0.5f) * column.getHeight() / AtoZView.LETTERS.length;
		long now = SystemClock.uptimeMillis();
		column.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		column.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
		waitFor("the list to settle", () -> true);
	}
}
