package com.cydetia.mobile.android.framework.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.home.model.CsIndexCountBean;
import com.cydetia.customer.message.model.MPrivateMessage;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.service.ProviderFactory;
import com.cydetia.mobile.android.base.cache.CacheUserData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class DBHelperTest extends AppTestCase {

	@Test
	public void messagesTheProviderSavesAreCountedForHome() {
		Context ctx = RuntimeEnvironment.getApplication();
		CacheUserData.keep(ctx, CacheUserData.PERSON_ID, "1001");
		for (String time : new String[] { "2024-05-06 09:00:00", "2024-05-06 09:01:00" }) {
			MPrivateMessage m = new MPrivateMessage();
			m.setType(2);
			m.setSendPID("2001");
			m.setSendPName("张伟");
			m.setContent("你好");
			m.setSendTime(time);
			m.setCommunityID("3001");
			ProviderFactory.getMessageDBProvider(ctx).saveMessage(m);
		}
		List<CsIndexCountBean> home = CydeTiaCustomerService.getService(ctx).getPrivateMassageCount("1001");
		assertEquals(1, home.size());
		assertEquals("2001", home.get(0).getSendPID());
		assertEquals("张伟", home.get(0).getSendPName());
		assertEquals("2", home.get(0).getSendNum());
	}
}
