/*
 * Checks the three Kochava adapters that turn an attribution JSONObject into an InstallInfoBean.
 * The channel cases fix which keys and spellings count as each channel. The creator cases trace
 * fields into the bean and its referrer URL. The Adwords adapter reads campaign and creative data
 * from JSON strings nested under site and creative; the other two read flat keys.
 */
package com.bribeza.base.installl.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bribeza.base.installl.bean.InstallInfoBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KochavaAttributionAdapterTest {

    @Test
    public void channelChecksMatchCaseSensitiveMarkers() throws Exception {
        // Values match case-sensitively: "Google Adwords" under cnl, "Ads UAC" under
        // install_network and "Fb Ads" under network match, but "facebook" does not, and a
        // lowercase "adwords" network gives false even beside a matching install_network.
        assertTrue(AdwordsKochavaAttributionAdapter.isGoogleAdwordsChannel(new JSONObject().put("cnl", "Google Adwords")));
        assertTrue(AdwordsKochavaAttributionAdapter.isGoogleAdwordsChannel(new JSONObject().put("install_network", "Ads UAC")));
        assertFalse(AdwordsKochavaAttributionAdapter.isGoogleAdwordsChannel(new JSONObject().put("network", "adwords").put("install_network", "Ads UAC")));
        assertTrue(FacebookKochavaAttributionAdapter.isFacebookChannel(new JSONObject().put("network", "Fb Ads")));
        assertFalse(FacebookKochavaAttributionAdapter.isFacebookChannel(new JSONObject().put("network", "facebook")));
    }

    @Test
    public void adwordsReadsNestedSiteAndCreativeJson() throws Exception {
        JSONObject params = new JSONObject().put("cnl", "c").put("network", "Google Adwords")
                .put("site", new JSONObject().put("campaign_name", "App").put("campaignid", "77").toString())
                .put("creative", new JSONObject().put("creative_id", "cr9").toString())
                .put("adgroup_id", "123").put("adgroup_name", "Search").put("country", "BR").put("click_id", "k1");
        // Worked trace: adgroup_id 123 and adgroup_name Search join as 123_Search. campaign_name
        // App comes from the site JSON, and its campaignid shows in the URL as utm_campaignId=77.
        // The attribution string ends the URL URL-encoded, {a} becoming %7Ba%7D.
        InstallInfoBean info = AdwordsKochavaAttributionAdapter.attributionKochavaCreator("{a}", params);
        assertEquals("App", info.getUtmCampaign());
        assertEquals("123_Search", info.getUtmMedium());
        assertEquals("cr9", info.getUtmCreativeId());
        assertEquals("k1", info.getUtmContent());
        assertEquals("BR", info.getUtmCountry());
        assertTrue(info.getReferrerUrl().contains("&utm_campaignId=77&"));
        assertTrue(info.getReferrerUrl().endsWith("&attribution=%7Ba%7D"));

        params.remove("creative");
        // Without creative, the creative id is the four-letter string "null", not a Java null.
        assertEquals("null", AdwordsKochavaAttributionAdapter.attributionKochavaCreator("", params).getUtmCreativeId());
        // Plain ids, not JSON objects: the attribution is kept.
        params.remove("site");
        // With site gone, the flat creative_id and campaignid are read instead, and the utm source
        // is the network value.
        params.put("site_id", "s-1").put("creative_id", "cr-2").put("campaignid", "88");
        InstallInfoBean plain = AdwordsKochavaAttributionAdapter.attributionKochavaCreator("", params);
        assertEquals("Google Adwords", plain.getUtmSource());
        assertEquals("cr-2", plain.getUtmCreativeId());
        assertEquals("123_Search", plain.getUtmMedium());
        assertTrue(plain.getReferrerUrl().contains("&utm_campaignId=88&"));
    }

    @Test
    public void facebookAndDefaultMapFlatKeys() throws Exception {
        JSONObject facebook = new JSONObject().put("install_network", "Facebook").put("campaign_group_id", "g1")
                .put("campaign_id", "c2").put("publisher_platform", "instagram").put("adgroup_id", "a3").put("country", "IN");
        // Mapping: campaign_group_id to campaign, campaign_id to medium, publisher_platform to
        // content, adgroup_id to creative id; the source is install_network.
        InstallInfoBean info = FacebookKochavaAttributionAdapter.attributionKochavaCreator("", facebook);
        assertEquals("Facebook", info.getUtmSource());
        assertEquals("g1", info.getUtmCampaign());
        assertEquals("c2", info.getUtmMedium());
        assertEquals("instagram", info.getUtmContent());
        assertEquals("a3", info.getUtmCreativeId());
        assertEquals("IN", info.getUtmCountry());

        JSONObject other = new JSONObject().put("network", "Vungle").put("site", "s2").put("install_site", "s3")
                .put("install_campaign", "ic").put("bid_won", "0.4").put("creative_id", "{\"x\":1}");
        // Medium comes from site, not install_site, campaign from install_campaign and cost from
        // bid_won; a JSON-looking creative_id enters the URL unencoded.
        InstallInfoBean fallback = DefaultKochavaAttributionAdapter.attributionKochavaCreator("", other);
        assertEquals("s2", fallback.getUtmMedium());
        assertEquals("ic", fallback.getUtmCampaign());
        assertEquals("0.4", fallback.getCpiCost());
        assertEquals("kochava", fallback.getInfoSource());
        assertTrue(fallback.getReferrerUrl().contains("utm_creative_id={\"x\":1}&"));
    }
}
