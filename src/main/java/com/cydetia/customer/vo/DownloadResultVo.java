/*
 * Carries a download outcome in public fields: a result code matching one of the three constants,
 * a file path, an MError and a message.
 */
package com.cydetia.customer.vo;

import com.cydetia.customer.model.MError;

public class DownloadResultVo {

	public static final int C_DOWNLOAD_FAIL_REQUEST = 0;
	public static final int C_DOWNLOAD_FAIL_LOCAL = 1;
	public static final int C_DOWNLOAD_SUCCESS = 2;
	
	public int        mResultCode;
	public String     mFilePath;
	
	public MError     mError;
	public String 	  message;
}
