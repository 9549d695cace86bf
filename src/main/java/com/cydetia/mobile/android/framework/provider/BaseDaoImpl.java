/*
 * Maps objects of type T onto rows of one SQLite table through reflection, with each subclass
 * fixing T and the table name. The constructor looks up the table's column model and primary-key
 * column. For writes, each column's value is read through the entity's getter (getValue,
 * getMethod) into ContentValues (getTableValues), and delete, findList and query reuse those
 * values as an equality filter joined with and. For reads, each cursor row becomes a new T built
 * by its no-argument constructor, and each column's text goes to a matching setter after
 * conversion to the setter's parameter type (setValue). All instances share one static connection,
 * which every constructor call replaces.
 */
package com.cydetia.mobile.android.framework.provider;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.model.database.Column;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.model.database.Table;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.page.Page;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * T must have a public no-argument constructor and a public getter for each table column; setters
 * are needed only for columns that are read back.
 */
public abstract class  BaseDaoImpl < T >
{

	private Table table ;
	
	private String tableName ;
	
	/**
	 * Because this is static, every DAO uses the connection set by the most recently constructed
	 * instance, whichever context that came from.
	 */
	private static SQLiteDatabase conn = null;
	
	public Context context ; 
	
	public BaseDaoImpl(Context context , String tableName)
	{
		this.context = context ;
		conn = DBHelper.getConn(context);
		
		this.tableName = tableName ;
		
		// The column list and primary-key name both come from this model, so a table name unknown
		// to Database fails here with AppException rather than on the first query.
		table = Database.getTable(tableName);
		if(table == null)
		{
			throw new AppException(ErrorCode.e8015 , "库表("+tableName+")不存在");
		}
	}
	
	/**
	 * 插入一条数据至数据库
	 */
	public void insert (T t)
	{
		ContentValues values = getTableValues(t);
		// Null fields are left out, so those columns take their table defaults; the row id, or -1,
		// that insert returns is not kept.
		conn.insert(table.getName(), null, values);
	}
	
	public int update (T t)
	{
		return update( t , false ) ;
	}
	
	/**
	 * With setNull false, columns whose fields are null keep their stored values; with true they
	 * are written as NULL. The row is matched by the primary key getter's value as text, and the
	 * number of changed rows is returned.
	 */
	public int update (T t , boolean setNull )
	{
		return conn.update(tableName, getTableValues(t, setNull), table.getPKColumn() + " = ?", new String[]{getPKValue(t)});
	}
	
	/**
	 * Every non-null field becomes an equality test joined with and, e.g. name "a" and age 3 give
	 * "name = ? and age = ?" with args {"a", "3"}. An entity with every field null gives an empty
	 * condition, which matches all rows.
	 */
	public int delete (T t)
	{
		ContentValues values = getTableValues(t, false);
		StringBuilder sb   = new StringBuilder();
		String [] args = new String [values.size()] ;
		int i = 0;
		for(Map.Entry<String, Object> entry : values.valueSet())
		{
			if(i > 0)
			{
				sb.append(" and ");
			}
			sb.append(entry.getKey()).append(" = ? ");
			args[i] = String.valueOf(entry.getValue()); 
			i++ ; 
		}
			
		return conn.delete(tableName, sb.toString() , args);
	}
	
	/**
	 * 以主键删除数据
	 * @param t , 仅需设置主键值
	 */
	public int deleteByPK (T t)
	{
		return conn.delete(tableName, table.getPKColumn()+"= ?", new String []{getPKValue(t)});
	}
	
	/**
	 * Uses the same non-null-field filter as delete and reads every column; t serves only as the
	 * prototype for new instances and is not filled.
	 */
	public List<T> findList (T t )
	{
		ContentValues values = getTableValues(t, false);
		StringBuilder sb   = new StringBuilder();
		String [] args = new String [values.size()] ;
		int i = 0;
		for(Map.Entry<String, Object> entry : values.valueSet())
		{
			if(i > 0)
			{
				sb.append(" and ");
			}
			sb.append(entry.getKey()).append(" = ? ");
			args[i] = String.valueOf(entry.getValue()); 
			i++ ; 
		}
		
		Cursor cursor = conn.query( tableName , null , sb.toString() , args , null , null, null);
		
		return parseCursor (t , cursor) ;
	}
	
	public Page <T> query (T t  , Page <T> page )
	{
		ContentValues values = getTableValues(t, false);
		StringBuilder sb   = new StringBuilder();
		String [] args = new String [values.size()] ;
		int i = 0;
		for(Map.Entry<String, Object> entry : values.valueSet())
		{
			if(i > 0)
			{
				sb.append(" and ");
			}
			sb.append(entry.getKey()).append(" = ? ");
			// args has exactly one slot per ContentValues entry, so each ? lines up with its value
			// in iteration order.
			args[i++] = String.valueOf(entry.getValue()); 
		}
		
		Cursor cursor = conn.query( tableName , page.getColumns() , sb.toString() , args , page.getGroupBy() , page.getHaving(), page.getOrderBy() , page.getLimit());
		// Rows are read from the cursor produced by the page's columns, grouping, order and limit;
		// the total counts every row the filter matches.
		if(page.isNeedTotal())
		{
			int totalSize = (int) DatabaseUtils.queryNumEntries(conn, tableName, sb.toString(), args);
			page.setData(parseCursor (t , cursor) , totalSize );
		}
		else
			page.setData(parseCursor (t , cursor));
		return page;
	}
	
	/**
	 * t only supplies the class to instantiate; the method returns the first matching row, or null
	 * when there is none.
	 */
	public T findByPK (T t , String keyValue )
	{
		Cursor cursor = conn.query( tableName , null , new StringBuilder().append(table.getPKColumn()).append("=?").toString() , new String [] {keyValue} , null , null, null , null);
		List<T> list = parseCursor (t , cursor);
		return list.isEmpty() ? null : list.get(0) ;
	}
	
	private ContentValues getTableValues(T t ) throws AppException
	{
		return getTableValues(t, false);
	}
	
	private ContentValues getTableValues(T t  , boolean setNull ) throws AppException
	{
		ContentValues value = new ContentValues();
		for (Column column : table.getColumns())
		{
			String cName = column.getName() ;
			
			Object obj = getValue(t, cName);
			
			if(obj == null )
			{
				if(setNull)
					value.putNull(cName);
				else 
					continue ;
			}
			
			// Dates are stored as text in DateUtil.TIMESTAMP_FORMAT and BigDecimal as plain digits
			// (1E+3 becomes "1000"); any type not listed must be a String, or the cast throws
			// ClassCastException.
			if (obj instanceof Byte)
	            value.put(cName, (Byte) obj);
	        else if (obj instanceof byte[])
	            value.put(cName, (byte[]) obj);
	        else if (obj instanceof Short)
	            value.put(cName, (Short) obj);
	        else if (obj instanceof Integer)
	            value.put(cName, (Integer) obj);
	        else if (obj instanceof Long)
	            value.put(cName, (Long) obj);
	        else if (obj instanceof Float)
	            value.put(cName, (Float) obj);
	        else if (obj instanceof Double)
	            value.put(cName, (Double) obj);
	        else if (obj instanceof Boolean)
	            value.put(cName, (Boolean) obj);
	        else if (obj instanceof Date)
	            value.put(cName, new SimpleDateFormat(DateUtil.TIMESTAMP_FORMAT).format((Date) obj));
	        else if (obj instanceof BigDecimal)
	            value.put(cName, ((BigDecimal) obj).toPlainString());
	        else
	            value.put(cName, (String) obj);
		}
		return value ;
	}
	
	private String getPKValue (T t )
	{
		String pk = null ;
		Method m;
		try {
			// The getter is found as for any column (getUserName for userName) and its result is
			// taken as text. On any failure the stack trace is printed and null is returned.
			m = getMethod(t, table.getPKColumn());
			Object value = m.invoke(t);
			pk = value == null ? null : String.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pk ;
	}
	
	/**
	 * Each cursor column name is mapped to a setter through setMethod, and its text is converted
	 * by setValue. Columns whose method does not take exactly one argument are skipped, so the is
	 * and bare-name fallbacks of setMethod, which take none, are never invoked here. The cursor is
	 * closed before returning.
	 */
	private List<T> parseCursor (T t  , Cursor cursor)
	{
		List <T> list = new LinkedList<T>();
		// moveToFirst is false for an empty result, so no instance is created and an empty list is
		// returned.
		if (cursor.moveToFirst())
        {
			do
	        {
				t = getInstance(t);
				for(int i = 0 ; i < cursor.getColumnCount() ; i++)
				{
					String cName = cursor.getColumnName(i);
					Method method =  setMethod( t, cName);
					Class [] paramTypes =  method != null ? method.getParameterTypes() : new Class[0] ;
					if(paramTypes.length == 1)
					{
						String type =  paramTypes[0].getSimpleName() ;
						if(method != null)
							setValue(type , cursor.getString(i) , method , t);
					}
				}
				list.add(t);
				cursor.moveToNext();
	        }while(!cursor.isAfterLast());
        }
		cursor.close();
		return list ;
	}
	
	/**
	 * Works the other way round: it walks the public one-argument set and is methods of T and
	 * looks up each derived name in the cursor, so columns without such a method are ignored.
	 */
	private List<T> parseCursor (Cursor cursor , T t )
	{
		List <T> list = new LinkedList<T>();
		if (cursor.moveToFirst())
        {
			Method [] methods = t.getClass().getMethods() ;
			do
	        {
				t = getInstance(t);
				for(int i = 0 ; i < methods.length ; i ++ )
				{
					String methodName = methods[i].getName() ;
					Class [] paramTypes =  methods[i].getParameterTypes() ;
					if(paramTypes.length == 1  && (methodName.startsWith("set") || methodName.startsWith("is")))
					{
						String type =  paramTypes[0].getSimpleName();
						try 
						{
							String columnName = "";
							if(methodName.startsWith("is"))
							{
								// isActive gives column active and setUserName gives userName;
								// getColumnIndex returns -1 for a missing column, which is then
								// skipped.
								columnName = methodName.substring(2 , 3 ).toLowerCase(Locale.ENGLISH) + methodName.substring(3) ;
							}else 
							{
								columnName = methodName.substring(3,  4 ).toLowerCase(Locale.ENGLISH) + methodName.substring(4) ;
							}
							int j = cursor.getColumnIndex(columnName);
							if(j >= 0 )
								setValue(type , cursor.getString(j) , methods[i] , t);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				list.add(t);
				cursor.moveToNext();
	        }while(!cursor.isAfterLast());
        }
		cursor.close();
		return list ;
	}
	
	@SuppressLint("UseValueOf")
	private static <T> T setValue( String type , Object o , Method method , T bean )
	{
		String value = String.valueOf(o);
		try 
		{
			if(StringUtil.isNotBlank(value))
			{
				if (type.equals("String"))
				{
					method.invoke(bean, value);
				} else if (type.equals("int")
						|| type.equals("Integer"))
				{
					method.invoke(bean, new Integer(value));
				} else if (type.equals("double")
						|| type.equals("Double"))
				{
					method.invoke(bean, new Double(value));
				} else if (type.equals("float")
						|| type.equals("Float"))
				{
					method.invoke(bean, new Float(value));
				} else if (type.equals("long")
						|| type.equals("Long"))
				{
					method.invoke(bean, new Long(value));
				} else if (type.equals("boolean")
						|| type.equals("Boolean"))
				{
					method.invoke(bean, Boolean.valueOf(value));
				} else if (type.equals("BigDecimal"))
				{
					method.invoke(bean, new BigDecimal(value));
				} else if (type.equals("byte[]"))
				{
					method.invoke(bean, value.getBytes());
				} else if (type.equals("Date"))
				{
					Date date ;
					if(value.getClass().getName().equals("java.util.Date"))
						date = (Date) o;
					else 
						date = DateUtil.parse(value) ;
					// A null result from DateUtil.parse leaves the field unset rather than setting
					// null.
					if(date != null )
						method.invoke(bean, date );
				} else if (type.equals("Timestamp")) 
				{
					Timestamp time ;
					if(value.getClass().getName().equals("java.sql.Timestamp"))
						time = (Timestamp) o ;
					else 
						time = DateUtil.parseTimestamp(value);
						
					if(time != null )
						method.invoke(bean,  time);
				}
			}
		}catch (Exception e) 
		{
			Logger.E(BaseDaoImpl.class.toString(), "数据库字段转换出错", e);
		}
		return bean ;
	}
	
	/**
	 * Needs a public no-argument constructor; any reflection failure is rethrown as AppException
	 * naming the class.
	 */
	private T getInstance (T t )
	{
		T bean = null ;
		try {
			bean = (T) t.getClass().newInstance();
		} catch (Exception e) 
		{
			throw new AppException(ErrorCode.e8015 , "获取对象"+t.getClass().toString()+"实例出错" , e);
		}
		return bean ;
	}
	
	private Method setMethod(T t ,String cName)
	{
		Method method =  null ;
		// Tries the set (taking the type its get returns), is and bare capitalised names in that
		// order; if none exists it logs at debug level and returns null.
		String mName = cName.substring(0, 1).toUpperCase(Locale.ENGLISH)+cName.substring(1) ;
		try {
			// The setter's parameter type is taken from the getter's return type, so column age
			// with an Integer getAge resolves to setAge(Integer); a missing getter also falls
			// through to the fallbacks.
			method  = t.getClass().getMethod("set"+mName, t.getClass().getMethod("get"+mName).getReturnType());
		} catch (NoSuchMethodException e) 
		{
			try 
			{
				method = t.getClass().getMethod("is"+mName) ;
			} catch (NoSuchMethodException e1) 
			{
				try {
					method = t.getClass().getMethod(mName );
				} catch (Exception e2) {
					Logger.D(getClass().getName(), "未获取字段("+cName+")插值方法", e2);
				} 
			}
		}
		return method ;
	}
	
	/**
	 * Tries getX and then the bare column name; if neither exists it throws AppException, so it
	 * never returns null.
	 */
	private Method getMethod (T t , String cName)
	{
		Method method  = null ;
		String mName = cName.substring(0, 1).toUpperCase(Locale.ENGLISH)+cName.substring(1) ;
		try {
			method =  t.getClass().getMethod("get"+mName) ;
		} catch (Exception e) {
			try {
				method = t.getClass().getMethod(mName);
			} catch (Exception e1) {
				throw new AppException(ErrorCode.e8015 , "获取字段("+cName+")取值方法出错") ;
			}
		}
		return method ;
	}
	
	/**
	 * An exception thrown inside the getter is wrapped in AppException carrying the column name.
	 */
	private Object getValue (T t , String cName)
	{
		Method m = getMethod(t, cName);
		if(m == null)
			throw new AppException(ErrorCode.e8015 , "获取字段("+cName+")取值方法出错") ;
		
		Object obj = null ;
		try {
			obj = m.invoke(t);
		} catch (Exception e) {
			throw new AppException(ErrorCode.e8015 , "字段("+cName+")取值出错" , e) ;
		}
		return obj ;
	}
}
