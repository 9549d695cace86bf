/*
 * basic runs one GET in the background, parses the body into MBasicTransInfo with JSONUtil, passes
 * it with the current Unix time in seconds to SynchBasicKeeper, and returns it. Errors follow the
 * other services' rule: AppException is recorded unchanged, anything else becomes e3000, and the
 * result is null.
 */
package com.cydetia.mobile.android.framework.service.synch.Impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.synch.SynchService;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

/**
 * 信息同步实现：GET mobile.synch.basic 得到 MBasicTransInfo，用 SynchBasicKeeper 保存
 * （与本机时间的差按秒计，各服务地址写入缓存）后交给回调。
 */
public class SynchServiceImpl extends BaseService implements SynchService {

	public SynchServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void basic(DataCallbackHandler<Void, Void, MBasicTransInfo> callback) {
		new MAsyncTask<Void, Void, MBasicTransInfo>(callback) {
			@Override
			protected MBasicTransInfo doInBackground(Void... params) {
				try {
					String json = new BaseHttpProvider(mContext) {}.requestGet(BaseConfiguration.getSynchBasic(mContext));
					MBasicTransInfo info = JSONUtil.parseJSON(json, MBasicTransInfo.class);
					// The local clock is read only after the response has been parsed, so the time
					// includes the request's delay. Integer division drops the milliseconds, for
					// example 1700000000123 becomes 1700000000.
					SynchBasicKeeper.keep(mContext, info, System.currentTimeMillis() / 1000);
					return info;
				} catch (AppException e) {
					setError(e);
				} catch (Exception e) {
					setError(new AppException(ErrorCode.e3000, e));
				}
				return null;
			}
		}.execute();
	}
}
