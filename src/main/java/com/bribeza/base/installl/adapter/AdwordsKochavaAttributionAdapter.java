/*
 * Turns a JSON attribution payload into an InstallInfoBean and a referrer-style query string, for
 * installs whose cnl or network carries the ad-words markers. isGoogleAdwordsChannel is the
 * classifier a caller can run first. attributionKochavaCreator reads flat keys plus two nested
 * JSON strings ("site" and "creative"), joins the values into the query string and copies the same
 * values into the bean. Any parse or encoding failure yields an empty bean rather than null.
 */
package com.bribeza.base.installl.adapter;

import android.text.TextUtils;

import com.bribeza.base.installl.bean.InstallInfoBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdwordsKochavaAttributionAdapter {
  public static boolean isGoogleAdwordsChannel(JSONObject params) {
    String cnl = params.optString("cnl");

    String network = params.optString("network");
    // "install_network" is used only when "network" is missing or empty; attributionKochavaCreator
    // repeats this fallback so both methods read the same value.
    network = TextUtils.isEmpty(network) ? params.optString("install_network") : network;

    // Matching is a case-sensitive substring test, so "Google Adwords" matches but "adwords" does
    // not.
    if (cnl.contains("Adwords")
        || cnl.contains("Ads UAC")
        || network.contains("Adwords")
        || network.contains("Ads UAC")) {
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

      String adGroupId = "";
      if (!TextUtils.isEmpty(params.optString("adgroup_id"))) {
        adGroupId = params.optString("adgroup_id");
        // With both keys present, utm_medium becomes id_name: "123" and "Search" give
        // "123_Search". A name without an id is dropped.
        if (!TextUtils.isEmpty(params.optString("adgroup_name"))) {
          adGroupId += "_" + params.optString("adgroup_name");
        }
      }
      boolean isFirstInstall = params.optBoolean("is_first_install");
      // Only a JSON object string is parsed; a plain site id carries no campaign fields.
      String siteOrSiteId = TextUtils.isEmpty(params.optString("site")) ?
          params.optString("site_id") : params.optString("site");


      String campaignName = "";
      String campaignId = "";
      if (siteOrSiteId.startsWith("{")) {
        JSONObject siteObject = new JSONObject(siteOrSiteId);
        campaignName = siteObject.optString("campaign_name");
        campaignId = siteObject.optString("campaignid");
      }

      // The top-level "campaignid" is used only when the site object gave none.
      if (TextUtils.isEmpty(campaignId)) {
        campaignId = params.optString("campaignid");
      }

      String creativeOrCreativeId = TextUtils.isEmpty(params.optString("creative")) ?
          params.optString("creative_id") : params.optString("creative");

      // Unlike the other fields, an absent creative leaves the literal text "null" in
      // utm_creative_id. A plain creative id is used as it is.
      String creativeId = "null";
      if (creativeOrCreativeId.startsWith("{")) {
        JSONObject creativeObject = new JSONObject(creativeOrCreativeId);
        creativeId = creativeObject.optString("creative_id");
      } else if (!TextUtils.isEmpty(creativeOrCreativeId)) {
        creativeId = creativeOrCreativeId;
      }
      String utmCountry = params.optString("country");

      String clickId = params.optString("click_id");

      // Only attributionInfo is URL-encoded; all other values are concatenated exactly as read.
      String referrer =
          "cnl=" + cnl + "&" + "utm_source=" + network + "&" + "utm_campaign=" + campaignName +
              "&" + "utm_campaignId=" + campaignId + "&" + "utm_medium=" + adGroupId +
              "&" + "utm_content=" + clickId + "&" + "info_source=kochava" +
              "&" + "is_first_install=" + isFirstInstall + "&" + "utm_creative_id=" + creativeId +
              "&" + "utm_country=" + utmCountry +
              "&attribution=" + URLEncoder.encode(attributionInfo, "utf-8");

      installInfoBean = new InstallInfoBean();
      installInfoBean.setCnl(cnl);
      installInfoBean.setUtmSource(network);
      // campaignId reaches only the referrer string; no bean setter receives it here.
      installInfoBean.setUtmCampaign(campaignName);
      installInfoBean.setUtmMedium(adGroupId);
      installInfoBean.setUtmContent(clickId);
      installInfoBean.setInfoSource("kochava");
      installInfoBean.setReferrerUrl(referrer);
      installInfoBean.setUtmCreativeId(creativeId);
      installInfoBean.setUtmCountry(utmCountry);
    } catch (JSONException | UnsupportedEncodingException e) {
      e.printStackTrace();
      installInfoBean = new InstallInfoBean();
    }

    return installInfoBean;
  }
}
