package com.cydetia.customer.contact.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PersonInfoActivityTest extends AppTestCase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void signedIn() {
		mountStorage();
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
	}

	/** The card as a contact row (or a dialogue's avatar) opens it. */
	private PersonInfoActivity cardOf(String personID) {
		PersonInfoActivity card = open(new Intent(app, PersonInfoActivity.class).putExtra("communityID", "3001")
				.putExtra("personID", personID));
		waitFor("the card", () -> !text(card, R.id.saler_name).isEmpty());
		return card;
	}

	@Test
	public void aPersonsCardShowsTheRowsWithValuesAndItsButtonsStartTheirApps() {
		PersonInfoActivity card = cardOf("2002");
		assertEquals("李娜 星河地产 销售部 销售经理", text(card, R.id.saler_name) + " " + text(card, R.id.saler_companyname)
				+ " " + text(card, R.id.saler_groupname) + " " + text(card, R.id.saler_jobname));
		assertEquals("13800000002 021-60000002 lina@xinghe.example 上海市浦东新区星河路1号", text(card, R.id.saler_mobilenum)
				+ " " + text(card, R.id.saler_callnum) + " " + text(card, R.id.saler_email) + " " + text(card, R.id.saler_addr));
		for (int row : new int[] { R.id.info_layout1, R.id.info_layout2, R.id.info_layout3, R.id.info_layout4 }) {
			assertEquals(View.VISIBLE, card.findViewById(row).getVisibility());
		}
		assertEquals(View.GONE, card.findViewById(R.id.info_layout5).getVisibility()); // no biography
		waitFor("the avatar", () -> new File(SDCardUtil.AVATAR_SMALL_DIR, "2002.jpg").exists()
				&& shadowOf(((ImageView) card.findViewById(R.id.head_img)).getDrawable()).getCreatedFromResId() == -1);

		Intent sms = tap(card, R.id.sendmsg_btn);
		assertEquals(Intent.ACTION_SENDTO + " smsto:13800000002", sms.getAction() + " " + sms.getData());
		Intent call = tap(card, R.id.callmobile_btn);
		assertEquals(Intent.ACTION_CALL + " tel:13800000002", call.getAction() + " " + call.getData());
		Intent office = tap(card, R.id.call_btn);
		assertEquals(Intent.ACTION_CALL + " tel:021-60000002", office.getAction() + " " + office.getData());
		Intent chooser = tap(card, R.id.sendemail_btn);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " message/rfc822",
				chooser.getAction() + " " + mail.getAction() + " " + mail.getType());
		assertArrayEquals(new String[] { "lina@xinghe.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		Intent chat = tap(card, R.id.add_btn);
		assertEquals(DialogueActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("8001 李娜 2002", chat.getStringExtra("fromCommunityID") + " " + chat.getStringExtra("fromName") + " "
				+ chat.getStringExtra("fromPersonID"));
		try (Cursor c = BaseDBDao.getDatabase(app).rawQuery("SELECT messageId FROM message WHERE fromWhere = ?",
				new String[] { "2002" })) {
			assertTrue(c.moveToFirst());
			assertEquals(c.getInt(0), chat.getIntExtra("messageId", -1));
		}
	}

	@Test
	public void theSystemAccountsCardHasNoChatButton() {
		PersonInfoActivity card = cardOf("99999");
		assertEquals("微小i", text(card, R.id.saler_name));
		assertEquals(View.GONE, card.findViewById(R.id.add_btn).getVisibility());
		assertEquals(R.drawable.icon_service,
				shadowOf(((ImageView) card.findViewById(R.id.head_img)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void settingsOpensTheOwnCardWhichShowsAndSavesTheServersCard() {
		MPersonCard older = PersonCardKeeper.read(app);
		older.setPersonName("刘旧");
		CacheUserData.keepPersonCard(app, older);
		SettingActivity settings = open(new Intent(app, SettingActivity.class));
		PersonInfoActivity own = open(tap(settings, R.id.send_rl));
		waitFor("the server's card", () -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("我的名片 编辑", text(own, R.id.head_text) + " " + text(own, R.id.head_rightbtn));
		assertEquals("刘洋 刘氏贸易 经理", text(own, R.id.saler_name) + " " + text(own, R.id.saler_companyname) + " "
				+ text(own, R.id.saler_jobname));
		assertEquals("刘洋", PersonCardKeeper.read(app).getPersonName());
		for (int button : new int[] { R.id.sendmsg_btn, R.id.callmobile_btn, R.id.call_btn, R.id.sendemail_btn,
				R.id.add_btn }) {
			assertEquals(View.GONE, own.findViewById(button).getVisibility());
		}
		assertEquals(View.GONE, own.findViewById(R.id.info_layout2).getVisibility()); // no office phone
	}

	@Test
	public void offlineTheOwnCardOfAWebRegisteredUserIsTheSimpleViewOfTheSavedCard() {
		CacheUserData.keepInt(app, CacheUserData.PERSON_ROLE_TYPE, 4);
		goOffline();
		PersonInfoActivity own = open(new Intent(app, PersonInfoActivity.class).putExtra("edit", "edit"));

		assertEquals(View.VISIBLE, own.findViewById(R.id.person_info_simple).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.person_info_normal).getVisibility());
		assertEquals("刘洋 13900000000", text(own, R.id.simple_name) + " " + text(own, R.id.simple_phone));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return waitForStart(a);
	}
}
