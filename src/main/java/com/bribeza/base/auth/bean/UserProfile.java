/*
 * Serializable profile whose fields Gson fills from JSON under the keys named in each
 * SerializedName. Some keys differ from the field names, such as invite_code for code and ct for
 * mRegisterDate. Keys missing from the JSON leave the initial values below, so most strings start
 * empty, plat starts as an empty list and isVisitor starts true.
 */
package com.bribeza.base.auth.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserProfile implements Serializable {
    @SerializedName("nickname")
    private String nickname = "";

    @SerializedName("avatar")
    private String avatar = "";

    @SerializedName("invite_code")
    private String code = "";

    @SerializedName("phone")
    private String phone = "";

    @SerializedName("plat")
    private List<String> plat = new ArrayList<>();

    /**
     * Has no initializer, so the email is null, not empty, when mail is absent.
     */
    @SerializedName("mail")
    private String mEmail;

    /**
     * Defaults to true, so a profile without is_visitor counts as a visitor.
     */
    @SerializedName("is_visitor")
    private boolean isVisitor = true;

    @SerializedName("visible_reward_invite")
    private boolean mVisibleRewardInvite = false;

    @SerializedName("ct")
    private String mRegisterDate = "";

    @SerializedName("cat_name")
    private String mCatName = "";

    /**
     * Like mEmail, this stays null when cnl is absent.
     */
    @SerializedName("cnl")
    private String mChannel;

    /**
     * A plain boolean with no initializer, so it is false when has_pwd is absent.
     */
    @SerializedName("has_pwd")
    private boolean hasPwd;

    /**
     * Returns the stored list itself, so callers that change it change this profile.
     */
    public List<String> getPlat() {
        return plat;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCode() {
        return code;
    }

    public String getPhone() {
        return phone;
    }

    public String getRegisterDate() {
        return mRegisterDate;
    }

    public String getCatName() {
        return mCatName;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Keeps the given list reference rather than copying it.
     */
    public void setPlat(List<String> plat) {
        this.plat = plat;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public boolean isVisitor() {
        return isVisitor;
    }

    public void setVisitor(boolean visitor) {
        isVisitor = visitor;
    }

    public boolean isVisibleRewardInvite() {
        return mVisibleRewardInvite;
    }

    public void setVisibleRewardInvite(boolean visibleRewardInvite) {
        mVisibleRewardInvite = visibleRewardInvite;
    }

    public void setRegisterDate(String registerDate) {
        mRegisterDate = registerDate;
    }

    public void setCatName(String catName) {
        mCatName = catName;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public boolean hasPwd() {
        return hasPwd;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }
}
