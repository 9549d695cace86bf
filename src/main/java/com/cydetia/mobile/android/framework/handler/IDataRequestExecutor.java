/*
 * Runs a request and hands its HttpResponse to an IHttpResponseHandler, returning that handler's
 * typed result. The second form also takes an Android Handler and string values. canncel takes no
 * arguments.
 */
package com.cydetia.mobile.android.framework.handler;

import android.os.Handler;

import com.cydetia.android.base.exception.AppException;

public interface IDataRequestExecutor {
  public <Result> Result execute(IHttpResponseHandler<Result> responseHandler) throws AppException;
  
  public <Result> Result execute(IHttpResponseHandler<Result> responseHandler, Handler handler,
      String... values) throws AppException;
  
  public void canncel();
}
