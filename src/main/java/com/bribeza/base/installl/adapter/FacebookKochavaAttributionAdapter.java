/*
 * Classifies JSON attribution params as the "Facebook"/"Fb" channel and converts them into an
 * InstallInfoBean plus a referrer query string. The creator reads only flat keys: campaign group
 * fields feed utm_campaign, campaign fields feed utm_medium, publisher_platform feeds utm_content
 * and adgroup_id feeds utm_creative_id. A Throwable at any point yields an empty bean.
 */
package com.bribeza.base.installl.adapter;

import android.text.TextUtils;

import com.bribeza.base.installl.bean.InstallInfoBean;

import java.net.URLEncoder;

import org.json.JSONObject;

public class FacebookKochavaAttributionAdapter {
  public static boolean isFacebookChannel(JSONObject params) {
    String cnl = params.optString("cnl");

    String network = params.optString("network");
    network = TextUtils.isEmpty(network) ? params.optString("install_network") : network;

    // The test is a case-sensitive substring match, so "Fb Ads" or "Facebook Installs" match while
    // "facebook" does not.
    if (cnl.contains("Facebook")
        || cnl.contains("Fb") || network.contains("Facebook")
        || network.contains("Fb")) {
      return true;
    }
    return false;
  }

  public static InstallInfoBean attributionKochavaCreator(String attributionInfo, JSONObject params) {
    InstallInfoBean installInfoBean = null;

    try {
      String cnl = params.optString("cnl");
      String network = params.optString("network");
      network = TextUtils.isEmpty(network) ? params.optString("install_network") : network;

      String campaignGroupId = params.optString("campaign_group_id");
      String campaignGroupName = params.optString("campaign_group_name");
      String campaignId = params.optString("campaign_id");
      String campaignName = params.optString("campaign_name");
      boolean isFirstInstall = params.optBoolean("is_first_install");
      String adgroupId = params.optString("adgroup_id");
      String utmCountry = params.optString("country");

      String publisherPlatform = params.optString("publisher_platform");

      // The name fields (campaign group name and campaign name) appear only in this string as
      // utm_campaignName and utm_mediumName; the bean receives only the ids.
      String referrer =
          "cnl=" + cnl + "&" + "utm_source=" + network + "&" + "utm_campaign=" + campaignGroupId +
              "&" + "utm_campaignName=" + campaignGroupName + "&" + "utm_medium=" + campaignId +
              "&" + "utm_mediumName=" + campaignName + "&" + "utm_content=" + publisherPlatform + "&" +
              "info_source=kochava" + "&" + "is_first_install=" + isFirstInstall + "&" +
              "utm_creative_id=" + adgroupId + "&" + "utm_country=" + utmCountry
              + "&attribution=" + URLEncoder.encode(attributionInfo, "utf-8");

      installInfoBean = new InstallInfoBean();
      installInfoBean.setCnl(cnl);
      installInfoBean.setUtmSource(network);
      installInfoBean.setUtmCampaign(campaignGroupId);
      installInfoBean.setUtmMedium(campaignId);
      installInfoBean.setUtmContent(publisherPlatform);
      installInfoBean.setInfoSource("kochava");
      installInfoBean.setReferrerUrl(referrer);
      installInfoBean.setUtmCreativeId(adgroupId);
      installInfoBean.setUtmCountry(utmCountry);

    } catch (Throwable throwable) {
      throwable.printStackTrace();
      installInfoBean = new InstallInfoBean();
    }

    return installInfoBean;
  }
}
