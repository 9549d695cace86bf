/*
 * Owns the app's single SQLite database. A nested SQLiteOpenHelper creates five tables, and static
 * fields hold the open database so every instance and every getDatabase caller share it.
 * Constructing an instance stores it in the static db field and opens the database. The protected
 * helpers pass straight through to that shared SQLiteDatabase, so open must have run before any of
 * them. Several public delete methods return false instead of running when the database is closed.
 */
package com.cydetia.customer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDBDao extends BaseDao {
	private static final String DB_NAME = "cydetia_customer.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which drops every table and its rows
	 * before recreating them.
	 */
	private static final int DB_VERSION = 1;

	protected static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper calls this only when the database file is first created; later
			// schema changes reach existing installs only through onUpgrade.
			String sql = "CREATE TABLE indexmsgcount (" + 
					"id INTEGER PRIMARY KEY," + 
					"sendPID TEXT," + 
					"sendPName TEXT," + 
					"sendNum TEXT," + 
					"getSendTime TEXT," + 
					"userId TEXT" + " )";
			db.execSQL(sql);
			final String CREATE_SALER_TABLE = "CREATE TABLE saler (" + 
					"_id INTEGER PRIMARY KEY, " + 
					"pID TEXT ," + 
					"picture TEXT," + 
					"pName TEXT," + 
					"cName TEXT," + 
					"cID TEXT," + 
					"pinYin TEXT," + 
					"userid TEXT " + 
					")";
			db.execSQL(CREATE_SALER_TABLE);
			String sql_message = "CREATE TABLE message (" + 
					"messageId INTEGER PRIMARY KEY," + 
					"personId TEXT," + 
					"latestMessage TEXT," + 
					"fromWhere TEXT," + 
					"conversationPerson TEXT," + 
					"createTime TEXT," + 
					"communityID TEXT " + 
					")";
			db.execSQL(sql_message);
			
			// LONG is not a SQLite type name, so by SQLite's name rules timeID gets numeric
			// affinity.
			String message_json = "CREATE TABLE message_json (" + 
										"id INTEGER PRIMARY KEY," + 
										"messageId TEXT," + 
										"jsonContent TEXT," + 
										"readFlag TEXT," + 
										"sendTime TEXT," + 
										"type TEXT," + 
										"isSuccess INTEGER,"+
										"timeID LONG)";
			db.execSQL(message_json);
			String systeminviteinfo = "CREATE TABLE systeminviteinfo ( " + 
					"_id INTEGER PRIMARY KEY ," + 
					"inviteID TEXT," + 
					"invitePID TEXT," + 
					"invitePName TEXT," + 
					"inviteCID TEXT," + 
					"inviteCName TEXT," + 
					"invitedPhone TEXT," + 
					"inviteCode TEXT," + 
					"inviteContent TEXT," + 
					"inviteTime TEXT," + 
					"userId TEXT, " + 
					"isRead TEXT, " + 
					"isDeal TEXT " + 
					")";
			db.execSQL(systeminviteinfo);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Ignores oldVersion and newVersion and throws away all stored data; this drop list
			// has to name the same tables that onCreate makes.
			db.execSQL("DROP TABLE IF EXISTS indexmsgcount");
			db.execSQL("DROP TABLE IF EXISTS saler");
			db.execSQL("DROP TABLE IF EXISTS message");
			db.execSQL("DROP TABLE IF EXISTS message_json");
			db.execSQL("DROP TABLE IF EXISTS systeminviteinfo" );
			onCreate(db);
		}
	}

	/**
	 * Static, so every BaseDBDao instance and every getDatabase caller share one connection and
	 * one helper.
	 */
	private static SQLiteDatabase mSQLiteDatabase = null;
	private static DatabaseHelper mDatabaseHelper = null;
	/**
	 * Points at the most recently built instance and is replaced by each constructor call,
	 * including the ones made inside getDatabase.
	 */
	public static BaseDBDao db;

	public BaseDBDao(Context mContext) {
		super(mContext);
		db = this;
		open();
	}

	/**
	 * The shared database, opened (and created) on first use. The framework DBHelper.getConn
	 * hands out this same database, so both layers use one file and one schema.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		// The instance is built only so that its constructor opens the shared database; afterwards
		// it is reachable only through the static db field.
		new BaseDBDao(context);
		return mSQLiteDatabase;
	}

	public void open() {
		// A new helper is built on each call, but an already open database is kept and reused.
		// Screens and the framework's background providers open it, so one thread at a time.
		synchronized (BaseDBDao.class) {
			mDatabaseHelper = new DatabaseHelper(context);
			if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
				mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
			}
		}
	}

	public void close() {
		if ((mSQLiteDatabase != null) && (!mSQLiteDatabase.isOpen()))
			mDatabaseHelper.close();
	}

	protected long insert(String table, String nullColumnHack,
			ContentValues values) {
		return mSQLiteDatabase.insert(table, nullColumnHack, values);
	}

	/**
	 * Builds the where clause by joining key and value, e.g. key "_id" and 5 give "_id=5", with no
	 * bind arguments.
	 */
	protected int delete(String table, String key, int value) {
		return mSQLiteDatabase.delete(table, key + "=" + value, null);
	}

	protected int delete(String table, String whereClause, String[] whereArgs) {
		return mSQLiteDatabase.delete(table, whereClause, whereArgs);
	}

	protected int delete(String table, String key, String value) {
		return mSQLiteDatabase.delete(table, key + "=" + value, null);
	}

	protected void beginTransaction() {
		mSQLiteDatabase.beginTransaction();
	}

	protected void setTransactionSuccessful() {
		mSQLiteDatabase.setTransactionSuccessful();
	}

	protected void endTransaction() {
		mSQLiteDatabase.endTransaction();
	}

	/**
	 * Despite the name, runs whatever SQL statement it is given with param as bind arguments, and
	 * does nothing when param is null.
	 */
	protected void delete(String sql, Object[] param) {
		if (param != null)
			mSQLiteDatabase.execSQL(sql, param);
	}

	protected int update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		return mSQLiteDatabase.update(table, values, whereClause, whereArgs);
	}

	protected Cursor query(boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		return mSQLiteDatabase.query(distinct, table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
	}

	protected Cursor query(String table, String selection,
			String[] selectionArgs, String orderBy, String limit) {
		// Passing null as the column list selects every column.
		return mSQLiteDatabase.query(false, table, null, selection,
				selectionArgs, null, null, orderBy, limit);
	}

	protected Cursor queryBySql(String sql, String[] selectionArgs) {
		return mSQLiteDatabase.rawQuery(sql, selectionArgs);
	}

	/**
	 * Returns true only when the database was open and the statement ran; an exception is printed
	 * and turned into false.
	 */
	public boolean deleteSalers() {
		try {
			if (mSQLiteDatabase.isOpen()) {
				mSQLiteDatabase.execSQL("delete from saler");
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 删除保存于数据库中的数据
	 * 
	 * @param sql
	 *            删除数据的sql
	 */
	public boolean deleteForSql(String sql) {
		boolean flag = false;
		// Unlike the neighbouring delete methods, an SQL error here is not caught and reaches the
		// caller.
		if (mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase.execSQL(sql);
			flag = true;
		}
		return flag;
	}

	/**
	 * 删除该用户销售未回复消息
	 * 
	 * @param userId
	 *            个人id
	 * @param saleId
	 *            销售id
	 */
	public boolean deleteIndexCountSalers(String userId, String saleId) {
		try {
			if (mSQLiteDatabase.isOpen()) {
				// The ids go in as bind arguments, so they need no quoting.
				mSQLiteDatabase
						.execSQL("delete from indexmsgcount where userId=? and sendPID=?",
								new Object[] { userId, saleId });
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
