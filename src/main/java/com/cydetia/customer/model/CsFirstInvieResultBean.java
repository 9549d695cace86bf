/*
 * Result of joining through an SMS invitation; only getters exist, so the fields are set from
 * outside the class.
 */
package com.cydetia.customer.model;

import com.cydetia.mobile.esn.model.person.MPersonCard;

/**
 * 短信邀请加入的返回结果。code："0" 成功，"1" 邀请码错误，"2" 已注册，"6" 无邀请
 */
public class CsFirstInvieResultBean {

	/**
	 * A string, so compare it with equals("0"), not ==.
	 */
	private String code;

	private String message;

	/**
	 * 账户密码（Base64）
	 */
	private String password;

	private MPersonCard personCard;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getPassword() {
		return password;
	}

	public MPersonCard getPersonCard() {
		return personCard;
	}
}
