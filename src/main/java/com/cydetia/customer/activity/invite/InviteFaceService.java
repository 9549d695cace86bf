/*
 * Wraps the three face-to-face HTTP GET calls: salesperson lookup, invite cancel and device
 * registration. Each builds a query string on a URL from Configuration and sends it through the
 * inherited client. Lookup and registration map the response onto an MPersonCard and return null
 * on a null response or any exception. The overloads without a token read "access_token" from
 * CacheUserData.
 */
package com.cydetia.customer.activity.invite;

import android.content.Context;

import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.util.Configuration;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.esn.model.person.MPersonCard;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 面对面邀请接口
 */
public class InviteFaceService extends CydeTiaCustomerService {
	public InviteFaceService(Context con) {
		super(con);
	}

	/**
	 * 面对面–查询是否有销售接受邀请
	 * 
	 * @param longitude
	 *            顾客当前地址经度
	 * @param latitude
	 *            顾客当前地址纬度
	 * 
	 * 
	 */
	public MPersonCard getFaceSalerInfo(String longitude, String latitude) {
		return getFaceSalerInfo(longitude, latitude, CacheUserData.read(context, "access_token"));
	}

	/**
	 * 面对面–查询是否有销售接受邀请
	 * 
	 * @param longitude
	 *            顾客当前地址经度
	 * @param latitude
	 *            顾客当前地址纬度
	 * @param token
	 *            oauth2认证码
	 * 
	 */
	public MPersonCard getFaceSalerInfo(String longitude, String latitude, String token) {
		MPersonCard cSalerInfoBean = null;
		String url = Configuration.getFaceInvite(context);
		// 拼装请求参数
		StringBuilder params = new StringBuilder();
		// Every request here sends uid=1, and the latitude goes under the dimensions parameter;
		// the values are appended as given.
		params.append("?uid=1");
		params.append("&access_token=");
		params.append(token);
		params.append("&longitude=");
		params.append(longitude);
		params.append("&dimensions=");
		params.append(latitude);
		params.append("&appType=1");
		url += params.toString();
		JSONObject json;
		try {
			String response = client.requestGet(url);
			if (response == null) {
				return cSalerInfoBean;
			} else {
				// The body is parsed as a JSON object, written back to a string and mapped by Gson
				// onto MPersonCard. A body that is not a JSON object ends in the catch, so null is
				// returned.
				json = new JSONObject(response);
				if (json == null || json.toString().length() <= 0)
					return cSalerInfoBean;
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				String real = json.toString();
				java.lang.reflect.Type typeToken = (new TypeToken<MPersonCard>() {
				}).getType();
				cSalerInfoBean = gson.fromJson(real, typeToken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cSalerInfoBean;
	}

	/**
	 * 面对面–取消邀请
	 * 
	 * @param invitePID
	 *            销售的个人ID
	 * @param communityID
	 *            销售的公司ID
	 * 
	 */
	public boolean transCancelInvite(String communityID, String invitePID) {
		return transCancelInvite(communityID, invitePID, CacheUserData.read(context, "access_token"));
	}

	/**
	 * 面对面–取消邀请
	 * 
	 * @param invitePID
	 *            销售的个人ID
	 * @param communityID
	 *            销售的公司ID
	 * @param token
	 *            oauth2认证码
	 * 
	 */
	public boolean transCancelInvite(String communityID, String invitePID, String token) {
		boolean flag = false;
		String url = Configuration.getFaceInviteCancel(context);
		// 拼装请求参数
		StringBuilder params = new StringBuilder();
		params.append("?uid=1");
		params.append("&access_token=");
		params.append(token);
		params.append("&communityID=");
		params.append(communityID);
		params.append("&invitePID=");
		params.append(invitePID);
		url += params.toString();
		try {
			// Any non-null response counts as success and its content is not read; an exception or
			// a null response gives false.
			String response = client.requestGet(url);
			if (response == null) {
				return flag;
			} else
				flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 手机注册接口
	 * 
	 * @param miccode
	 *            手机识别码
	 * 
	 * 
	 */
	public MPersonCard getMicCodeReg(String miccode) {
		String url = Configuration.getMicReg(context);
		// 拼装请求参数
		url += "?uid=1&micCode=" + miccode + "&phoneName=";
		// The device identifier goes out as micCode, followed by the phone name from SDCardUtil.
		url += SDCardUtil.getPhoneName();

		JSONObject json;
		MPersonCard cSalerInfoBean;
		try {
			// Parsed the same way as the salesperson lookup, and any exception also yields null.
			String response = client.requestGet(url);
			if (response == null) {
				return null;
			} else {
				json = new JSONObject(response);
				if (json == null || json.toString().length() <= 0)
					return null;
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				String real = json.toString();
				java.lang.reflect.Type typeToken = (new TypeToken<MPersonCard>() {
				}).getType();
				cSalerInfoBean = gson.fromJson(real, typeToken);
			}
		} catch (Exception e) {
			e.printStackTrace();
			cSalerInfoBean = null;
		}
		return cSalerInfoBean;
	}
}
