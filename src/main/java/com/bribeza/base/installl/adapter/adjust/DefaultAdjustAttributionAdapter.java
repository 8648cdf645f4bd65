/*
 * Default Adjust attribution conversion plus string helpers that the channel adapters share.
 * reValueBean copies an SDK AdjustAttribution into the Gson bean, and optionAdjustAttribution
 * turns that bean into an InstallInfoBean with no channel filtering. getStringWithSpecialChar and
 * getPreSubString split "name(id)" labels. getUtmValueByGpReferrerUrl pulls one value out of a
 * referrer query string. The two split helpers swallow their own exceptions and return their input
 * unchanged.
 */
package com.bribeza.base.installl.adapter.adjust;

import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.google.gson.Gson;
import com.bribeza.base.installl.bean.InstallInfoBean;

/**
 * Adjust 默认处理类，用于处理非Facebook、Adwords的渠道
 */
public class DefaultAdjustAttributionAdapter {
    /**
     * These key names are passed to getUtmValueByGpReferrerUrl by
     * FacebookAdjustAttributionAdapter.
     */
    public static final String UTM_SOURCE_KEY = "utm_source";
    public static final String UTM_CONTENT_KEY = "utm_content";

    public DefaultAdjustAttributionAdapter() {
    }

    /**
     * Unlike the channel adapters, there is no channel check and no null return. A null argument
     * throws at the first field read, is caught, and yields an empty bean.
     */
    public static InstallInfoBean optionAdjustAttribution(AdjustAttributionBean adjustAttribution) {
        InstallInfoBean installInfo = new InstallInfoBean();

        try {
            String network = adjustAttribution.network == null ? "" : adjustAttribution.network;
            String campaign = adjustAttribution.campaign == null ? "" : adjustAttribution.campaign;
            String utmCampaignId = getStringWithSpecialChar(campaign);
            String utmCampaignName = getPreSubString(campaign, utmCampaignId);
            String adGroup = adjustAttribution.adgroup == null ? "" : adjustAttribution.adgroup;
            String utmMediumId = getStringWithSpecialChar(adGroup);
            String utmMediumName = getPreSubString(adGroup, utmMediumId);
            String creative = adjustAttribution.creative == null ? "" : adjustAttribution.creative;
            String utmCreative = getStringWithSpecialChar(creative);
            String utmCreativeName = getPreSubString(creative, utmCreative);
            String adid = adjustAttribution.adid == null ? "" : adjustAttribution.adid;
            String content = adjustAttribution.trackerName;
            // utm_medium_name is set on the bean but is not part of this referrer string, unlike
            // in the ad-words adapter.
            String referrer =
                "cnl=" + network + "&" + "utm_source=" + network + "&" + "utm_campaign=" + utmCampaignId + "&" + "utm_campaign_name="
                    + utmCampaignName + "&" + "utm_medium=" + utmMediumId + "&" + "utm_creative_id="
                    + utmCreative + "&" + "gaid=" + adid + "&" + "info_source=adjust" + "&" + "utm_content=" + utmCreative + "&" + "attribution=" + new Gson().toJson(adjustAttribution);
            installInfo.setUtmSource(network);
            installInfo.setUtmCampaign(utmCampaignId);
            installInfo.setUtmCampaignName(utmCampaignName);
            installInfo.setUtmMedium(utmMediumId);
            installInfo.setUtmMediumName(utmMediumName);
            installInfo.setReferrerUrl(referrer);
            installInfo.setAdjustReferrer(referrer);
            installInfo.setUtmContent(content);
            installInfo.setInfoSource("adjust");
            installInfo.setCnl(network);
            installInfo.setUtmCreativeId(utmCreative);
            installInfo.setUtmCreativeName(utmCreativeName);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            installInfo = new InstallInfoBean();
        }
        return installInfo;
    }

    /**
     * Returns the text between the last "(" and the last ")", so "Brand(77)" gives "77". With no
     * parentheses, substring(0, -1) throws and the input comes back unchanged; a null input also
     * comes back as null.
     */
    public static String getStringWithSpecialChar(String value) {
        try {
            int start = value.lastIndexOf("(");
            int end = value.lastIndexOf(")");
            value = value.substring(start + 1, end);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return value;
    }

    /**
     * Cuts before the last "(" that is followed by specialChar: "Brand77(77)" with "77" gives
     * "Brand77". If there is no such "(", end - 1 is negative, substring throws, and the original
     * comes back.
     */
    public static String getPreSubString(String originalStr, String specialChar) {
        try {
            int end = originalStr.lastIndexOf("(" + specialChar) + 1;
            originalStr = originalStr.substring(0, end - 1);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return originalStr;
    }

    /**
     * Skips past the last occurrence of utmKey plus one character (the '=') and stops at the next
     * '&'. For "a=1&utm_source=fb&x=2" and "utm_source", the start is 4 + 10 + 1 = 15, which gives
     * "fb". A missing key gives "". Nothing is caught here, so a null URL or a too-short string
     * throws to the caller.
     */
    public static String getUtmValueByGpReferrerUrl(String gpReferrerUrl, String utmKey) {
        if (!gpReferrerUrl.contains(utmKey)) return "";
        gpReferrerUrl = gpReferrerUrl.substring(gpReferrerUrl.lastIndexOf(utmKey) + utmKey.length() + 1);
        String[] values = gpReferrerUrl.split("&");
        gpReferrerUrl = values[0];
        return gpReferrerUrl;
    }

    public static AdjustAttributionBean reValueBean(AdjustAttribution adjustAttribution) {
        AdjustAttributionBean bean = new AdjustAttributionBean();
        bean.network = adjustAttribution.network;
        bean.adgroup = adjustAttribution.adgroup;
        bean.adid = adjustAttribution.adid;
        bean.clickLabel = adjustAttribution.clickLabel;
        // String.valueOf turns the SDK cost into text, so a NaN cost is stored as "NaN".
        bean.costAmount = String.valueOf(adjustAttribution.costAmount);
        bean.campaign = adjustAttribution.campaign;
        bean.costCurrency = adjustAttribution.costCurrency;
        bean.costType = adjustAttribution.costType;
        bean.creative = adjustAttribution.creative;
        bean.trackerName = adjustAttribution.trackerName;
        bean.trackerToken = adjustAttribution.trackerToken;

        return bean;
    }

    public static void logSampleAttribution() {
        AdjustAttribution adjustAttribution = new AdjustAttribution();
        adjustAttribution.network = "adsada";
        adjustAttribution.adgroup = "dasd";
        adjustAttribution.costAmount = Double.NaN;

        AdjustAttributionBean adjustAttributionBean = reValueBean(adjustAttribution);

        Log.d("dasd", new Gson().toJson(adjustAttributionBean));

    }
}
