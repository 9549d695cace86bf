/*
 * Tests the local database layer. Messages saved through the message provider are grouped per
 * sender in the home count. The generic BaseDaoImpl stores a bean with Integer, String, Date and
 * BigDecimal fields in a table registered at run time. It round-trips the bean through insert,
 * update, list and key lookup.
 */
package com.cydetia.mobile.android.framework.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cydetia.android.base.util.DateUtil;
import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.home.model.CsIndexCountBean;
import com.cydetia.customer.message.model.MPrivateMessage;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.service.ProviderFactory;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.model.database.Table;
import com.cydetia.mobile.android.framework.provider.BaseDaoImpl;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class DBHelperTest extends AppTestCase {

	@Test
	public void messagesTheProviderSavesAreCountedForHome() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The person id is put in the user cache before any save, and the count below is read for
		// that same id.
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
		// Two messages from one sender in one community make a single entry, whose count is the
		// string "2".
		List<CsIndexCountBean> home = CydeTiaCustomerService.getService(ctx).getPrivateMassageCount("1001");
		assertEquals(1, home.size());
		assertEquals("2001", home.get(0).getSendPID());
		assertEquals("张伟", home.get(0).getSendPName());
		assertEquals("2", home.get(0).getSendNum());
	}

	/** An entity of the framework DAO: a numeric key and a date and an amount besides text. */
	public static class Row {
		/**
		 * Each field has a column of the same name in the table declared in the test below.
		 */
		private Integer id;
		private String title;
		private Date day;
		private BigDecimal price;
		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public Date getDay() { return day; }
		public void setDay(Date day) { this.day = day; }
		public BigDecimal getPrice() { return price; }
		public void setPrice(BigDecimal price) { this.price = price; }
	}

	@Test
	public void theFrameworkDaoStoresUpdatesAndReadsRows() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Gson reads the unquoted JSON names leniently. day and price are TEXT columns, so the
		// Date and the BigDecimal must come back equal from text. BigDecimal.equals also compares
		// scale, so 12.50 must keep both decimals.
		Table table = new Gson().fromJson("{name:'dao_row',PKColumn:'id',columns:[{name:'id',type:'INTEGER',PK:true},"
				+ "{name:'title',type:'TEXT'},{name:'day',type:'TEXT'},{name:'price',type:'TEXT'}]}", Table.class);
		// Registering the table and running its create SQL are separate steps, and the DAO below
		// is built from the table name alone.
		Database.addTable(table);
		DBHelper.getConn(ctx).execSQL(table.getCreateSql());
		// The empty subclass keeps Row readable at run time from its generic superclass, which a
		// plain instance would lose to erasure.
		BaseDaoImpl<Row> dao = new BaseDaoImpl<Row>(ctx, "dao_row") {};
		Row row = new Row();
		row.setId(7);
		row.setTitle("开放日");
		row.setDay(DateUtil.parse("2024-05-06 09:00:00"));
		row.setPrice(new BigDecimal("12.50"));
		dao.insert(row);
		row.setTitle("五月开放日");
		// Exactly one row is updated, matched by the id 7.
		assertEquals(1, dao.update(row));
		// An empty Row given as the filter returns the single stored row.
		List<Row> rows = dao.findList(new Row());
		assertEquals(1, rows.size());
		assertEquals("五月开放日", rows.get(0).getTitle());
		assertEquals(row.getDay(), rows.get(0).getDay());
		assertEquals(row.getPrice(), rows.get(0).getPrice());
		// findByPK takes the key as text.
		assertEquals(Integer.valueOf(7), dao.findByPK(new Row(), "7").getId());
	}
}
