/*
 * Carries the logged-in user's id, mobile number, nickname, avatar address and first-login flag as
 * a serializable bean with plain getters and setters, so it can be written out and read back as
 * one object.
 */
package com.zenvora.decoratioprocess.bean;

import java.io.Serializable;

/**
 * 登录用户信息，登录接口返回，保存在本地
 */
public class LoginInfo implements Serializable {
    private String userId;
    private String mobileNo;
    private String nickName;
    private String avatarUrl;
    /**
     * Stays false unless the login data or a setter sets it.
     */
    private boolean firstLogin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }
}
