/*
 * Keeps the Context passed at construction in a public field for subclasses such as BaseDBDao.
 */
package com.cydetia.customer.dao;

import android.content.Context;

public abstract class BaseDao {
	
	public Context context;
	
	public BaseDao(Context context){
		this.context = context;
	}

}
