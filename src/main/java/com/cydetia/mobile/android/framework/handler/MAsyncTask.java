/*
 * AsyncTask base that forwards its lifecycle to a DataCallbackHandler and registers itself with
 * it, so the handler can cancel it. Subclasses record a failure with setError during background
 * work. onPostExecute then sends the run to onError if an error was stored, and to onSuccess
 * otherwise. Cancellation reaches the handler through onCancelled.
 */
package com.cydetia.mobile.android.framework.handler;

import android.os.AsyncTask;

import com.cydetia.android.base.exception.AppException;

public abstract class MAsyncTask<Params, Progress, Result> extends
    AsyncTask<Params, Progress, Result> {
  private AppException                            error   = null;
  
  protected DataCallbackHandler<Params, Progress, Result> handler;
  
  public MAsyncTask(DataCallbackHandler<Params, Progress, Result> handler) {
    this.handler = handler;
    // A null handler throws NullPointerException here, so one is required.
    handler.setTask(this);
  }
  
  @Override
  protected void onPreExecute() {
    if (!handler.onPreExecute()) {
      // A rejected pre-check cancels before any background work; the handler has already run its
      // final hook.
      cancel(true);
    } else
      super.onPreExecute();
  }
  
  @Override
  protected void onProgressUpdate(Progress... values) {
    super.onProgressUpdate(values);
    handler.onProgressUpdate(values);
  }
  
  protected void setError(AppException e) {
    this.error = e;
  }
  
  @Override
  protected void onPostExecute(Result result) {
    // The error field is read after background work, so setError must be called before
    // doInBackground returns.
    if (error == null) {
      handler.onSuccess(result);
    } else {
      handler.onError(error);
    }
  }
  
  @Override
  protected void onCancelled() {
    super.onCancelled();
    handler.onCanceled();
  }
}
