/*
 * Serializable bean grouping a Long time value with several host, user and password strings. Each
 * field is only stored and returned through its getter and setter, with no checks, defaults or
 * derived values, so every field stays null until set.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * 传输的基本信息实体
 * 
 */
public class MBasicTransInfo implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to load
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -2657338589598970264L;
    /**
     * Boxed Long, so it is null until set; unboxing it to long without a check throws
     * NullPointerException.
     */
    private Long time;
    private String authHost;
    private String authHostExp;
    private String authUser;
    private String authPass;
    private String webHost;
    private String webShort;
    private String mobileHost;
    private String mobileHostExp;
    private String versionHost;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getAuthHost() {
        return authHost;
    }

    public void setAuthHost(String authHost) {
        this.authHost = authHost;
    }

    /**
     * The Exp strings are fields separate from authHost and mobileHost; nothing here derives one
     * from the other.
     */
    public String getAuthHostExp() {
        return authHostExp;
    }

    public void setAuthHostExp(String authHostExp) {
        this.authHostExp = authHostExp;
    }

    public String getAuthUser() {
        return authUser;
    }

    public void setAuthUser(String authUser) {
        this.authUser = authUser;
    }

    public String getAuthPass() {
        return authPass;
    }

    public void setAuthPass(String authPass) {
        this.authPass = authPass;
    }

    public String getWebHost() {
        return webHost;
    }

    public void setWebHost(String webHost) {
        this.webHost = webHost;
    }

    public String getWebShort() {
        return webShort;
    }

    public void setWebShort(String webShort) {
        this.webShort = webShort;
    }

    public String getMobileHost() {
        return mobileHost;
    }

    public void setMobileHost(String mobileHost) {
        this.mobileHost = mobileHost;
    }

    public String getMobileHostExp() {
        return mobileHostExp;
    }

    public void setMobileHostExp(String mobileHostExp) {
        this.mobileHostExp = mobileHostExp;
    }

    public String getVersionHost() {
        return versionHost;
    }

    /**
     * Like every setter here, it stores the argument unchanged, including null or an empty string.
     */
    public void setVersionHost(String versionHost) {
        this.versionHost = versionHost;
    }

}
