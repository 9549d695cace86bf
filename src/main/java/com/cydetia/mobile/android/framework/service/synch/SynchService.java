/*
 * A single asynchronous call that delivers the parsed MBasicTransInfo to the given callback.
 */
package com.cydetia.mobile.android.framework.service.synch;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

/**
 * 信息同步服务：从服务端取基本信息（时间、各服务地址）并保存。
 */
public interface SynchService {
	public void basic(DataCallbackHandler<Void, Void, MBasicTransInfo> callback);
}
