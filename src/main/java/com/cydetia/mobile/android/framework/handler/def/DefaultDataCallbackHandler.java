/*
 * Abstract callback handler that behaves like the DB variant: pre-execute and cancel defer to
 * DataCallbackHandler, and progress updates are ignored.
 */
package com.cydetia.mobile.android.framework.handler.def;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;

public abstract class DefaultDataCallbackHandler<Params, Progress, Result>
		extends DataCallbackHandler<Params, Progress, Result> {

	public DefaultDataCallbackHandler() {
		super();
	}

	public DefaultDataCallbackHandler(ITaskHandler taskHandler) {
		super(taskHandler);
	}
	
	@Override
	public boolean onPreExecute() {
		return super.onPreExecute();
	}
	
	/**
	 * Empty body: progress values are discarded unless a subclass overrides it.
	 */
	@Override
	public void onProgressUpdate(Progress... values) {
	}
	
	@Override
	public void onCanceled() {
		super.onCanceled();
	}
	
}
