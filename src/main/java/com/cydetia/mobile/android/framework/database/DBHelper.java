package com.cydetia.mobile.android.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.customer.dao.BaseDBDao;

/**
 * 数据库连接：交出应用唯一的数据库（cydetia_customer.db，版本 1，表结构由 BaseDBDao 建立），
 * 框架的 BaseDBProvider 与应用的 CydeTiaCustomerDao 因此读写同一份数据。
 */
public class DBHelper {

	public static SQLiteDatabase getConn(Context context) {
		return BaseDBDao.getDatabase(context);
	}
}
