/*
 * Serializable holder for a user's uid, token, SIP password, login method and two profile objects,
 * with empty-string defaults rather than null.
 */
package com.bribeza.base.auth.bean;

import java.io.Serializable;

public class User implements Serializable {

    private String uid = "";
    private String token = "";
    private ProfileDO profile = null;
    private String mSipPwd = "";
    private String mLoginWith = "";
    private UserProfile mUserProfile = null;

    public String getSipPwd() {
        return mSipPwd;
    }

    public void setSipPwd(String pwd) {
        mSipPwd = pwd;
    }

    public String getLoginWith() {
        return mLoginWith;
    }

    public void setLoginWith(String loginWith) {
        this.mLoginWith = loginWith;
    }

    /**
     * When unset, a fresh empty UserProfile is returned on every call and not stored, so changes
     * made to it are lost; call setUserProfile to keep one.
     */
    public UserProfile getUserProfile() {
        if (mUserProfile == null) {
            return new UserProfile();
        }
        return mUserProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.mUserProfile = userProfile;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Unlike getUserProfile, this creates the ProfileDO once and keeps it, so repeated calls share
     * the same object.
     */
    public ProfileDO getProfile() {
        if (null == profile) {
            profile = new ProfileDO();
        }
        return profile;
    }

    public void setProfile(ProfileDO profile) {
        this.profile = profile;
    }
}
