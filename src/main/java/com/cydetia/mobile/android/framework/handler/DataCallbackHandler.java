/*
 * Bridges an AsyncTask's lifecycle to an optional ITaskHandler. A false pre-check, success, error
 * and cancellation all end in the onHandleFinal hook; on success, error and cancellation,
 * handler.handleFinal runs first when a handler is set. setTask stores the running task so
 * canceled and onCanceled can cancel it.
 */
package com.cydetia.mobile.android.framework.handler;

import android.os.AsyncTask;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.tools.log.Logger;

/**
 * 
 * <p>
 * 功能描述:异步执行返回结果处理类
 * </p>
 * 
 */
public abstract class DataCallbackHandler<Params, Progress, Result> {
  private ITaskHandler handler = null;
  
  private AsyncTask    task;
  
  public DataCallbackHandler(ITaskHandler handler) {
    this.handler = handler;
  }
  
  public DataCallbackHandler() {
    
  }
  
  public boolean onPreExecute() {
    if (this.handler != null) {
      boolean valid = this.handler.onPreExecute();
      if (!valid) {
        // A rejected pre-check still runs the final hook, so cleanup happens even though the task
        // never runs.
        onHandleFinal();
        return false;
      }
    }
    
    return true;
  }
  
  public void onSuccess(Result result) {
    if (this.handler != null) {
      this.handler.handleFinal();
    }
    onHandleFinal();
  }
  
  public void onError(AppException e) {
    Logger.E("", e);
    if (this.handler != null) {
      this.handler.handleError(e);
      if (this.handler != null) {
        this.handler.handleFinal();
      }
    }
    
    onHandleFinal();
  }
  
  public abstract void onProgressUpdate(Progress... progress);
  
  public void onCanceled() {
    if (this.handler != null) {
      this.handler.handleFinal();
    }
    if (task != null) {
      // Cancellation here always interrupts, unlike canceled, which lets the caller choose.
      task.cancel(true);
    }
    onHandleFinal();
  }
  
  public void setTask(AsyncTask<Params, Progress, Result> task) {
    this.task = task;
  }
  
  public void canceled(boolean mayInterruptIfRunning) {
    if (task != null) {
      task.cancel(mayInterruptIfRunning);
    }
  }
  
  /**
   * Empty hook for subclasses; it runs last on each path that ends the run.
   */
  public void onHandleFinal() {
    
  }
}
