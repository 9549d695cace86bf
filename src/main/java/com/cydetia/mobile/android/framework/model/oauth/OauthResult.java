package com.cydetia.mobile.android.framework.model.oauth;

/**
 * 一次认证请求的结果：responseCode 为 HTTP 状态，resultCode 1 成功、2 HTTP 400、3 无网络、4 其他，
 * resultMessage 为返回内容或错误信息。
 */
public class OauthResult {

	public int responseCode;

	public int resultCode;

	public String resultMessage;
}
