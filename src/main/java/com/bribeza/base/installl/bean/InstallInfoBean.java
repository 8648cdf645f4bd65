/*
 * One install attribution: channel, UTM fields, where it came from (gp, adjust, appsflyer, kochava)
 * and the raw referrer strings. Stored in the cache as Gson JSON; every field starts empty.
 */
package com.bribeza.base.installl.bean;

public class InstallInfoBean {
    /**
     * When Gson reads cached JSON, it builds the bean with the no-argument constructor, so any key
     * missing from that JSON keeps its "" start value here.
     */
    private String cnl = "";
    /**
     * pCnl has a getter but no setter in this class; apart from reflection, as when Gson reads
     * cached JSON, it stays "".
     */
    private String pCnl = "";
    private String utmSource = "";
    private String utmCampaign = "";
    private String utmCampaignName = "";
    private String utmMedium = "";
    private String utmMediumName = "";
    private String utmContent = "";
    private String utmCountry = "";
    private String utmCreativeId = "";
    private String utmCreativeName = "";
    private String infoSource = "";
    private String cpiCost = "";
    private String referrerUrl = "";
    private String gpReferrerUrl = "";
    private String adjustReferrer = "";
    private String afReferrer = "";

    /**
     * ReportUtils sends this as the "cnl" user property and as the "cnl" field of the
     * play_store_install event.
     */
    public String getCnl() {
        return cnl;
    }

    /**
     * Setters take null as it is; a null field is passed to Bundle.putString in the reports, and
     * Gson's default settings omit it from JSON, so reading that JSON back gives "" again.
     */
    public void setCnl(String cnl) {
        this.cnl = cnl;
    }

    public String getPCnl() {
        return pCnl;
    }

    /**
     * ReportUtils also sends utm_source both as a user property and in the play_store_install
     * event.
     */
    public String getUtmSource() {
        return utmSource;
    }

    public void setUtmSource(String utmSource) {
        this.utmSource = utmSource;
    }

    /**
     * Read by AppReportUtils for the utm_campaign value of the play_store_install event.
     */
    public String getUtmCampaign() {
        return utmCampaign;
    }

    public void setUtmCampaign(String utmCampaign) {
        this.utmCampaign = utmCampaign;
    }

    public void setUtmCampaignName(String utmCampaignName) {
        this.utmCampaignName = utmCampaignName;
    }

    public String getUtmMedium() {
        return utmMedium;
    }

    public void setUtmMedium(String utmMedium) {
        this.utmMedium = utmMedium;
    }

    public String getUtmMediumName() {
        return utmMediumName;
    }

    public void setUtmMediumName(String utmMediumName) {
        this.utmMediumName = utmMediumName;
    }

    public String getUtmContent() {
        return utmContent;
    }

    public void setUtmContent(String utmContent) {
        this.utmContent = utmContent;
    }

    public String getUtmCountry() {
        return utmCountry;
    }

    public void setUtmCountry(String utmCountry) {
        this.utmCountry = utmCountry;
    }

    public String getUtmCreativeId() {
        return utmCreativeId;
    }

    public void setUtmCreativeId(String utmCreativeId) {
        this.utmCreativeId = utmCreativeId;
    }

    public void setUtmCreativeName(String utmCreativeName) {
        this.utmCreativeName = utmCreativeName;
    }

    /**
     * Read by AppReportUtils and sent as info_source in the play_store_install event.
     */
    public String getInfoSource() {
        return infoSource;
    }

    public void setInfoSource(String infoSource) {
        this.infoSource = infoSource;
    }

    public String getCpiCost() {
        return cpiCost;
    }

    public void setCpiCost(String cpiCost) {
        this.cpiCost = cpiCost;
    }

    /**
     * The raw referrer strings are held as they are, with no parsing here.
     */
    public String getReferrerUrl() {
        return referrerUrl;
    }

    public void setReferrerUrl(String referrerUrl) {
        this.referrerUrl = referrerUrl;
    }

    public String getGpReferrerUrl() {
        return gpReferrerUrl;
    }

    public void setGpReferrerUrl(String gpReferrerUrl) {
        this.gpReferrerUrl = gpReferrerUrl;
    }

    public String getAdjustReferrer() {
        return adjustReferrer;
    }

    public void setAdjustReferrer(String adjustReferrer) {
        this.adjustReferrer = adjustReferrer;
    }

    public String getAfReferrer() {
        return afReferrer;
    }

    public void setAfReferrer(String afReferrer) {
        this.afReferrer = afReferrer;
    }
}
