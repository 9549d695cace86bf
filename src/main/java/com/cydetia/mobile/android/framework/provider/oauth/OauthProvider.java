package com.cydetia.mobile.android.framework.provider.oauth;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

/**
 * Both calls yield an AccessToken. refresh takes only the current token string, without the
 * secret.
 */
public interface OauthProvider {
   /**
    * 认证
    * @param access
    * @param secret
    * @return
    * @throws AppException
    */
    public AccessToken oauth(String access, String secret) throws AppException;

	
    /**
     * 刷新认证
     * @param access_token
     * @return
     * @throws AppException
     */
   	public AccessToken refresh(String access_token) throws AppException;
   	
 
}
