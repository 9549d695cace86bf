/*
 * Saves the basic settings a server sync returns into app cache through CacheAppData, using the
 * keys in BaseConstant. It stores the server time minus the caller's current seconds, then the
 * auth, web, short-chain, mobile and version hosts.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;

import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

public class SynchBasicKeeper {
	
    public static void keep(Context context,MBasicTransInfo basicInfo,Long currentSeconds) {
        // 保存时间
        if(basicInfo.getTime() != null && basicInfo.getTime().longValue() != -1L){
        	CacheAppData.keepLong(context, BaseConstant.APP_DIFF_TIME,basicInfo.getTime()-currentSeconds);
        }
        else{
        	CacheAppData.keepLong(context, BaseConstant.APP_DIFF_TIME,0);
        }
        // 保存服务API
		CacheAppData.keep(context, BaseConstant.OAUTH_HOST,basicInfo.getAuthHost());
		
		// 保存服务API
		CacheAppData.keep(context, BaseConstant.OAUTH_HOST_EXP,basicInfo.getAuthHostExp());
		
		// 保存服务API
		CacheAppData.keep(context, BaseConstant.WEB_HOST,basicInfo.getWebHost());
		
		// 保存服务API
		CacheAppData.keep(context, BaseConstant.WEB_SHORTCHAIN,basicInfo.getWebShort());
		
		// 保存服务API
		CacheAppData.keep(context, BaseConstant.MOBILE_APP_HOST,basicInfo.getMobileHost());
		
		// 保存服务API
		CacheAppData.keep(context, BaseConstant.MOBILE_APP_HOST_EXP,basicInfo.getMobileHostExp());
		
		// 保存服务API
		CacheAppData.keep(context, BaseConstant.MOBILE_VERSION_HOST,basicInfo.getVersionHost());
	}
}
