/*
 * Serializable bundle that gathers a person's profile, card, counts and relationship objects under
 * one reference, as used for group member lists. Each part is set independently and may be null,
 * and no accessor builds or checks a part.
 */
package com.cydetia.mobile.esn.model.person;

import java.io.Serializable;

public class MPersonAll implements Serializable {
	private static final long serialVersionUID = 3840464355134570052L;

	private MPerson person;

	private MPersonCard card;

	private MPersonCount count;

	private MPersonRelationship relation;

	public MPerson getPerson() {
		return person;
	}

	public void setPerson(MPerson person) {
		this.person = person;
	}

	public MPersonCard getCard() {
		return card;
	}

	public void setCard(MPersonCard card) {
		this.card = card;
	}

	public MPersonCount getCount() {
		return count;
	}

	public void setCount(MPersonCount count) {
		this.count = count;
	}

	public MPersonRelationship getRelation() {
		return relation;
	}

	public void setRelation(MPersonRelationship relation) {
		this.relation = relation;
	}

}
