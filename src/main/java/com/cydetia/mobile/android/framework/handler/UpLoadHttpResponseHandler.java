/*
 * For a 200 status, reads the response body as UTF-8 and returns its first line. Any other status,
 * a read failure, or a failure to release the entity or close the stream is thrown as AppException
 * with code e8001.
 */
package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * 
 * <p>
 * 功能描述:文件上传返回结果接受类
 * </p>
 * 
 */
public class UpLoadHttpResponseHandler implements IHttpResponseHandler<String> {
  @Override
  public String handle(HttpResponse httpResponse) throws AppException {
    
    String responseStr = "";
    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
      HttpEntity httpEntity = null;
      InputStream in = null;
      try {
        // 1. 取出返回的内容
        httpEntity = httpResponse.getEntity();
        in = httpEntity.getContent();
        InputStreamReader isr = new InputStreamReader(in, "utf-8");
        BufferedReader br = new BufferedReader(isr, 8 * 1024);
        // Only the first line is kept. An empty body makes readLine return null, and that null is
        // returned.
        responseStr = br.readLine();
        
      } catch (IOException e) {
        throw new AppException(ErrorCode.e8001, e);
      } finally {
        if (httpEntity != null) {
          try {
            // Thrown from finally, a failure here replaces any AppException already raised by the
            // read.
            httpEntity.consumeContent();
          } catch (Exception e) {
            throw new AppException(ErrorCode.e8001, e);
          }
        }
        if (in != null) {
          try {
            
            in.close();
          } catch (Exception e) {
            throw new AppException(ErrorCode.e8001, e);
          }
        }
      }
      return responseStr;
    } else {
      
      // Any status other than 200, including other 2xx codes, fails without reading the body.
      throw new AppException(ErrorCode.e8001);
    }
  }
}
