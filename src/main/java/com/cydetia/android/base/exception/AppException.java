package com.cydetia.android.base.exception;

/**
 * 应用异常（非受检）：errorCode 默认取 ErrorCode 的 code()，可由服务端的 errorCode 覆盖；
 * responseCode 是 HTTP 状态码（没有时为 0）；message 为给定文字或 ErrorCode 的 desc()。
 */
public class AppException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** 错误码 */
	private int errorCode;

	/** HTTP 状态码，0 表示没有 */
	private int responseCode = 0;

	public AppException(ErrorCode code) {
		this(code, null, null);
	}

	public AppException(ErrorCode code, String message) {
		this(code, message, null);
	}

	public AppException(ErrorCode code, Throwable cause) {
		this(code, null, cause);
	}

	public AppException(ErrorCode code, String message, Throwable cause) {
		super(message != null ? message : code.desc(), cause);
		this.errorCode = code.code();
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
