/*
 * Serializable pairing of one MGroup with a list of MPersonAll entries, each held by reference.
 * Nothing checks that the members belong to the group or that either part is non-null.
 */
package com.cydetia.mobile.esn.model.group;

import com.cydetia.mobile.esn.model.person.MPersonAll;

import java.io.Serializable;
import java.util.List;

public class MGroupAndMembers implements Serializable{
	private static final long serialVersionUID = -3758795551171699573L;
	
	private MGroup				group;

	private List<MPersonAll>	members;

	public MGroup getGroup() {
		return group;
	}

	public void setGroup(MGroup group) {
		this.group = group;
	}

	public List<MPersonAll> getMembers() {
		return members;
	}

	public void setMembers(List<MPersonAll> members) {
		this.members = members;
	}
	
}
