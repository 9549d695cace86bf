/*
 * Base for services: keeps the Context it is given and opens a BaseDao on the app database whose
 * name BaseConfiguration supplies.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.database.BaseDao;

public class BaseService {

	/** 上下文对象 */
	protected Context mContext = null;

	/** 本地数据操作对象 */
	protected BaseDao baseDao = null;

	public BaseService(Context context) {
		this.mContext = context;
		this.baseDao = new BaseDao(mContext,BaseConfiguration.getAppDBName());
	}
}
