/*
 * Subclasses read mContext and dbName as protected fields; both start null and are set only by the
 * single constructor.
 */
package com.cydetia.mobile.android.framework.database;

import android.content.Context;

/**
 * 服务的本地数据对象：只记下上下文和库名，不打开数据库（每个服务都新建一个，所以要轻）；
 * 需要连接时用 DBHelper.getConn。
 */
public class BaseDao {

	/** 上下文对象 */
	protected Context mContext = null;

	/** 库名 */
	protected String dbName = null;

	public BaseDao(Context context, String dbName) {
		this.mContext = context;
		this.dbName = dbName;
	}
}
