package com.cydetia.customer.contact.model;

import com.cydetia.mobile.esn.model.person.MPersonCard;

import java.io.Serializable;

/**
 * Extends MPersonCard with the schema of the local "personinfo" table. It adds no fields, only
 * table constants and a toString over the inherited getters.
 */
public class MPersonCardBean extends MPersonCard implements Serializable {
    /**
     * <p>
     * Field serialVersionUID
     * </p>
     */
    private static final long serialVersionUID = -7638483648830089629L;

    /**
     * <p>
     * Field KEY_TABLE_NAME
     * </p>
     */
    public static final String KEY_TABLE_NAME = "personinfo";

    /**
     * <p>
     * Field CREAT_TABLE
     * </p>
     */
    public static final String CREAT_TABLE = "CREATE TABLE " + KEY_TABLE_NAME + " ("
            + MPersonCardBean.KEY_COLUMN_PERSONID + " TEXT PRIMARY KEY," + MPersonCardBean.KEY_COLUMN_CARDID
            + " TEXT," + MPersonCardBean.KEY_COLUMN_COMPANYID + " TEXT," + MPersonCardBean.KEY_COLUMN_COMPANYNAME
            + " TEXT," + MPersonCardBean.KEY_COLUMN_DEPARTMENT + " TEXT," + MPersonCardBean.KEY_COLUMN_ORGID
            + " TEXT," + MPersonCardBean.KEY_COLUMN_POSITION + " TEXT," + MPersonCardBean.KEY_COLUMN_OFFICEADDRESS
            + " TEXT," + MPersonCardBean.KEY_COLUMN_OFFICEPHONE + " TEXT," + MPersonCardBean.KEY_COLUMN_MOBILE
            + " TEXT," + MPersonCardBean.KEY_COLUMN_EMAIL + " TEXT," + MPersonCardBean.KEY_COLUMN_COMPANYWEBSITE
            + " TEXT," + MPersonCardBean.KEY_COLUMN_AUTHENTICATION + " TEXT," + MPersonCardBean.KEY_COLUMN_PERSONNAME
            + " TEXT," + MPersonCardBean.KEY_COLUMN_PYJM + " TEXT," + MPersonCardBean.KEY_COLUMN_GENDER + " TEXT,"
            + MPersonCardBean.KEY_COLUMN_ROLE + " TEXT," + MPersonCardBean.KEY_COLUMN_BIOGRAPHY + " TEXT"
            + " )";

    /**
     * <p>
     * Field DROP_TABLE
     * </p>
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + KEY_TABLE_NAME;

    /**
     * <p>
     * Field KEY_COLUMN_PERSONID  文字"personID"  
     * </p>
     */
    public static final String KEY_COLUMN_PERSONID = "personID";

    /**
     * <p>
     * Field KEY_COLUMN_CARDID 文字"cardID"
     * </p>
     */
    public static final String KEY_COLUMN_CARDID = "cardID";

    /**
     * <p>
     * Field KEY_COLUMN_AUTHENTICATION  文字"authentication"
     * </p>
     */
    public static final String KEY_COLUMN_AUTHENTICATION = "authentication";

    /**
     * <p>
     * Field KEY_COLUMN_COMPANYID  文字"companyID"
     * </p>
     */
    public static final String KEY_COLUMN_COMPANYID = "companyID";

    /**
     * <p>
     * Field KEY_COLUMN_COMPANYNAME  文字"companyName"
     * </p>
     */
    public static final String KEY_COLUMN_COMPANYNAME = "companyName";

    /**
     * <p>
     * Field KEY_COLUMN_DEPARTMENT  文字"department"
     * </p>
     */
    public static final String KEY_COLUMN_DEPARTMENT = "department";

    /**
     * <p>
     * Field KEY_COLUMN_ORGID  文字 "orgID"
     * </p>
     */
    public static final String KEY_COLUMN_ORGID = "orgID";

    /**
     * <p>
     * Field KEY_COLUMN_POSITION   文字 "position"
     * </p>
     */
    public static final String KEY_COLUMN_POSITION = "position";

    /**
     * <p>
     * Field KEY_COLUMN_OFFICEADDRESS   文字 "officeAddress"
     * </p>
     */
    public static final String KEY_COLUMN_OFFICEADDRESS = "officeAddress";

    /**
     * <p>
     * Field KEY_COLUMN_OFFICEPHONE   文字 "officePhone"
     * </p>
     */
    public static final String KEY_COLUMN_OFFICEPHONE = "officePhone";

    /**
     * <p>
     * Field KEY_COLUMN_MOBILE    文字 "mobile"
     * </p>
     */
    public static final String KEY_COLUMN_MOBILE = "mobile";

    /**
     * <p>
     * Field KEY_COLUMN_EMAIL   文字 "email"
     * </p>
     */
    public static final String KEY_COLUMN_EMAIL = "email";

    /**
     * <p>
     * Field KEY_COLUMN_COMPANYWEBSITE   文字 "companyWebSite"
     * </p>
     */
    public static final String KEY_COLUMN_COMPANYWEBSITE = "companyWebSite";

    /**
     * <p>
     * Field KEY_COLUMN_PERSONNAME  文字"personName" 
     * </p>
     */
    public static final String KEY_COLUMN_PERSONNAME = "personName";

    /**
     * <p>
     * Field KEY_COLUMN_PYJM      文字"pyjm"            
     * </p>
     */
    public static final String KEY_COLUMN_PYJM = "pyjm";

    /**
     * <p>
     * Field KEY_COLUMN_GENDER     文字"gender"      
     * </p>
     */
    public static final String KEY_COLUMN_GENDER = "gender";

    /**
     * <p>
     * Field KEY_COLUMN_ROLE    文字"role"             
     * </p>
     */
    public static final String KEY_COLUMN_ROLE = "role";

    /**
     * <p>
     * Field KEY_COLUMN_BIOGRAPHY        文字"biography"         
     * </p>
     */
    public static final String KEY_COLUMN_BIOGRAPHY = "biography";

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // personRole is printed here, but the table has no column for it, so it is not stored. The
        // other printed values each have a matching column in CREAT_TABLE.
        return "CustomerInfoBean [cardID=" + getCardID() + ", personID=" + getPersonID() + ", companyID="
                + getCompanyID() + ", companyName=" + getCompanyName() + ", department=" + getDepartment()
                + ",orgID   =" + getOrgID() + ",position   =" + getPosition() + ",officeAddress   ="
                + getOfficeAddress() + ",email   =" + getEmail() + ",officePhone   =" + getOfficePhone()
                + ",mobile   =" + getMobile() + ",companyWebSite     =" + getCompanyWebSite()
                + ",authentication     =" + getAuthentication() + ",personName     =" + getPersonName()
                + ",pyjm     =" + getPyjm() + ",gender     =" + getGender() + ",role     =" + getRole()
                + ",biography     =" + getBiography() + ",personRole     =" + getPersonRole() + "]";
    }

}
