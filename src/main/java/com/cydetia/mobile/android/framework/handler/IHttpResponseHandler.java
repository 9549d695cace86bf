/*
 * Turns a raw HttpResponse into a typed result, reporting failure as AppException; the download
 * and upload handlers implement it.
 */
package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;

import org.apache.http.HttpResponse;

/**
 * 
 * <p>
 * 功能描述:单元解析接口
 * </p>
 * 
 */
public interface IHttpResponseHandler<Result> {
  public Result handle(HttpResponse httpResponse) throws AppException;
}
