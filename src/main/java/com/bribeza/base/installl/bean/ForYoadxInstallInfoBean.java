/*
 * The reduced copy of the install attribution that is cached as JSON for the yoadx library.
 */
package com.bribeza.base.installl.bean;

public class ForYoadxInstallInfoBean {
    /**
     * Each field starts as "" so a field never set is still written; a setter given null makes
     * Gson's default settings leave that key out.
     */
    private String cnl = "";
    private String utmSource = "";
    private String utmCampaign = "";
    private String utmContent = "";
    private String utmMedium = "";
    private String utmCountry = "";
    private String utmCreativeId = "";

    public void setCnl(String cnl) {
        this.cnl = cnl;
    }

    public void setUtmSource(String utmSource) {
        this.utmSource = utmSource;
    }

    public void setUtmCampaign(String utmCampaign) {
        this.utmCampaign = utmCampaign;
    }

    public void setUtmContent(String utmContent) {
        this.utmContent = utmContent;
    }

    public void setUtmMedium(String utmMedium) {
        this.utmMedium = utmMedium;
    }

    public void setUtmCountry(String utmCountry) {
        this.utmCountry = utmCountry;
    }

    public void setUtmCreativeId(String utmCreativeId) {
        this.utmCreativeId = utmCreativeId;
    }
}
