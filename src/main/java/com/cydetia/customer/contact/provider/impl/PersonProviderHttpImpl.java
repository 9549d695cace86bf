/*
 * Queries and updates person data through the server API. Each lookup puts its arguments into a
 * parameter map and sends a GET to the URL that Configuration supplies for that operation. The
 * JSON reply is parsed into MPerson or MPersonCard. The update sends the card in a POST instead.
 * No state is kept between calls beyond the context given to the constructor.
 */
package com.cydetia.customer.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.customer.contact.provider.PersonProvider;
import com.cydetia.customer.util.Configuration;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.person.MPerson;
import com.cydetia.mobile.esn.model.person.MPersonCard;

import java.util.HashMap;
import java.util.Map;

public class PersonProviderHttpImpl extends BaseHttpProvider implements PersonProvider {

    /**
     * @param mContext
     */
    public PersonProviderHttpImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public MPerson findPerson(String personId, String communityID) throws AppException {
        Map<String, String> param = new HashMap<String, String>();
        // findPersonCard sends these same two keys, personID and communityID, only to a different
        // URL.
        param.put("personID", personId);
        param.put("communityID", communityID);
        String json = this.requestGet(Configuration.getPersonInfo(mContext), param);

        return JSONUtil.parseJSON(json, MPerson.class);
    }

    @Override
    public MPersonCard CurrPersonCard(String clientType) throws AppException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("clientType", clientType);
        String json = this.requestGet(Configuration.getCurrPersonCard(mContext), param);

        return JSONUtil.parseJSON(json, MPersonCard.class);
    }

    @Override
    public MPersonCard findPersonCard(String personId, String communityID) throws AppException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("personID", personId);
        param.put("communityID", communityID);
        String json = this.requestGet(Configuration.getPersonCard(mContext), param);

        return JSONUtil.parseJSON(json, MPersonCard.class);
    }

    @Override
    public Boolean updatePersonCard(MPersonCard card) throws AppException {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("personCard", card);
        String json = this.requestPost(Configuration.getUpdatePersonCard(mContext), param);
        // Success means the reply body is exactly true; any other text, such as TRUE or a JSON
        // object, gives false rather than an exception, and so does a null reply.
        return "true".equals(json);
    }
}
