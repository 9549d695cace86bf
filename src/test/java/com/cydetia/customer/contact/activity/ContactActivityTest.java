package com.cydetia.customer.contact.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowToast;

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
	public void menuOpensTheServersContactsGroupedAndSavedAndARowOpensItsCard() {
		saveContacts(contact("2999", "安然", "a")); // saved by an earlier visit, gone from the server's list
		HomeActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		ContactActivity contacts = open(viaMenu(home, R.id.menu_addlist_btn));
		ListView list = contacts.findViewById(R.id.customer_list);
		waitFor("the server's list", () -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(Arrays.asList("L", "李娜", "W", "王芳", "微小i", "Z", "张伟"), rows(list));
		assertEquals(R.drawable.icon_service, shadowOf(((ImageView) row(list, 4).findViewById(R.id.t_icon))
				.getDrawable()).getCreatedFromResId());
		List<String> saved = new ArrayList<String>();
		for (ContactSalesBean c : ProviderFactory.getContactDBProvider(contacts).findFriends()) {
			saved.add(c.getpName());
		}
		saved.sort(null);
		assertEquals(Arrays.asList("张伟", "微小i", "李娜", "王芳"), saved);

		touchLetter(contacts, "Z");
		assertEquals(6, list.getSelectedItemPosition());
		touchLetter(contacts, "A"); // no group any more
		assertEquals(6, list.getSelectedItemPosition());

		row(list, 1).performClick();
		Intent card = waitForStart(contacts);
		assertEquals(PersonInfoActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("2002", card.getStringExtra("personID"));
		assertEquals("3001", card.getStringExtra("communityID"));
	}

	@Test
	public void offlineTheSavedContactsShowAndARowSaysThereIsNoNetwork() {
		saveContacts(contact("2002", "李娜", "l"), contact("2101", "8号楼管家", "8"), contact("2001", "张伟", "z"),
				contact("2005", "赵磊", "z"));
		goOffline();
		ContactActivity contacts = open(new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class));
		ListView list = contacts.findViewById(R.id.customer_list);
		waitFor("the saved list", () -> list.getAdapter() != null);

		assertEquals(Arrays.asList("#", "8号楼管家", "L", "李娜", "Z", "张伟", "赵磊"), rows(list));
		touchLetter(contacts, "L");
		assertEquals(3, list.getSelectedItemPosition());

		row(list, 3).performClick();
		waitFor("the no-network toast", () -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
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

	private static void saveContacts(ContactSalesBean... contacts) {
		ProviderFactory.getContactDBProvider(RuntimeEnvironment.getApplication()).saveFriends(Arrays.asList(contacts));
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The texts of the rows: a header's letter or a contact's name. */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			TextView tag = row.findViewById(R.id.customer_tag);
			texts.add((tag != null ? tag : (TextView) row.findViewById(R.id.customer_name)).getText().toString());
		}
		return texts;
	}

	/** Puts a finger on the letter in the A-Z column and lifts it. */
	private static void touchLetter(ContactActivity contacts, String letter) {
		AtoZView column = contacts.findViewById(R.id.letter_listView);
		float y = (Arrays.asList(AtoZView.LETTERS).indexOf(letter) + 0.5f) * column.getHeight() / AtoZView.LETTERS.length;
		long now = SystemClock.uptimeMillis();
		column.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		column.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
		waitFor("the list to settle", () -> true);
	}
}
