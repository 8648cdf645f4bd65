/*
 * Checks the Adjust adapters that turn an AdjustAttributionBean, plus the Play referrer for
 * FacebookAdjustAttributionAdapter, into an InstallInfoBean. Labels of the form Name(id) are
 * split: the id fills the utm field, and the name fills a name field or URL parameter. The Adwords
 * adapter returns null for another network or a null bean. The default adapter maps any network
 * and turns null into an empty bean. facebookReferrer builds payloads that must decrypt with
 * CipherManager's key.
 */
package com.bribeza.base.installl.adapter.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.adjust.sdk.AdjustAttribution;
import com.bribeza.base.cipher.CipherManager;
import com.bribeza.base.installl.bean.InstallInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class AdjustAttributionAdapterTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Sets the four label fields that vary per case; adid and trackerName stay fixed so the
     * expected attribution JSON can name them.
     */
    private static AdjustAttributionBean bean(String network, String campaign, String adgroup, String creative) {
        AdjustAttributionBean bean = new AdjustAttributionBean();
        bean.network = network;
        bean.campaign = campaign;
        bean.adgroup = adgroup;
        bean.creative = creative;
        bean.adid = "gaid-1";
        bean.trackerName = "tracker";
        return bean;
    }

    /**
     * Two lowercase hex digits per byte; the mask turns a byte of -1 into the int 255, printed as
     * ff.
     */
    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /** A referrer whose utm_content carries the payload as Facebook sends it, under the given key. */
    private static String facebookReferrer(String payload, byte[] key) throws Exception {
        // A fresh random 12-byte nonce and a 128-bit tag seal the payload with AES-GCM. Hex
        // ciphertext and nonce go into a JSON object, kept as a string under source inside the
        // utm_content JSON, which is then URL-encoded.
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(128, nonce));
        String data = hex(cipher.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
        String source = new JSONObject().put("data", data).put("nonce", hex(nonce)).toString();
        String content = new JSONObject().put("source", source).toString();
        return "utm_source=fb&utm_content=" + URLEncoder.encode(content, "UTF-8");
    }

    @Test
    public void adwordsSplitsEachLabelIntoIdAndName() {
        // Worked split: Sale(123) gives campaign 123 and URL name Sale, Group(7) gives medium 7
        // and medium name Group, and Banner(9) gives creative id 9. The tracker name fills utm
        // content, and the network fills cnl and utm source.
        InstallInfoBean info = AdwordsAdjustAttributionAdapter.tryOptionAdjustAttribution(
                bean("Google Ads UAC", "Sale(123)", "Group(7)", "Banner(9)"));
        assertEquals("123", info.getUtmCampaign());
        assertEquals("7", info.getUtmMedium());
        assertEquals("Group", info.getUtmMediumName());
        assertEquals("9", info.getUtmCreativeId());
        assertEquals("tracker", info.getUtmContent());
        assertEquals("Google Ads UAC", info.getCnl());
        assertEquals("adjust", info.getInfoSource());
        assertTrue(info.getReferrerUrl().startsWith("cnl=Google Ads UAC&utm_source=Google Ads UAC&utm_campaign=123&utm_campaign_name=Sale&"));
        // A network other than Adwords gives null even with a well-formed campaign label.
        assertNull(AdwordsAdjustAttributionAdapter.tryOptionAdjustAttribution(bean("Unity Ads", "Sale(1)", "", "")));
        assertNull(AdwordsAdjustAttributionAdapter.tryOptionAdjustAttribution(null));
    }

    @Test
    public void facebookReadsTheDecryptedReferrerPayload() throws Exception {
        String referrer = facebookReferrer("{\"campaign_group_id\":\"g1\",\"campaign_id\":\"c2\",\"campaign_name\":\"Camp\","
                + "\"adgroup_id\":\"a3\",\"adgroup_name\":\"Ad 3\"}", CipherManager.INSTANCE.generateCipherKey(app));
        // The bean's network "Unattributed" does not stop the mapping; the decrypted payload
        // supplies every campaign field, and cnl and source become "Facebook".
        InstallInfoBean info = FacebookAdjustAttributionAdapter.tryOptionAdjustAttribution(app,
                bean("Unattributed", "", "", ""), referrer);
        assertEquals("Facebook", info.getCnl());
        assertEquals("Facebook", info.getUtmSource());
        assertEquals("g1", info.getUtmCampaign());
        assertEquals("c2", info.getUtmMedium());
        assertEquals("Camp", info.getUtmMediumName());
        assertEquals("a3", info.getUtmCreativeId());
        assertEquals("Ad 3", info.getUtmContent());

        // A Facebook source without a payload, a payload under another key, another channel: no bean.
        assertNull(FacebookAdjustAttributionAdapter.tryOptionAdjustAttribution(app, bean("Other", "", "", ""), "utm_source=instagram&utm_content=x"));
        // Sealed under a separate 32-byte array instead of the key from generateCipherKey, so the
        // adapter is expected to give null.
        String foreign = facebookReferrer("{\"campaign_group_id\":\"g1\"}", new byte[32]);
        assertNull(FacebookAdjustAttributionAdapter.tryOptionAdjustAttribution(app, bean("Other", "", "", ""), foreign));
        assertNull(FacebookAdjustAttributionAdapter.tryOptionAdjustAttribution(app, bean("Other", "", "", ""), "utm_source=google&utm_content=x"));
        // A referrer without utm_source has none, whatever else it holds.
        assertEquals("", DefaultAdjustAttributionAdapter.getUtmValueByGpReferrerUrl("utm_content=fb_x", "utm_source"));
    }

    @Test
    public void defaultMapsAnyNetworkAndNullGivesAnEmptyBean() {
        // Worked: Spring5(5) splits at the parentheses into campaign 5 and name Spring5, and the
        // digit in the name stays in it. Plain has no parentheses, so it fills both medium and
        // medium name. The referrer URL ends with the bean as JSON and doubles as the adjust
        // referrer.
        InstallInfoBean info = DefaultAdjustAttributionAdapter.optionAdjustAttribution(bean("Unity Ads", "Spring5(5)", "Plain", "Banner(9)"));
        assertEquals("Unity Ads", info.getUtmSource());
        assertEquals("5", info.getUtmCampaign());
        assertTrue(info.getReferrerUrl().contains("&utm_campaign_name=Spring5&"));
        assertEquals("Plain", info.getUtmMedium());
        assertEquals("Plain", info.getUtmMediumName());
        assertEquals("9", info.getUtmCreativeId());
        assertEquals(info.getReferrerUrl(), info.getAdjustReferrer());
        assertTrue(info.getReferrerUrl().endsWith("&attribution={\"network\":\"Unity Ads\",\"adgroup\":\"Plain\",\"adid\":\"gaid-1\","
                + "\"campaign\":\"Spring5(5)\",\"creative\":\"Banner(9)\",\"trackerName\":\"tracker\"}"));
        assertEquals("", DefaultAdjustAttributionAdapter.optionAdjustAttribution(null).getUtmSource());
    }

    @Test
    public void reValueBeanCopiesTheSdkAttribution() {
        // Fields are copied as given, and the double costAmount becomes its string form, so NaN
        // gives "NaN".
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Unity Ads";
        attribution.campaign = "Spring(5)";
        attribution.trackerToken = "tok";
        attribution.costAmount = Double.NaN;
        AdjustAttributionBean bean = DefaultAdjustAttributionAdapter.reValueBean(attribution);
        assertEquals("Unity Ads", bean.network);
        assertEquals("Spring(5)", bean.campaign);
        assertEquals("tok", bean.trackerToken);
        assertEquals("NaN", bean.costAmount);
    }
}
