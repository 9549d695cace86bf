/*
 * Hooks called by DataCallbackHandler: a false onPreExecute stops the run, handleError receives
 * failures, and handleFinal runs on success, error or cancellation.
 */
package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;

/**
 * 
 * <p>
 * 功能描述:异步线程相关业务扩展
 * </p>
 * 
 */
public interface ITaskHandler {
  boolean onPreExecute();
  
  void handleError(AppException e);
  
  void handleFinal();
}
