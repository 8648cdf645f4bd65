/*
 * Recognizes installs attributed to Google or Adwords channels in an AppsFlyer conversion map, and
 * turns that map into an InstallInfoBean. isAdwordsChannel looks only at media_source.
 * attributionAppsflyerCreator does not repeat that check. Missing keys become empty strings, and
 * any failure yields an empty bean instead of an exception.
 */
package com.bribeza.base.installl.adapter.appsflyer;

import android.text.TextUtils;

import com.bribeza.base.installl.bean.InstallInfoBean;

import java.util.Map;

/**
 * adwords asf归因解析
 */
public class AdwordsAppsflyerAttributionAdapter {

    /**
     * 是否是google/adwords渠道
     *
     * @param conversionDataMap
     * @return
     */
    public static boolean isAdwordsChannel(Map<String, Object> conversionDataMap) {
        if (conversionDataMap == null) {
            return false;
        }
        Object mediaSourceObject = conversionDataMap.get("media_source");
        String mediaSource = null;
        // The assignment inside the condition sets mediaSource only after the null check passes.
        // An empty string from toString() also counts as not Adwords.
        if (mediaSourceObject == null || TextUtils.isEmpty(mediaSource = mediaSourceObject.toString())) {
            return false;
        } else {
            /*
             * Google /Adwords 投放渠道的 media_source 包含： google , adwords , uac
             */
            String source = mediaSource.toLowerCase();
            // The match is a lowercase substring test: "googleadwords_int" contains "google" and
            // matches, while "organic" matches nothing and falls through to false.
            if (source.contains("google") || source.contains("adwords") || source.contains("uac")) {
                return true;
            }
        }
        return false;
    }


    /**
     * adwords asf数据创建
     *
     * @param conversionDataMap
     * @return
     */
    public static InstallInfoBean attributionAppsflyerCreator(Map<String, Object> conversionDataMap) {
        // A null map throws NullPointerException on the first get, and the catch turns that into
        // an empty bean.
        try {
            Object mediaSource = conversionDataMap.get("media_source"); // 媒体来源
            Object campaignId = conversionDataMap.get("campaign_id"); //  活动id，
            Object campaignName = conversionDataMap.get("campaign"); // 活动名称
            Object adsetId = conversionDataMap.get("af_adset_id"); // 广告组id
            Object adsetName = conversionDataMap.get("af_adset"); // 广告组名称
            Object creativeId = conversionDataMap.get("af_channel"); // 创意id和名称都取 af_channel
            Object creativeName = conversionDataMap.get("af_channel");

            // The whole map is serialized by Map.toString() behind an "&attribution=" prefix and
            // stored as both the referrer URL and the AppsFlyer referrer, so its exact text
            // depends on the map implementation.
            String attribution = "&attribution=" + conversionDataMap.toString();
            InstallInfoBean installInfo = new InstallInfoBean();
            installInfo.setUtmSource(mediaSource == null ? "" : mediaSource.toString());
            installInfo.setUtmCampaign(campaignId == null ? "" : campaignId.toString());
            installInfo.setUtmCampaignName(campaignName == null ? "" : campaignName.toString());
            installInfo.setUtmMedium(adsetId == null ? "" : adsetId.toString());
            installInfo.setUtmMediumName(adsetName == null ? "" : adsetName.toString());
            installInfo.setReferrerUrl(attribution);
            installInfo.setAfReferrer(attribution);
            installInfo.setInfoSource("appsflyer");
            // cnl repeats media_source, the same value as utmSource.
            installInfo.setCnl(mediaSource == null ? "" : mediaSource.toString());

            installInfo.setUtmCreativeId(creativeId == null ? "" : creativeId.toString());
            installInfo.setUtmCreativeName(creativeName == null ? "" : creativeName.toString());

            return installInfo;
        } catch (Throwable t) {
            t.printStackTrace();
            return new InstallInfoBean();
        }
    }
}
