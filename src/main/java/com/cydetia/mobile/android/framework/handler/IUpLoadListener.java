/*
 * Callbacks for an upload: start, integer progress, finish with the server's response text, error
 * as an AppException, and abort.
 */
package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;

public interface IUpLoadListener {
  public void onFinished(String response);
  
  public void OnError(AppException e);
  
  public void onProgress(int progress);
  
  public void onAbort();
  
  public void onStart();
}
