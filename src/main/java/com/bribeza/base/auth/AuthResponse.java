/*
 * Data of the sign-in reply: the user's id, token and profile.
 */
package com.bribeza.base.auth;

import com.bribeza.base.auth.bean.ProfileDO;
import com.google.gson.annotations.SerializedName;

public class AuthResponse {
    @SerializedName("uid")
    private String uid;

    @SerializedName("token")
    private String token;

    @SerializedName("profile")
    private ProfileDO profile;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public ProfileDO getProfile() {
        return profile;
    }
}
