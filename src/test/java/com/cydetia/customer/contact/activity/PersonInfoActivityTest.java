/*
 * Opens person cards signed in and checks what they show and start. A colleague's card fills its
 * rows and hides the rows without a value. It loads and caches the avatar, and its buttons produce
 * SMS, call, mail and chat intents. The system account's card has a resource icon and no chat
 * button. The own card, opened from Settings, overwrites the saved card with the server's and
 * hides the contact buttons; offline with role 4 it shows a simple view of the saved card.
 */
package com.cydetia.customer.contact.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.setting.SettingActivity;
import com.cydetia.customer.dao.BaseDBDao;
import com.cydetia.customer.message.activity.DialogueActivity;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.base.cache.PersonCardKeeper;
import com.cydetia.mobile.esn.model.person.MPersonCard;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class PersonInfoActivityTest extends AppTestCase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void signedIn() {
		mountStorage();
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
	}

	/** The card as a contact row or a dialogue's avatar opens it. */
	private PersonInfoActivity cardOf(String personID) {
		// Both ids travel in the intent and the screen loads the card itself, so the wait ends
		// once the name label is filled.
		PersonInfoActivity card = open(new Intent(app, PersonInfoActivity.class).putExtra("communityID", "3001")
				.putExtra("personID", personID));
		waitFor("the card", () -> !text(card, R.id.saler_name).isEmpty());
		return card;
	}

	private static int shown(View v) {
		// 0 when the view has no drawable, otherwise the resource id it came from; Robolectric
		// reports -1 for a drawable not built from a resource, such as a decoded file.
		return ((ImageView) v).getDrawable() == null ? 0 : shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aPersonsCardShowsTheRowsWithValuesAndItsButtonsStartTheirApps() {
		PersonInfoActivity card = cardOf("2002");
		assertEquals("李娜 星河地产 销售部 销售经理 13800000002 021-60000002 lina@xinghe.example 上海市浦东新区星河路1号",
				text(card, R.id.saler_name, R.id.saler_companyname, R.id.saler_groupname, R.id.saler_jobname,
						R.id.saler_mobilenum, R.id.saler_callnum, R.id.saler_email, R.id.saler_addr));
		int[] rows = { R.id.info_layout1, R.id.info_layout2, R.id.info_layout3, R.id.info_layout4, R.id.info_layout5 };
		for (int i = 0; i < rows.length; i++) { // no biography
			assertEquals(i < 4 ? View.VISIBLE : View.GONE, card.findViewById(rows[i]).getVisibility());
		}
		// Waits until the small avatar is cached under the person's id and the image shows a
		// drawable not taken from a resource.
		waitFor("the avatar", () -> new File(SDCardUtil.AVATAR_SMALL_DIR, "2002.jpg").exists()
				&& shown(card.findViewById(R.id.head_img)) == -1);

		assertEquals("android.intent.action.SENDTO smsto:13800000002", started(card, R.id.sendmsg_btn));
		assertEquals("android.intent.action.CALL tel:13800000002", started(card, R.id.callmobile_btn));
		assertEquals("android.intent.action.CALL tel:021-60000002", started(card, R.id.call_btn));
		Intent mail = tap(card, R.id.sendemail_btn).getParcelableExtra(Intent.EXTRA_INTENT); // in a chooser
		assertEquals("android.intent.action.SEND message/rfc822 lina@xinghe.example", mail.getAction() + " "
				+ mail.getType() + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		Intent chat = tap(card, R.id.add_btn);
		// Queried after the tap: the chat intent's messageId must equal the id of the message row
		// stored for this person.
		try (Cursor c = BaseDBDao.getDatabase(app).rawQuery("SELECT messageId FROM message WHERE fromWhere = '2002'", null)) {
			c.moveToFirst();
			assertEquals(DialogueActivity.class.getName() + " 8001 李娜 2002 " + c.getInt(0),
					chat.getComponent().getClassName() + " " + chat.getStringExtra("fromCommunityID") + " "
							+ chat.getStringExtra("fromName") + " " + chat.getStringExtra("fromPersonID") + " "
							+ chat.getIntExtra("messageId", -1));
		}
	}

	private static String started(PersonInfoActivity card, int button) {
		Intent i = tap(card, button);
		// Action and data joined by a space, such as the CALL action followed by a tel: URI for
		// the call buttons.
		return i.getAction() + " " + i.getData();
	}

	@Test
	public void theSystemAccountsCardHasNoChatButton() {
		PersonInfoActivity card = cardOf("99999");
		assertEquals("微小i", text(card, R.id.saler_name));
		assertEquals(View.GONE, card.findViewById(R.id.add_btn).getVisibility());
		// The system account shows a built-in icon instead of a downloaded avatar.
		assertEquals(R.drawable.icon_service, shown(card.findViewById(R.id.head_img)));
	}

	@Test
	public void settingsOpensTheOwnCardWhichShowsAndSavesTheServersCard() {
		// The saved card is first given another name, so the check after opening proves the
		// server's card overwrote it.
		MPersonCard older = PersonCardKeeper.read(app);
		older.setPersonName("刘旧");
		CacheUserData.keepPersonCard(app, older);
		PersonInfoActivity own = open(tap(open(new Intent(app, SettingActivity.class)), R.id.send_rl));
		waitForToast("更新成功");

		assertEquals("我的名片 编辑 刘洋 刘氏贸易 经理",
				text(own, R.id.head_text, R.id.head_rightbtn, R.id.saler_name, R.id.saler_companyname, R.id.saler_jobname));
		assertEquals("刘洋", PersonCardKeeper.read(app).getPersonName());
		for (int hidden : new int[] { R.id.sendmsg_btn, R.id.callmobile_btn, R.id.call_btn, R.id.sendemail_btn,
				R.id.add_btn, R.id.info_layout2 }) { // and no office phone
			assertEquals(View.GONE, own.findViewById(hidden).getVisibility());
		}
	}

	@Test
	public void offlineTheOwnCardOfAWebRegisteredUserIsTheSimpleViewOfTheSavedCard() {
		// Role 4 with no network: the own card is built from the saved card alone and shows only
		// the name and phone.
		CacheUserData.keepInt(app, CacheUserData.PERSON_ROLE_TYPE, 4);
		goOffline();
		PersonInfoActivity own = open(new Intent(app, PersonInfoActivity.class).putExtra("edit", "edit"));
		assertEquals(View.GONE, own.findViewById(R.id.person_info_normal).getVisibility());
		assertEquals(View.VISIBLE, own.findViewById(R.id.person_info_simple).getVisibility());
		assertEquals("刘洋 13900000000", text(own, R.id.simple_name, R.id.simple_phone));
	}
}
