/*
 * Declares login and logout as calls that give back their outcome through a data callback handler,
 * not a return value.
 */
package com.cydetia.customer.loginReg.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.person.MPersonCard;

public interface LoginService {

	void login(String userName, String password, String clientType, DataCallbackHandler<Void, Void, MPersonCard> handler);

	void logout(DataCallbackHandler<Void, Void, Boolean> handler);

}
