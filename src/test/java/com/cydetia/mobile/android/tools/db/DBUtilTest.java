package com.cydetia.mobile.android.tools.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.customer.AppTestCase;
import com.cydetia.mobile.android.framework.database.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class DBUtilTest extends AppTestCase {

	@Test
	public void parseCursorGivesTypedRowsAndClosesTheCursor() {
		SQLiteDatabase db = DBHelper.getConn(RuntimeEnvironment.getApplication());
		Cursor empty = db.rawQuery("select * from saler", null);
		assertTrue(DBUtil.parseCursor(empty).isEmpty());
		assertTrue(empty.isClosed());
		Cursor one = db.rawQuery("select 7 as n, 2.5 as d, 'x' as s, null as z", null);
		Map<String, Object> row = DBUtil.parseCursor(one).get(0);
		assertEquals(7L, row.get("n"));
		assertEquals(2.5, row.get("d"));
		assertEquals("x", row.get("s"));
		assertTrue(row.containsKey("z"));
		assertNull(row.get("z"));
		assertTrue(one.isClosed());
	}
}
