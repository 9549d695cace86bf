/*
 * Server error reply; only errorCode has a getter, and errorMessage is never read here.
 */
package com.cydetia.customer.model;

/**
 * 服务器错误返回：{"errorCode":<int>,"errorMessage":"..."}
 */
public class MError {

	/**
	 * 错误码，1003 表示登录已过期
	 */
	private int errorCode;

	/**
	 * 错误描述
	 */
	private String errorMessage;

	public int getErrorCode() {
		return errorCode;
	}
}
