package com.cydetia.customer.contact.model;

import java.io.Serializable;

/**
 * One contact row, cached in the "saler" table. Column names equal the field names, so rows read
 * back as maps can be mapped straight onto this class by name.
 */
public class ContactSalesBean implements Serializable, Comparable<ContactSalesBean> {
    /**
     * <p>
     * Field serialVersionUID
     * </p>
     */
    private static final long serialVersionUID = -7638483648830089629L;

    /**
     * <p>
     * Field picture
     * </p>
     */
    private String picture;
    /**
     * <p>
     * Field pName
     * </p>
     */
    private String pName;
    /**
     * <p>
     * Field pID
     * </p>
     */
    private String pID;
    /**
     * <p>
     * Field cName
     * </p>
     */
    private String cName;
    /**
     * <p>
     * Field cID
     * </p>
     */
    private String cID;

    /**
     * <p>
     * Field KEY_TABLE_NAME
     * </p>
     */
    public static final String KEY_TABLE_NAME = "saler";

    /**
     * <p>
     * Field KEY_COLUMN_ID
     * </p>
     */
    public static final String KEY_COLUMN_ID = "_id";

    /**
     * <p>
     * Field KEY_COLUMN_PNAME
     * </p>
     */
    public static final String KEY_COLUMN_PNAME = "pName";

    /**
     * <p>
     * Field KEY_COLUMN_PINYIN
     * </p>
     */
    public static final String KEY_COLUMN_PINYIN = "pinYin";

    /**
     * <p>
     * Field KEY_COLUMN_PID
     * </p>
     */
    public static final String KEY_COLUMN_PID = "pID";

    /**
     * <p>
     * Field KEY_COLUMN_PICTURE
     * </p>
     */
    public static final String KEY_COLUMN_PICTURE = "picture";

    /**
     * <p>
     * Field KEY_COLUMN_CNAME
     * </p>
     */
    public static final String KEY_COLUMN_CNAME = "cName";

    /**
     * <p>
     * Field KEY_COLUMN_CID
     * </p>
     */
    public static final String KEY_COLUMN_CID = "cID";

    /**
     * <p>
     * Field KEY_COLUMN_USERID
     * </p>
     */
    public static final String KEY_COLUMN_USERID = "userid";

    /**
     * <p>
     * Field CREAT_TABLE
     * </p>
     */
    public static final String CREAT_TABLE = "CREATE TABLE " + KEY_TABLE_NAME + " (" + KEY_COLUMN_ID
            + " INTEGER PRIMARY KEY, " + KEY_COLUMN_PID + " TEXT ," + KEY_COLUMN_PICTURE + " TEXT,"
            + KEY_COLUMN_PNAME + " TEXT," + KEY_COLUMN_CNAME + " TEXT," + KEY_COLUMN_CID + " TEXT," + KEY_COLUMN_PINYIN
            + " TEXT," + KEY_COLUMN_USERID + " TEXT )";

    /**
     * <p>
     * Field DROP_TABLE
     * </p>
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + KEY_TABLE_NAME;

    /**
     * <p>
     * Field pinYin
     * </p>
     */
    private String pinYin;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Printed fields follow the declared field order, with pinYin last.
        return "CustomerInfoBean [picture=" + picture + ", pName=" + pName + ", pID=" + pID + ", cName=" + cName
                + ", cID=" + cID + ",pinYin =" + pinYin + "]";
    }

    /**
     * @return picture 属性值
     */
    public String getPicture() {
        return picture;
    }

    /**
     * @param picture
     *            设置 picture 属性值为参数值 picture
     */
    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * @return pName 属性值
     */
    public String getpName() {
        return pName;
    }

    /**
     * @param pName
     *            设置 pName 属性值为参数值 pName
     */
    public void setpName(String pName) {
        this.pName = pName;
    }

    /**
     * @return pID 属性值
     */
    public String getpID() {
        return pID;
    }

    /**
     * @param pID
     *            设置 pID 属性值为参数值 pID
     */
    public void setpID(String pID) {
        this.pID = pID;
    }

    /**
     * @return cName 属性值
     */
    public String getcName() {
        return cName;
    }

    /**
     * @param cName
     *            设置 cName 属性值为参数值 cName
     */
    public void setcName(String cName) {
        this.cName = cName;
    }

    /**
     * @return cID 属性值
     */
    public String getcID() {
        return cID;
    }

    /**
     * @param cID
     *            设置 cID 属性值为参数值 cID
     */
    public void setcID(String cID) {
        this.cID = cID;
    }

    /**
     * @return pinYin 属性值
     */
    public String getPinYin() {
        return pinYin;
    }

    /**
     * @param pinYin
     *            设置 pinYin 属性值为参数值 pinYin
     */
    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(ContactSalesBean another) {
        // Contacts sort by pinYin, ignoring case, so "li" and "Li" compare equal. pinYin must be
        // non-null on both beans, or compareToIgnoreCase throws NullPointerException. This order
        // matches the pinYin ASC ordering used when reading from the table.
        return this.pinYin.compareToIgnoreCase(another.getPinYin());
    }

}
