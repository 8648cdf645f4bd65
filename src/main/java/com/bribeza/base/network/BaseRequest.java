/*
 * The JSON body of every request. RequestManager fills the device, install and user fields before
 * it sends; a subclass adds the fields of its own endpoint.
 */
package com.bribeza.base.network;

import com.google.gson.annotations.SerializedName;

public class BaseRequest {
    @SerializedName("did")
    private String did;

    @SerializedName("cnl")
    private String cnl;

    @SerializedName("pcnl")
    private String pCnl;

    @SerializedName("utm_source")
    private String utmSource;

    @SerializedName("utm_campaign")
    private String utmCampaign;

    @SerializedName("utm_medium")
    private String utmMedium;

    @SerializedName("utm_medium_name")
    private String utmMediumName;

    @SerializedName("utm_content")
    private String utmContent;

    @SerializedName("utm_country")
    private String utmCountry;

    @SerializedName("utm_creative_id")
    private String utmCreativeId;

    @SerializedName("gaid")
    private String gaid;

    @SerializedName("mcc")
    private String mcc;

    @SerializedName("mnc")
    private String mnc;

    @SerializedName("lang")
    private String lang;

    @SerializedName("cv")
    private String cv;

    /**
     * ts, is_rooted and is_vpn_used are primitives, so they are always written: 0 or false when
     * never set, which cannot be told apart from a real 0 or false.
     */
    @SerializedName("ts")
    private long ts;

    @SerializedName("pkg")
    private String pkg;

    /**
     * Set through setIsRooted; the value is sent as it is given, with no check here.
     */
    @SerializedName("is_rooted")
    private boolean isRooted;

    /**
     * NetworkUtil.isVpnUsed gives a boolean of the same kind, based on an up interface named tun,
     * ppp or pptp.
     */
    @SerializedName("is_vpn_used")
    private boolean isVPNUsed;

    @SerializedName("phone_brand")
    private String phoneBrand;

    @SerializedName("phone_model")
    private String phoneModel;

    @SerializedName("os_ver")
    private String osVer;

    /**
     * uid and token, like every String field, are null until set, and Gson's default settings then
     * leave them out of the body instead of writing null.
     */
    @SerializedName("uid")
    private String uid;

    @SerializedName("token")
    private String token;

    /**
     * Every setter stores its argument as it is, null included, with no trimming or checking.
     */
    public void setDid(String did) {
        this.did = did;
    }

    public void setCnl(String cnl) {
        this.cnl = cnl;
    }

    public void setPCnl(String pCnl) {
        this.pCnl = pCnl;
    }

    public void setUtmSource(String utmSource) {
        this.utmSource = utmSource;
    }

    public void setUtmCampaign(String utmCampaign) {
        this.utmCampaign = utmCampaign;
    }

    public void setUtmMedium(String utmMedium) {
        this.utmMedium = utmMedium;
    }

    public void setUtmMediumName(String utmMediumName) {
        this.utmMediumName = utmMediumName;
    }

    public void setUtmContent(String utmContent) {
        this.utmContent = utmContent;
    }

    public void setUtmCountry(String utmCountry) {
        this.utmCountry = utmCountry;
    }

    public void setUtmCreativeId(String utmCreativeId) {
        this.utmCreativeId = utmCreativeId;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    /**
     * The caller picks the time unit; nothing is converted here.
     */
    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setIsRooted(boolean isRooted) {
        this.isRooted = isRooted;
    }

    public void setIsVPNUsed(boolean isVPNUsed) {
        this.isVPNUsed = isVPNUsed;
    }

    public void setPhoneBrand(String phoneBrand) {
        this.phoneBrand = phoneBrand;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
