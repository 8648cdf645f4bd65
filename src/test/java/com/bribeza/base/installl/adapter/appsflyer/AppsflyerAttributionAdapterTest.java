/*
 * Checks the three attribution adapters that turn an install-conversion map into an
 * InstallInfoBean: static channel checks that look at media_source, and one creator per adapter. A
 * single fixture map carries every key any creator reads, so the assertions show which key lands
 * in which field and where the adapters differ: medium, medium name and creative id.
 */
package com.bribeza.base.installl.adapter.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bribeza.base.installl.bean.InstallInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppsflyerAttributionAdapterTest {

    /**
     * Every value is distinct, so a field read from the wrong key fails its assertion;
     * media_source is the only value the callers vary.
     */
    private static Map<String, Object> conversion(String mediaSource) {
        Map<String, Object> map = new HashMap<>();
        map.put("media_source", mediaSource);
        map.put("campaign_id", "cid");
        map.put("campaign", "Spring");
        map.put("af_adset_id", "asid");
        map.put("af_adset", "Adset");
        map.put("af_channel", "YouTube");
        map.put("adset_id", "fb-asid");
        map.put("adset", "FbAdset");
        map.put("adgroup_id", "fb-agid");
        map.put("af_siteid", "site");
        map.put("af_ad_id", "ad-1");
        return map;
    }

    @Test
    public void channelChecksReadMediaSourceOnly() {
        assertTrue(AdwordsAppsflyerAttributionAdapter.isAdwordsChannel(conversion("googleadwords_int")));
        assertFalse(AdwordsAppsflyerAttributionAdapter.isAdwordsChannel(conversion("organic")));
        // An empty map, a null map and, below, an empty media_source all give false rather than
        // throwing.
        assertFalse(AdwordsAppsflyerAttributionAdapter.isAdwordsChannel(Collections.emptyMap()));
        assertFalse(AdwordsAppsflyerAttributionAdapter.isAdwordsChannel(null));
        assertTrue(FacebookAppsflyerAttributionAdapter.isFacebookChannel(conversion("Facebook Ads")));
        assertFalse(FacebookAppsflyerAttributionAdapter.isFacebookChannel(conversion("tiktok")));
        assertFalse(FacebookAppsflyerAttributionAdapter.isFacebookChannel(conversion("")));
    }

    @Test
    public void eachCreatorMapsItsOwnKeys() {
        Map<String, Object> map = conversion("src");
        InstallInfoBean adwords = AdwordsAppsflyerAttributionAdapter.attributionAppsflyerCreator(map);
        assertEquals("src", adwords.getCnl());
        assertEquals("cid", adwords.getUtmCampaign());
        assertEquals("asid", adwords.getUtmMedium());
        assertEquals("Adset", adwords.getUtmMediumName());
        assertEquals("YouTube", adwords.getUtmCreativeId());
        assertEquals("appsflyer", adwords.getInfoSource());
        // The referrer is a fixed prefix plus the map's own toString; the expected value uses the
        // same unmodified map, so HashMap ordering matches.
        assertEquals("&attribution=" + map, adwords.getAfReferrer());

        InstallInfoBean facebook = FacebookAppsflyerAttributionAdapter.attributionAppsflyerCreator(map);
        assertEquals("fb-asid", facebook.getUtmMedium());
        assertEquals("FbAdset", facebook.getUtmMediumName());
        assertEquals("fb-agid", facebook.getUtmCreativeId());

        InstallInfoBean fallback = DefaultAppsflyerAttributionAdapter.attributionAppsflyerCreator(map);
        assertEquals("site", fallback.getUtmMedium());
        // The default creator has no adset-name key, so the medium name is an empty string, not
        // null.
        assertEquals("", fallback.getUtmMediumName());
        assertEquals("ad-1", fallback.getUtmCreativeId());

        // A missing key and a null map both yield empty strings in the affected fields.
        map.remove("campaign_id");
        assertEquals("", DefaultAppsflyerAttributionAdapter.attributionAppsflyerCreator(map).getUtmCampaign());
        assertEquals("", AdwordsAppsflyerAttributionAdapter.attributionAppsflyerCreator(null).getUtmSource());
        assertEquals("", FacebookAppsflyerAttributionAdapter.attributionAppsflyerCreator(null).getInfoSource());
    }
}
