/*
 * Plain serializable bean with a getter and setter for every field except personRole, which has
 * only a getter and is filled only through deserialization such as the server JSON. The field
 * names double as JSON keys and column names, so renaming a field changes both mappings at once.
 * Nothing is validated, so any field may be null.
 */
package com.cydetia.mobile.esn.model.person;

import java.io.Serializable;

/**
 * 人员名片：字段名即服务端 JSON 名，也与 MPersonCardBean 的列名一致（personID、cardID ...）。
 * authentication、gender 为 Integer（可为 null）；放入 Intent 传递，所以要可序列化。
 */
public class MPersonCard implements Serializable {

	/**
	 * Changing this value makes cards serialized under the old value, such as ones passed in an
	 * Intent across processes, fail to deserialize.
	 */
	private static final long serialVersionUID = -3254367730451234971L;

	private String cardID;

	private String personID;

	private String personName;

	private String communityID;

	private String communityName;

	private String communityLogo;

	/**
	 * companyID and companyName are independent strings; setting one does not update the other.
	 */
	private String companyID;

	private String companyName;

	private String department;

	private String orgID;

	private String position;

	private String officeAddress;

	private String email;

	private String officePhone;

	private String mobile;

	private String companyWebSite;

	/**
	 * Integer rather than int, so a missing value stays null instead of becoming 0. Callers must
	 * check for null before unboxing.
	 */
	private Integer authentication;

	/**
	 * Stored exactly as received; nothing here derives it from personName.
	 */
	private String pyjm;

	/**
	 * Boxed like authentication; no value is checked here, so any integer or null is accepted.
	 */
	private Integer gender;

	/**
	 * role and personRole are separate fields with no link between them in this class.
	 */
	private String role;

	private String biography;

	private String personRole;

	public String getCardID() {
		return cardID;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getCommunityLogo() {
		return communityLogo;
	}

	public void setCommunityLogo(String communityLogo) {
		this.communityLogo = communityLogo;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getOrgID() {
		return orgID;
	}

	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getOfficeAddress() {
		return officeAddress;
	}

	public void setOfficeAddress(String officeAddress) {
		this.officeAddress = officeAddress;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCompanyWebSite() {
		return companyWebSite;
	}

	public void setCompanyWebSite(String companyWebSite) {
		this.companyWebSite = companyWebSite;
	}

	public Integer getAuthentication() {
		return authentication;
	}

	public void setAuthentication(Integer authentication) {
		this.authentication = authentication;
	}

	public String getPyjm() {
		return pyjm;
	}

	public void setPyjm(String pyjm) {
		this.pyjm = pyjm;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getBiography() {
		return biography;
	}

	public void setBiography(String biography) {
		this.biography = biography;
	}

	public String getPersonRole() {
		return personRole;
	}
}
