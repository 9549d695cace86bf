/*
 * Abstract callback handler that passes pre-execute and cancel straight to DataCallbackHandler and
 * discards progress updates, so subclasses need no progress handling.
 */
package com.cydetia.mobile.android.framework.handler.def;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;

public abstract class DefaultDBDataCallbackHandler<Params, Progress, Result>
		extends DataCallbackHandler<Params, Progress, Result> {

	public DefaultDBDataCallbackHandler() {
		super();
	}

	public DefaultDBDataCallbackHandler(ITaskHandler taskHandler) {
		super(taskHandler);
	}
	
	@Override
	public boolean onPreExecute() {
		return super.onPreExecute();
	}
	
	/**
	 * Progress values are dropped here; a subclass must override this to see them.
	 */
	@Override
	public void onProgressUpdate(Progress... values) {
	}
	
	@Override
	public void onCanceled() {
		super.onCanceled();
	}
	
}
