/*
 * Handles Adjust installs judged to belong to the "Facebook" channel. isFacebookChannel decides
 * from the network or from the referrer's utm_source, and tryOptionAdjustAttribution then reads
 * campaign data from an encrypted payload carried in the referrer's utm_content. getDecryptContent
 * URL-decodes that value, reads the hex "data" and the "nonce" from its "source" object, and
 * passes them to InstallCipherManager.decrypt. The decrypted JSON is mapped onto the bean; each
 * step that finds nothing returns null so the caller can fall back to another adapter.
 */
package com.bribeza.base.installl.adapter.adjust;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.bribeza.base.installl.InstallCipherManager;
import com.bribeza.base.installl.bean.InstallInfoBean;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Adjust 进入Facebook渠道定制处理类
 */
public class FacebookAdjustAttributionAdapter {
  public static boolean isFacebookChannel(
      AdjustAttributionBean adjustAttribution, String referrer) {
    if (adjustAttribution == null) {
      return false;
    }

    String network = adjustAttribution.network != null ?
        adjustAttribution.network : "";

    // network 为 unattributed 时视为 Facebook 渠道
    if (network.toLowerCase().equals("unattributed")) {
      // Lowercasing lets "Unattributed" match too, and returning here means the referrer is not
      // read in this case.
      return true;
    }

    // This line has no guard, so the referrer must be non-null whenever the network is not
    // "unattributed"; otherwise the exception escapes, because tryOptionAdjustAttribution runs
    // this check outside its try.
    String utmSource = DefaultAdjustAttributionAdapter.getUtmValueByGpReferrerUrl(referrer,
        DefaultAdjustAttributionAdapter.UTM_SOURCE_KEY);
    // The lowercase substrings are matched case-sensitively, so "fb_ads" or "instagram" match
    // while "Facebook" does not.
    if (utmSource.contains("facebook")
        || utmSource.contains("fb")
        || utmSource.contains("face")
        || utmSource.contains("instagram")
        || utmSource.contains("audience")
        || utmSource.contains("messenger")) {
      return true;
    }

    return false;
  }

  public static InstallInfoBean tryOptionAdjustAttribution(
      Context context, AdjustAttributionBean adjustAttribution, String referrer) {
    if (!isFacebookChannel(adjustAttribution, referrer)) {
      return null;
    }

    try {
      String decryptContent = getDecryptContent(context, referrer);
      // An empty result (no utm_content, no data or nonce, or empty decrypted text) gives null
      // rather than a partial bean.
      if (TextUtils.isEmpty(decryptContent)) {
        return null;
      }

      JSONObject params = new JSONObject(decryptContent);

      // The decrypted JSON supplies campaign group fields for utm_campaign, campaign fields for
      // utm_medium, and ad group id and name for the creative id, the creative name and
      // utm_content.
      String utmCampaign = params.optString("campaign_group_id");
      String utmCampaignName = params.optString("campaign_group_name");
      String utmMedium = params.optString("campaign_id");
      String utmMediumName = params.optString("campaign_name");

      String adgroupId = params.optString("adgroup_id");
      String adgroupName = params.optString("adgroup_name");
      String content = adgroupName;
      String utmCreativeId = adgroupId;
      String utmCreativeName = adgroupName;
      String attributionInfo = new Gson().toJson(adjustAttribution);

      InstallInfoBean installInfo = new InstallInfoBean();

      // cnl and utm_source are fixed to "Facebook" whatever the network said, including
      // "unattributed".
      installInfo.setCnl("Facebook");
      installInfo.setUtmSource("Facebook");
      installInfo.setUtmCampaign(utmCampaign);
      installInfo.setUtmCampaignName(utmCampaignName);
      installInfo.setUtmMedium(utmMedium);
      installInfo.setUtmMediumName(utmMediumName);
      installInfo.setUtmContent(content);
      installInfo.setInfoSource("adjust");
      // Both referrer fields hold the bean's Gson JSON rather than a query string as in the other
      // adapters.
      installInfo.setReferrerUrl(attributionInfo);
      installInfo.setAdjustReferrer(attributionInfo);
      installInfo.setUtmCreativeId(utmCreativeId);
      installInfo.setUtmCreativeName(utmCreativeName);

      return installInfo;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      return null;
    }
  }

  private static String getDecryptContent(Context context, String referrer) {
    String decryptContent = "";
    String data = "";
    String nonce = "";
    // The utm_content value is expected to be URL-encoded JSON whose "source" field is itself a
    // JSON string carrying hex "data" and a "nonce".
    String contentValue = DefaultAdjustAttributionAdapter.getUtmValueByGpReferrerUrl(referrer,
        DefaultAdjustAttributionAdapter.UTM_CONTENT_KEY);

    //对contentValue进行解密操作
    if (TextUtils.isEmpty(contentValue)) {
      return decryptContent;
    }

    String content = null;
    try {
      content = URLDecoder.decode(contentValue, "UTF-8");
      String contentObjectStr = new JSONObject(content).optString("source");
      if (!TextUtils.isEmpty(contentObjectStr)) {
        JSONObject contentObject = new JSONObject(contentObjectStr);
        data = contentObject.optString("data");
        nonce = contentObject.optString("nonce");
      }
    } catch (Throwable e) {
      e.printStackTrace();
      // Any decode or parse failure clears nonce, so the check below returns an empty result.
      nonce = "";
    }

    Log.e("decode", content);

    if (TextUtils.isEmpty(nonce) || TextUtils.isEmpty(data)) {
      return decryptContent;
    }

    // The hex text is converted to bytes first and then decrypted with the nonce, which requires
    // both values to be present.
    byte[] encryptData = InstallCipherManager.hexStringToByteArray(data);
    decryptContent = InstallCipherManager.decrypt(context, nonce, encryptData);

    return decryptContent;
  }
}
