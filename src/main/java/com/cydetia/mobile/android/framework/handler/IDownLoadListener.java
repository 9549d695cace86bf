/*
 * Callbacks for a download: start, integer progress, finish with the saved path, error as an
 * AppException, and abort.
 */
package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;

public interface IDownLoadListener {
  public void onFinished(String savedPath);
  
  public void OnError(AppException e);
  
  public void onProgress(int progress);
  
  public void onStart();
  
  public void onAbort();
  
}
