/*
 * Builds an InstallInfoBean from an AppsFlyer conversion map without any channel check. It reads
 * the same campaign keys as the channel adapters, but takes site and ad keys for the lower-level
 * fields. Each missing key becomes an empty string, and any throwable, including one from a null
 * map, yields an empty bean.
 */
package com.bribeza.base.installl.adapter.appsflyer;

import com.bribeza.base.installl.bean.InstallInfoBean;

import java.util.Map;

/**
 * appsflyer 默认归因版
 */
public class DefaultAppsflyerAttributionAdapter {

    /**
     * 归因数据创建
     *
     * @param conversionDataMap
     * @return
     */
    public static InstallInfoBean attributionAppsflyerCreator(Map<String, Object> conversionDataMap) {
        try {
            Object mediaSource = conversionDataMap.get("media_source");
            Object campaignId = conversionDataMap.get("campaign_id");
            Object campaignName = conversionDataMap.get("campaign");
            Object siteId = conversionDataMap.get("af_siteid");
            // No key fills utmMediumName here, unlike the Adwords and Facebook adapters.
            Object adId = conversionDataMap.get("af_ad_id");
            Object creativeName = conversionDataMap.get("af_ad");

            // The raw map text behind an "&attribution=" prefix fills both referrer fields.
            String trackReferrer = "&attribution=" + conversionDataMap.toString();
            InstallInfoBean installInfo = new InstallInfoBean();
            installInfo.setUtmSource(mediaSource == null ? "" : mediaSource.toString());
            installInfo.setUtmCampaign(campaignId == null ? "" : campaignId.toString());
            installInfo.setUtmCampaignName(campaignName == null ? "" : campaignName.toString());
            installInfo.setUtmMedium(siteId == null ? "" : siteId.toString());
            installInfo.setReferrerUrl(trackReferrer);
            installInfo.setAfReferrer(trackReferrer);
            installInfo.setInfoSource("appsflyer");
            // cnl carries the same media_source text as utmSource.
            installInfo.setCnl(mediaSource == null ? "" : mediaSource.toString());

            installInfo.setUtmCreativeId(adId == null ? "" : adId.toString());
            installInfo.setUtmCreativeName(creativeName == null ? "" : creativeName.toString());
            return installInfo;
        } catch (Throwable t) {
            t.printStackTrace();
            return new InstallInfoBean();
        }
    }
}
