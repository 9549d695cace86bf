/*
 * Serializable person profile made of one basic-data object plus lists of education and work
 * entries. The getters return the stored list references themselves, so changes to those lists
 * show through this object. Null lists are allowed.
 */
package com.cydetia.mobile.esn.model.person;

import java.io.Serializable;
import java.util.List;

public class MPerson implements Serializable {
    private static final long serialVersionUID = -5927552039533588123L;
    
    private MPersonBasic personBasic;
    
	private List<MEducation>	educations;

    private List<MWorkInfo> works;

	public MPersonBasic getPersonBasic() {
		return personBasic;
	}

	public void setPersonBasic(MPersonBasic personBasic) {
		this.personBasic = personBasic;
	}

	public List<MEducation> getEducations() {
		return educations;
	}

	public void setEducations(List<MEducation> educations) {
		this.educations = educations;
	}

	public List<MWorkInfo> getWorks() {
		return works;
	}

	public void setWorks(List<MWorkInfo> works) {
		this.works = works;
	}


}
