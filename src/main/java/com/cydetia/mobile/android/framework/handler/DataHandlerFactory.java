/*
 * Static access point for an IDataRequestExecutor; the method returns null for every argument.
 */
package com.cydetia.mobile.android.framework.handler;

/**
 * 
 * <p>
 * 功能描述:创建异步对象
 * </p>
 * 
 */
public class DataHandlerFactory {
  
  public static IDataRequestExecutor getDataRequestExecutor(Object param) {
    return null;
  }
  
}
