/*
 * Builds an InstallInfoBean from an Adjust attribution whose network looks like the ad-words
 * channel, and returns null otherwise so a caller can try another adapter. Campaign, ad group and
 * creative labels are split by the DefaultAdjustAttributionAdapter helpers into an id taken from
 * the last parentheses and the name in front of it.
 */
package com.bribeza.base.installl.adapter.adjust;

import com.google.gson.Gson;
import com.bribeza.base.installl.bean.InstallInfoBean;

/**
 * Adjust 进入Adwords渠道定制处理类
 */
public class AdwordsAdjustAttributionAdapter {
  public static boolean isAdwordsChannel(
      AdjustAttributionBean adjustAttribution) {
    if (adjustAttribution == null) {
      return false;
    }

    // Lowercasing makes the test case-insensitive: "Google Ads UAC" matches through "google" as
    // well as "uac".
    String network = (adjustAttribution.network != null ?
        adjustAttribution.network : "").toLowerCase();

    if (network.contains("google")
        || network.contains("adwords")
        || network.contains("uac")) {
      return true;
    }
    return false;
  }

  public static InstallInfoBean tryOptionAdjustAttribution(
      AdjustAttributionBean adjustAttribution) {
    // A null bean also fails the check, so null input returns null before any field is read.
    if (!isAdwordsChannel(adjustAttribution)) {
      return null;
    }

    try {
      String network = adjustAttribution.network == null ? "" : adjustAttribution.network;
      String campaign = adjustAttribution.campaign == null ? "" : adjustAttribution.campaign;
      // For example, "Sale(123)" gives the id "123" and the name "Sale". A label without
      // parentheses makes both helpers return the whole text, so the id and the name are equal.
      String utmCampaign = DefaultAdjustAttributionAdapter.getStringWithSpecialChar(campaign);
      String utmCampaignName = DefaultAdjustAttributionAdapter
          .getPreSubString(campaign, utmCampaign);

      String adGroup = adjustAttribution.adgroup == null ? "" : adjustAttribution.adgroup;
      String utmMedium = DefaultAdjustAttributionAdapter.getStringWithSpecialChar(adGroup);
      String utmMediumName = DefaultAdjustAttributionAdapter.getPreSubString(adGroup, utmMedium);

      String creative = adjustAttribution.creative == null ? "" : adjustAttribution.creative;
      String utmCreativeId = DefaultAdjustAttributionAdapter.getStringWithSpecialChar(creative);
      String utmCreativeName = DefaultAdjustAttributionAdapter
          .getPreSubString(creative, utmCreativeId);

      String adid = adjustAttribution.adid == null ? "" : adjustAttribution.adid;
      // In the bean, utm_content holds the tracker name, while the referrer's utm_content repeats
      // the creative id.
      String content = adjustAttribution.trackerName;

      // cnl and utm_source both carry the raw network. The whole bean is appended as Gson JSON
      // without URL encoding.
      String referrer =
          "cnl=" + network + "&" + "utm_source=" + network + "&" + "utm_campaign=" + utmCampaign +
              "&" + "utm_campaign_name=" + utmCampaignName + "&" +
              "utm_medium=" + utmMedium + "&" + "utm_medium_name=" + utmMediumName + "&" +
              "utm_creative_id=" + utmCreativeId + "&" + "utm_creative_name=" + utmCreativeName + "&" +
              "gaid=" + adid + "&info_source=adjust" + "&utm_content=" + utmCreativeId +
              "&attribution=" + new Gson().toJson(adjustAttribution);

      InstallInfoBean installInfo = new InstallInfoBean();

      installInfo.setUtmSource(network);
      installInfo.setUtmCampaign(utmCampaign);
      installInfo.setUtmCampaignName(utmCampaignName);
      installInfo.setUtmMedium(utmMedium);
      installInfo.setUtmMediumName(utmMediumName);
      installInfo.setReferrerUrl(referrer);
      installInfo.setAdjustReferrer(referrer);
      installInfo.setUtmContent(content);
      installInfo.setInfoSource("adjust");
      installInfo.setCnl(network);
      installInfo.setUtmCreativeId(utmCreativeId);
      installInfo.setUtmCreativeName(utmCreativeName);

      return installInfo;

    } catch (Throwable throwable) {
      // Any failure returns null, the same as a non-matching channel, so a caller cannot tell the
      // two cases apart.
      throwable.printStackTrace();
    }
    return null;
  }
}
