/*
 * Base for data-access classes: it wraps one SQLiteDatabase obtained from DBHelper at construction
 * and gives subclasses insert, delete, update, query and existence helpers. Most overloads turn
 * column lists or maps into a where clause or ContentValues. They then delegate to a single method
 * that makes the SQLiteDatabase call and rethrows caught exceptions as AppException with an
 * operation-specific ErrorCode. Query results come back as lists of maps from DBUtil.parseCursor.
 * findUpdateColumn reads a stored row by id and uses the Table registry in Database to report
 * which watched columns a new set of values would change.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.model.OperationColumn;
import com.cydetia.mobile.android.framework.model.database.Column;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.model.database.Table;
import com.cydetia.mobile.android.tools.db.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseDBProvider {
	protected Context mContext = null;
	/**
	 * All helpers share this one connection, and the transaction methods below act on it. Begin,
	 * success and end calls made through them therefore cover every helper call a subclass makes
	 * in between.
	 */
	private SQLiteDatabase conn = null;

	public BaseDBProvider(Context context) {
		this.mContext = context;
		conn = DBHelper.getConn(context);
	}

	/**
	 * Pair each call with endTransaction, normally in a finally block; if setTransactionSuccessful
	 * is not called before the end, the work is rolled back.
	 */
	protected void beginTransaction() {
		conn.beginTransaction();
	}

	protected void setTransactionSuccessful() {
		conn.setTransactionSuccessful();
	}

	protected void endTransaction() {
		conn.endTransaction();
	}

	/**
	 * Runs a single statement with no result; only SQLException is caught and rethrown as
	 * AppException e8015.
	 */
	public void execust(String sql) throws AppException {
		try {
			conn.execSQL(sql);
		} catch (SQLException e) {
			throw new AppException(ErrorCode.e8015, e);
		}
	}

	protected void execust(String sql, Object[] param) throws AppException {
		try {
			conn.execSQL(sql, param);
		} catch (SQLException e) {
			throw new AppException(ErrorCode.e8015, e);
		}
	}

	/**
	 * Runs all statements as one transaction: if any fails, setTransactionSuccessful is skipped
	 * and the endTransaction in finally rolls back the earlier ones too.
	 */
	protected void execust(List<String> sqls) throws AppException {
		try {
			conn.beginTransaction();
			for (String sql : sqls) {
				conn.execSQL(sql);
			}
			conn.setTransactionSuccessful();
		} catch (SQLException e) {
			throw new AppException(ErrorCode.e8015, e);
		} finally {
			conn.endTransaction();
		}
	}

	/**
	 * Converts the entity to ContentValues with DBUtil.BeanToValues and inserts them as one row.
	 */
	protected long insert(String table, Object entity) throws AppException {
		return insert(table, null, DBUtil.BeanToValues(entity));
	}

	protected long insert(String table, Map<String, String> params)
			throws AppException {
		return insert(table, null, DBUtil.getValues(params));
	}

	/**
	 * Returns -1 for an empty list. Otherwise it returns the number of rows whose insert gave a
	 * row id above zero; for three maps that all insert, that is 3.
	 */
	protected int insert(String table, List<Map<String, String>> params)
			throws AppException {
		int count = -1;
		if (StringUtil.isEmpty(params)) {
			return -1;
		} else {
			try {
				count = 0;
				// The loop runs in one transaction, so if an insert throws,
				// setTransactionSuccessful is skipped and endTransaction in finally rolls back the
				// batch. A row that returns -1 is only left out of the count and does not stop the
				// commit.
				conn.beginTransaction();
				for (Map<String, String> map : params) {
					if (this.insert(table, null, DBUtil.getValues(map)) > 0)
						count++;
				}

				conn.setTransactionSuccessful();
			} finally {
				conn.endTransaction();
			}
			return count;
		}
	}

	protected long insert(String table, ContentValues values)
			throws AppException {
		return insert(table, null, values);
	}

	/**
	 * A null ContentValues returns -1 without touching the database; SQLiteDatabase.insert also
	 * returns -1 when the row cannot be inserted, so a positive result means success.
	 */
	protected long insert(String table, String nullColumnHack,
			ContentValues values) throws AppException {
		try {
			return values == null ? -1 : conn.insert(table, nullColumnHack,
					values);
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8017, e);
		}
	}

	/**
	 * Builds a single-column equality clause: column status and value 1 give status=? with args
	 * {"1"}.
	 */
	protected int delete(String table, String column, String value)
			throws AppException {
		String whereClause = column + "=?";
		String[] whereArgs = new String[] { value };
		return delete(table, whereClause, whereArgs);
	}

	protected int delete(String table, String whereClause,
			List<String> whereValues) throws AppException {
		String[] whereArr = new String[whereValues.size()];
		String[] whereArgs = whereValues.toArray(whereArr);
		return delete(table, whereClause, whereArgs);
	}

	/**
	 * Joins the columns with and, so columns a and b give "a = ? and b = ? ". whereArgs must hold
	 * one value per column, in the same order.
	 */
	protected int delete(String table, List<String> whereColumns,
			String[] whereArgs) throws AppException {
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < whereColumns.size(); i++) {
			if (i > 0) {
				where.append(" and ");
			}
			where.append(whereColumns.get(i)).append(" = ? ");
		}
		return delete(table, where.toString(), whereArgs);
	}

	/**
	 * Builds the clause the same way as the array overload, then copies the values list into an
	 * array of its own size.
	 */
	protected int delete(String table, List<String> whereColumns,
			List<String> whereValues) throws AppException {
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < whereColumns.size(); i++) {
			if (i > 0) {
				where.append(" and ");
			}
			where.append(whereColumns.get(i)).append(" = ? ");
		}

		String[] whereArr = new String[whereValues.size()];
		String[] whereArgs = whereValues.toArray(whereArr);

		return delete(table, where.toString(), whereArgs);
	}

	protected int delete(String table, String whereClause,
			String[] whereArgs) throws AppException {
		try {
			return conn.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8018, e);
		}
	}

	/**
	 * A null where clause deletes every row; the returned count is the number of rows removed.
	 */
	protected int deleteAll(String table) throws AppException {
		try {
			return conn.delete(table, null, null);
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8018, e);
		}
	}

	/**
	 * Matches rows where idColumn equals idValue; the id is bound as text through the argument
	 * array.
	 */
	protected int update(String table, ContentValues values, String idColumn,
			String idValue) throws AppException {
		try {
			return conn.update(table, values, idColumn + " =? ",
					new String[] { idValue });
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8019, e);
		}
	}

	protected int update(String table, ContentValues values,
			String whereClause, String[] whereArgs) throws AppException {
		try {
			return conn.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8019, e);
		}
	}

	protected int update(String table, ContentValues values,
			List<String> whereColumns, List<String> whereValues)
			throws AppException {
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < whereColumns.size(); i++) {
			if (i > 0) {
				where.append(" and ");
			}
			where.append(whereColumns.get(i)).append(" = ? ");
		}

		String[] whereArr = new String[whereValues.size()];
		String[] whereArgs = whereValues.toArray(whereArr);

		return this.update(table, values, where.toString(), whereArgs);
	}

	/**
	 * DBUtil.getValues turns the string map into ContentValues before the shared where-clause
	 * update runs.
	 */
	protected int update(String table, Map<String, String> params,
			List<String> whereColumns, List<String> whereValues)
			throws AppException {
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < whereColumns.size(); i++) {
			if (i > 0) {
				where.append(" and ");
			}
			where.append(whereColumns.get(i)).append(" = ? ");
		}

		String[] whereArr = new String[whereValues.size()];
		String[] whereArgs = whereValues.toArray(whereArr);

		return this.update(table, DBUtil.getValues(params), where.toString(),
				whereArgs);
	}

	/**
	 * Every query helper ends here. DBUtil.parseCursor turns the cursor into one map per row, and
	 * any failure, including one during parsing, becomes AppException e8016.
	 */
	protected List<Map<String, Object>> query(boolean distinct, String table,
			String[] columns, String whereClause, String[] whereValues,
			String groupBy, String having, String orderBy, String limit)
			throws AppException {
		try {
			Cursor cursor = conn.query(distinct, table, columns, whereClause,
					whereValues, groupBy, having, orderBy, limit);
			return DBUtil.parseCursor(cursor);
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8016, e);
		}
	}

	/**
	 * A null column array selects all columns, as in every overload below.
	 */
	protected List<Map<String, Object>> query(String table, String whereClause,
			String[] whereValues, String orderBy, String limit)
			throws AppException {
		return query(false, table, null, whereClause, whereValues, null, null,
				orderBy, limit);
	}

	protected List<Map<String, Object>> query(String table, String whereClause,
			List<String> whereValues, String orderBy, String limit)
			throws AppException {
		String[] whereArr = new String[whereValues.size()];
		String[] whereArgs = whereValues.toArray(whereArr);
		return query(false, table, null, whereClause, whereArgs, null, null,
				orderBy, limit);
	}

	protected List<Map<String, Object>> query(String table,
			List<String> whereColumns, List<String> whereValues, String orderBy,
			String limit) throws AppException {
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < whereColumns.size(); i++) {
			if (i > 0) {
				where.append(" and ");
			}
			where.append(whereColumns.get(i)).append(" = ? ");
		}

		String[] whereArr = new String[whereValues.size()];
		String[] whereArgs = whereValues.toArray(whereArr);

		return query(false, table, null, where.toString(), whereArgs, null,
				null, orderBy, limit);
	}

	protected List<Map<String, Object>> query(String table,
			List<String> whereColumns, String[] whereValues, String orderBy,
			String limit) throws AppException {
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < whereColumns.size(); i++) {
			if (i > 0) {
				where.append(" and ");
			}
			where.append(whereColumns.get(i)).append(" = ? ");
		}
		return query(false, table, null, where.toString(), whereValues, null,
				null, orderBy, limit);
	}

	protected List<Map<String, Object>> queryBySql(String sql,
			String[] whereValues) throws AppException {
		try {
			Cursor cursor = conn.rawQuery(sql, whereValues);
			return DBUtil.parseCursor(cursor);
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8016, e);
		}
	}

	/**
	 * Returns the first matching row, or null when none matches; if several rows match, the others
	 * are dropped.
	 */
	protected Map<String, Object> findById(String table, String idColumn,
			String idValue) throws AppException {
		List<Map<String, Object>> lists = query(table, idColumn + "=?",
				new String[] { idValue }, null, null);
		if (!StringUtil.isEmpty(lists)) {
			return lists.get(0);
		}
		return null;
	}

	protected boolean exist(String table, String columnName, String columnValue)
			throws AppException {
		return exist(table, columnName + "=?", new String[] { columnValue });
	}

	/**
	 * When StringUtil.isNotEmpty reports no where columns, where stays null and the count covers
	 * the whole table.
	 */
	protected boolean exist(String table, List<String> whereColumns,
			List<String> whereValues) throws AppException {
		String where = null;
		if (StringUtil.isNotEmpty(whereColumns)) {
			StringBuilder whereSB = new StringBuilder();
			for (int i = 0; i < whereColumns.size(); i++) {
				if (i > 0) {
					whereSB.append(" and ");
				}
				whereSB.append(whereColumns.get(i)).append(" = ? ");
			}
			where = whereSB.toString();
		}
		return exist(table, where, whereValues);
	}
	
	/**
	 * Counts matching rows with count(*) instead of loading them. The cursor is closed in finally
	 * on every path, including the early false return and a thrown error.
	 */
	protected boolean exist(String table, String whereClause,
			List<String> whereValues) throws AppException {
		Cursor cursor = null;
		try {
			String[] whereArr = new String[whereValues.size()];
			String[] whereArgs = whereValues.toArray(whereArr);
			cursor = conn.query(table, new String[] { "count(*)" }, whereClause, whereArgs, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return false;
			}
			return cursor.getInt(0) > 0;
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8016, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	protected boolean exist(String table, String whereClause,
			String[] whereArgs) throws AppException {
		Cursor cursor = null;
		try {
			cursor = conn.query(table, new String[] { "count(*)" }, whereClause, whereArgs, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return false;
			}
			return cursor.getInt(0) > 0;
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8016, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns an empty list when the table is not registered in Database, has no watched columns,
	 * or has no row with the given id.
	 */
	public List<OperationColumn> findUpdateColumn(String tableName, String idColumn, String idvalue,
			Map<String, String> dest) {
		List<OperationColumn> cList = new ArrayList<OperationColumn>();
		Table table = Database.getTable(tableName);
		if (table == null || table.getMKColumn() == null) {
			return cList;
		}
		Map<String, Object> source = this.findById(tableName, idColumn, idvalue);
		
		if(StringUtil.isNotEmpty(source))
		{
			// 判断修改了那个字段
			for (Column column : table.getMKColumn()) {
				String cName = column.getName();
				Object sourceValue = source.get(cName);
				// A column missing from dest gives null, which counts as changed whenever the
				// stored value is non-null.
				String destValue = dest.get(cName);
	
				boolean changed = false;// 判断是否修改了有数据
	
				if (sourceValue != null) {
					if (!sourceValue.toString().equals(destValue))
						changed = true;
				} else {
					if (StringUtil.isNotBlank(destValue))
						changed = true;
				}
	
				if (changed) {
					OperationColumn oc = new OperationColumn();
					// The report carries the column's description rather than its name, plus the
					// old value as text and the new value.
					oc.setColumnName(column.getDesc());
					oc.setSourceValue(sourceValue == null ? null : sourceValue.toString());
					oc.setDestValue(destValue);
					cList.add(oc);
				}
			}
		}
		return cList;
	}
}
