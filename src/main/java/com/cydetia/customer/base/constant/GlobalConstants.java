/*
 * Holds app-wide constants shared by activities, fragments and callbacks: broadcast type tags,
 * message direction and send-status codes, registration and user type codes, and request and
 * result codes for pickers and menus. Most fields are static final; the network fields at the end
 * are plain static and can be reassigned at run time.
 */
package com.cydetia.customer.base.constant;

public class GlobalConstants {

    public static final String BROAD_CAST_TYPE_EXCEPTION = "exception";

    public static final String BROAD_CAST_TYPE_MESSAGE = "message";

    public static final String BROAD_CAST_TYPE_INVITE = "invite";

    public static final int NEW_ADD_CORE = 6;

    public static final String SYSTEM_ID = "99999";

    public static final String SYSTEM_NAME = "微小i";

    public static final int WEBVIEW_BACK_SINGLE = 0x01;

    public static final int WEBVIEW_BACK_MORE = 0;

    public static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Message direction codes are strings, unlike the int send-status codes that follow.
     */
    public static final String MESSAGE_SEND = "1";

    public static final String MESSAGE_RECEIVE = "2";

    public static final int MESSAGE_SEND_SUCCESS = 1;

    public static final int MESSAGE_SEND_PROCESS = 2;

    public static final int MESSAGE_SEND_FAIL = 0;

    /**
     * Registration codes and user type codes do not line up: SMS is 3 here but 2 as a user type,
     * so one kind cannot stand in for the other.
     */
    public static final int REGIST_NORMAL = 1;

    public static final int REGIST_SMS = 3;

    public static final int REGIST_SMS_NO = 2;

    public static final int REGIST_FACE = 4;

    public static final int REGIST_UNKNOW = 0;

    public static final int USER_TYPE_NORMAL = 1;

    public static final int USER_TYPE_SMS = 2;

    public static final int USER_TYPE_FACE = 3;

    public static final int USER_TYPE_REGIST = 4;

    public static final int USER_TYPE_UNKNOW = 0;

    public static final int REQUEST_CAPTURE = 2;

    public static final int REQUEST_GALLERY = 3;

    public static final int FACE_CODE = 1;

    public static final int ATTACH_CODE = 2;

    public static final int DELETE_PICTURE_REQUEST_CODE = 1;

    public static final int INSERT_PICTURE_REQUEST_CODE = 2;

    public static final int DELETE_PICTURE_RESULT_CODE = 11;

    public static final int DELETE_PORTAL_RESULT_CODE = 12;

    /**
     * Menu result codes run upward from 0x1000; ContactActivity passes RESULT_MENU_CONTACT to
     * showMenu when its menu button is clicked.
     */
    public static final int RESULT_MENU_NO = 0x1000;

    public static final int RESULT_MENU_INDEX = 0x1001;

    public static final int RESULT_MENU_CONTACT = 0x1002;

    public static final int RESULT_MENU_PROTAL = 0x1003;

    public static final int RESULT_MENU_FACE = 0x1004;

    public static final int RESULT_MENU_SETTING = 0x1005;

    public static final int RESULT_MENU_FEEDBACK = 0x1006;

    /**
     * REQUEST_SEND_MESSAGE, REQUEST_MENU and REQUEST_VOICE reuse 0x1003, 0x1001 and 0x1002 from
     * the menu result codes, so a value only has meaning together with whether it arrived as a
     * request code or a result code.
     */
    public static final int REQUEST_SEND_MESSAGE = 0x1003;

    public static final int REQUEST_FEED_DETAIL = 1;

    public static final int REQUEST_MENU = 0x1001;

    public static final int REQUEST_VOICE = 0x1002;

    public static final int RESULT_VOICE_VIEW = 0x1007;

    public static final int RESULT_VOICE_DELETE = 0x1008;

    public static final int RESULT_SEND_MESSAGE = 0x1009;

    /**
     * These fields are not final; CUR_NETWORK starts equal to CUR_NETWORK_WIFI and any code can
     * reassign it.
     */
    public static String SP_CUSTOMER_DATA = "CUSTOMER";

    public static String CUR_NETWORK = "WIFI";

    public static String CUR_NETWORK_WIFI = "WIFI";

    public static String CUR_NETWORK_3G = "3G";

    public static String CUR_NETWORK_NONE = "";

}
