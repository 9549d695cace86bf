/*
 * Logs a user in on a background MAsyncTask. The credentials are exchanged for an OAuth access
 * token, which is cached; then the current person card for the client type is fetched, cached and
 * returned as the task result. On failure an AppException is recorded on the task and null is
 * returned.
 */
package com.cydetia.customer.loginReg.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.customer.contact.provider.PersonProvider;
import com.cydetia.customer.loginReg.service.LoginService;
import com.cydetia.customer.service.ProviderFactory;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.customer.util.TimeUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.person.MPersonCard;

public class LoginServiceImpl extends BaseService implements LoginService {

	public LoginServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void login(final String userName, final String password, final String clientType,
			DataCallbackHandler<Void, Void, MPersonCard> callBack) {
		// login returns as soon as the task is started; the caller's handler was given to the
		// task.
		MAsyncTask<Void, Void, MPersonCard> asyncTask = new MAsyncTask<Void, Void, MPersonCard>(callBack) {
			@Override
			protected MPersonCard doInBackground(Void... params) {
				try {
					OauthProvider provider = ProviderFactory.getOauthProvider(mContext);
					AccessToken token = provider.oauth(userName, password);
					CacheUserData.keepToken(mContext, token);

					PersonProvider personProvider = ProviderFactory.getPersonProvider(mContext);
					MPersonCard card = personProvider.CurrPersonCard(clientType);
					CacheUserData.keepPersonCard(mContext, card);
					CacheAppData.keepBoolean(mContext, "isFirstRun", false);

					// 记录这个人第一次运行的时间
					String firstTime = CacheAppData.read(mContext, "firstTime" + card.getPersonID());
					// The first-run time is keyed by person ID and written only when none is
					// stored, so later logins keep the first value.
					if (StringUtil.isEmpty(firstTime)) {
						CacheAppData.keep(mContext, "firstTime" + card.getPersonID(), TimeUtil.getTime());
					}

					// 记录用户名；密码不留在本地（清掉以前留下的），重新登录时由用户输入
					CacheAppData.keep(mContext, "username", userName);
					CacheAppData.keep(mContext, "password", null);
					return card;
				} catch (AppException e) {
					// A 400 response is reported with error code e9000 instead; other
					// AppExceptions keep their own code.
					if (e.getResponseCode() == 400) {
						e.setErrorCode(ErrorCode.e9000.code());
					}
					setError(e);
				} catch (Exception e) {
					// Any other exception is wrapped in an AppException with code e3000.
					setError(new AppException(ErrorCode.e3000, e));
				}
				return null;
			}
		};
		asyncTask.execute();
	}

	@Override
	public void logout(DataCallbackHandler<Void, Void, Boolean> callBack) {
	}

}
