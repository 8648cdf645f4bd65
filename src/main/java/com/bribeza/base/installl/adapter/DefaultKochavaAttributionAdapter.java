/*
 * Converts JSON attribution params into an InstallInfoBean and a referrer query string without any
 * channel check. Each field is taken from the first non-empty key in a fixed priority list. Unlike
 * the ad-words variant, it records "bid_won" as cost and never parses nested JSON, so only the URL
 * encoding step sits inside the try.
 */
package com.bribeza.base.installl.adapter;

import android.text.TextUtils;

import com.bribeza.base.installl.bean.InstallInfoBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class DefaultKochavaAttributionAdapter {
  public static InstallInfoBean attributionKochavaCreator(String attributionInfo, JSONObject params) {
    InstallInfoBean installInfoBean = null;
    try {
      String cnl = params.optString("cnl");
      String network = params.optString("network");
      network = TextUtils.isEmpty(network) ? params.optString("install_network") : network;

      // The priority is site_id, then site, then install_site. The first non-empty one becomes
      // utm_medium; if none is set, utm_medium stays empty.
      String siteId = "";
      if (!TextUtils.isEmpty(params.optString("site_id"))) {
        siteId = params.optString("site_id");
      } else if (!TextUtils.isEmpty(params.optString("site"))) {
        siteId = params.optString("site");
      } else if (!TextUtils.isEmpty(params.optString("install_site"))) {
        siteId = params.optString("install_site");
      }
      boolean isFirstInstall = params.optBoolean("is_first_install");
      String campaign = "";
      // The "campaign" key wins over "install_campaign"; if neither is set, utm_campaign stays
      // empty.
      if (!TextUtils.isEmpty(params.optString("campaign"))) {
        campaign = params.optString("campaign");
      } else if(!TextUtils.isEmpty(params.optString("install_campaign"))) {
        campaign = params.optString("install_campaign");
      }

      // The raw value of either key is used as it is, with no JSON parsing even if it holds JSON
      // text.
      String utmCreativeId = TextUtils.isEmpty(params.optString("creative")) ?
          params.optString("creative_id") : params.optString("creative");

      // optString returns an empty string for an absent key, so "cost=" stays empty in the
      // referrer and setCpiCost receives "".
      String cost = params.optString("bid_won");
      String clickId = params.optString("click_id");

      String referrer =
          "cnl=" + cnl + "&" + "utm_source=" + network + "&" + "utm_campaign=" + campaign +
              "&" + "utm_medium=" + siteId + "&" + "utm_content=" + clickId +
              "&" + "cost=" + cost + "&" + "info_source=kochava" +
              "&" + "is_first_install=" + isFirstInstall + "&" + "utm_creative_id=" + utmCreativeId +
              "&attribution=" + URLEncoder.encode(attributionInfo, "utf-8");

      installInfoBean = new InstallInfoBean();
      installInfoBean.setCnl(cnl);
      installInfoBean.setUtmSource(network);
      installInfoBean.setUtmCampaign(campaign);
      installInfoBean.setUtmMedium(siteId);
      installInfoBean.setUtmContent(clickId);
      installInfoBean.setCpiCost(cost);
      installInfoBean.setInfoSource("kochava");
      installInfoBean.setReferrerUrl(referrer);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      installInfoBean = new InstallInfoBean();
    }

    return installInfoBean;
  }
}
