/*
 * Detects Facebook-family installs in AppsFlyer conversion data and maps that data into an
 * InstallInfoBean. isFacebookChannel reads only media_source. attributionAppsflyerCreator reads
 * campaign, adset and adgroup keys without rechecking the channel. Missing values turn into empty
 * strings, and any failure returns an empty bean.
 */
package com.bribeza.base.installl.adapter.appsflyer;

import android.text.TextUtils;

import com.bribeza.base.installl.bean.InstallInfoBean;

import java.util.Map;

/**
 * facebook asf归因数据创建
 */
public class FacebookAppsflyerAttributionAdapter {

    /**
     * 是否是fb渠道
     *
     * @param conversionDataMap
     * @return
     */
    public static boolean isFacebookChannel(Map<String, Object> conversionDataMap) {
        if (conversionDataMap == null) {
            return false;
        }
        Object mediaSourceObject = conversionDataMap.get("media_source");
        String mediaSource = null;
        // A null or empty media_source means not Facebook. The assignment inside the condition
        // fills mediaSource only once the null check has passed.
        if (mediaSourceObject == null || TextUtils.isEmpty(mediaSource = mediaSourceObject.toString())) {
            return false;
        } else {
            /* facebook 投放渠道的 media_source 包含： facebook , fb , face , instagram , audience , messenger
             */
            String source = mediaSource.toLowerCase();
            // Matching is by lowercase substring. "Facebook Ads" matches "facebook", and any
            // source that contains "fb" or "face" anywhere matches as well.
            if (source.contains("facebook")
                    || source.contains("fb")
                    || source.contains("face")
                    || source.contains("instagram")
                    || source.contains("audience")
                    || source.contains("messenger")
                    )
                return true;
        }
        return false;
    }

    /**
     * 归因数据创建
     *
     * @param conversionDataMap
     * @return
     */
    public static InstallInfoBean attributionAppsflyerCreator(Map<String, Object> conversionDataMap) {
        // A null map throws on the first get, and the catch returns an empty bean.
        try {
            Object mediaSource = conversionDataMap.get("media_source"); // 媒体来源
            Object campaignId = conversionDataMap.get("campaign_id"); //  活动id，
            Object campaignName = conversionDataMap.get("campaign"); // 活动名称
            Object adsetId = conversionDataMap.get("adset_id"); // adset_id
            Object adsetName = conversionDataMap.get("adset"); // 广告组名称
            // Facebook adgroup values go to the creative fields, one level below the adset values
            // that fill medium.
            Object creativeId = conversionDataMap.get("adgroup_id");
            Object creativeName = conversionDataMap.get("adgroup");

            // The serialized map behind an "&attribution=" prefix becomes both the referrer URL
            // and the AppsFlyer referrer.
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
