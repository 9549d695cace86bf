/*
 * Persists a token into the user cache and judges its validity: keep stores the token strings plus
 * an absolute expiry in milliseconds, read rebuilds a token from those entries, and check and
 * canRefresh compare that expiry with the current clock.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

/**
 * 保存和读取AccessToken的工具类
 * 
 * 
 */
public class AccessTokenKeeper {

    /**
     * 保存Token对象到SharedPreferences。
     * 
     * @param context 应用程序上下文环境
     * @param token Token对象
     */
    public static void keep(Context context, AccessToken token) {
    	// The three strings are written before expires_in is parsed, so a null or non-numeric
    	// expires_in throws NumberFormatException after they are stored and no expiry is saved.
    	// E.g. expires_in "3600" stores now plus 3,600,000 ms.
    	CacheUserData.keep(context, CacheUserData.ACCESS_TOEKN, token.getAccess_token());
    	CacheUserData.keep(context, CacheUserData.ACCESS_TOEKN_REFRESH, token.getRefresh_token());
    	CacheUserData.keep(context, CacheUserData.ACCESS_TOEKN_TYPE, token.getToken_type());
    	
    	// put time milliseconds
    	CacheUserData.keepLong(context, CacheUserData.ACCESS_TOEKN_TIME, System.currentTimeMillis() + Long.parseLong(token.getExpires_in())*1000);
    }

    /**
     * 从SharedPreferences读取Token信息
     * 
     * @param context 应用程序上下文环境
     * 
     * @return 返回Token对象
     */
    public static AccessToken read(Context context) {
    	AccessToken token = new AccessToken();
    	token.setAccess_token(CacheUserData.read(context, CacheUserData.ACCESS_TOEKN));
    	token.setRefresh_token(CacheUserData.read(context, CacheUserData.ACCESS_TOEKN_REFRESH));
    	token.setToken_type(CacheUserData.read(context, CacheUserData.ACCESS_TOEKN_TYPE));
    	// A missing expiry reads back as -1, which both check and canRefresh treat as invalid.
    	token.setExpiresTime(CacheUserData.readLong(context, CacheUserData.ACCESS_TOEKN_TIME, -1));
    	
        return token;
    }
    
    public static boolean check(Context context) {
    	AccessToken oToken = read(context);
    	return check(oToken);
    }
    
    public static boolean check(AccessToken token) {
    	boolean result = false;
    	// Valid only with non-empty access and refresh tokens and an expiry strictly later than
    	// now.
    	if ((!StringUtil.isEmpty(token.getAccess_token()) && !StringUtil.isEmpty(token.getRefresh_token())) && token.getExpiresTime() != -1 && token.getExpiresTime() > System.currentTimeMillis()) {
    		result = true;
    	}
    	return result;
    }
    
    public static int canRefresh(Context context)
    {
    	AccessToken oToken = read(context);
    	return canRefresh(oToken);
    }
    
    /**
     * 检测是否应该更新Token
     * 
     * 
     * @return -1 token错误，0 小于10天，1 token没错误有效期大于10天属于最好状态
     * */
    public static int canRefresh(AccessToken token){
    	int result=-1;
    	// 864,000,000 ms. E.g. an expiry five days ahead gives 0, twenty days ahead gives 1, and a
    	// past or -1 expiry gives -1.
    	long tenDays = 1000L*60*60*24*10;
    	if(token.getExpiresTime()!=-1&&System.currentTimeMillis()<token.getExpiresTime()){
    		if(System.currentTimeMillis()>token.getExpiresTime()-tenDays)result=0;
    		else result=1;
    	}
    	
    	return result;
    }
}
