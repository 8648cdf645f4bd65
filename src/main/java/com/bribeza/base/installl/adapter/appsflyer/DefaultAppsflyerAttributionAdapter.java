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
            Object adgroupId = conversionDataMap.get("af_siteid");
            // af_ad_id fills the creative id rather than a medium name, so utmMediumName is never
            // set by this adapter, unlike the Adwords and Facebook ones.
            Object adgroupName = conversionDataMap.get("af_ad_id");
            Object creativeName = conversionDataMap.get("af_ad");

            // The raw map text behind an "&attribution=" prefix fills both referrer fields.
            String trackReferrer = "&attribution=" + conversionDataMap.toString();
            InstallInfoBean stats = new InstallInfoBean();
            stats.setUtmSource(mediaSource == null ? "" : mediaSource.toString());
            stats.setUtmCampaign(campaignId == null ? "" : campaignId.toString());
            stats.setUtmCampaignName(campaignName == null ? "" : campaignName.toString());
            stats.setUtmMedium(adgroupId == null ? "" : adgroupId.toString());
            stats.setReferrerUrl(trackReferrer);
            stats.setAfReferrer(trackReferrer);
            stats.setInfoSource("appsflyer");
            // cnl carries the same media_source text as utmSource.
            stats.setCnl(mediaSource == null ? "" : mediaSource.toString());

            stats.setUtmCreativeId(adgroupName == null ? "" : adgroupName.toString());
            stats.setUtmCreativeName(creativeName == null ? "" : creativeName.toString());
            return stats;
        } catch (Throwable t) {
            t.printStackTrace();
            return new InstallInfoBean();
        }
    }
}
