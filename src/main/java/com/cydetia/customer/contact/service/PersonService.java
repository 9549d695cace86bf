package com.cydetia.customer.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.person.MPerson;
import com.cydetia.mobile.esn.model.person.MPersonCard;

public interface PersonService {
	public void findPerson(final String personId,final String communityID, DataCallbackHandler<Void, Void, MPerson> handler);
	/**
	 * Both CurrPersonCard and savePersonCard (once the server took the card) also keep the resulting
	 * card in the cached user data.
	 */
	public void CurrPersonCard(String clientType, DataCallbackHandler<Void, Void, MPersonCard> handler);
	public void findPersonCard(final String personId,final String communityID, DataCallbackHandler<Void, Void, MPersonCard> handler);
	public void savePersonCard(MPersonCard card, DataCallbackHandler<Void, Void, Boolean> handler);
}
