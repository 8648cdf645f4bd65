/*
 * Checks device facts read through Robolectric shadows: MCC and MNC split from the SIM operator, a
 * unique id from ANDROID_ID or the serial, region and language codes from the locale, and a cached
 * root flag.
 */
package com.bribeza.base.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.scottyab.rootbeer.RootBeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private void simOperator(String operator) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    @Test
    public void simOperatorSplitsIntoMccAndMnc() {
        simOperator("46001");
        // The first three digits are the MCC and the rest the MNC: 310410 gives 410, 4600 gives an
        // empty MNC, 46 is too short for an MCC, and a null context gives an empty string.
        assertEquals("460", DeviceUtil.getMcc(app));
        assertEquals("01", DeviceUtil.getMnc(app));
        simOperator("310410");
        assertEquals("410", DeviceUtil.getMnc(app));
        simOperator("4600");
        assertEquals("460", DeviceUtil.getMcc(app));
        assertEquals("", DeviceUtil.getMnc(app));
        simOperator("46");
        assertEquals("", DeviceUtil.getMcc(app));
        assertEquals("", DeviceUtil.getMcc(null));
    }

    @Test
    public void uniqueIdIsAHexAndroidIdElseTheSerial() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1B2");
        assertEquals("a1B2", DeviceUtil.getUniqueID(app));
        // The dash makes the id non-hex, so the serial is used with an s prefix; Build.SERIAL is
        // static final, so it is set by reflection.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1-b2");
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "X1");
        assertEquals("sX1", DeviceUtil.getUniqueID(app));
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "");
        assertEquals("", DeviceUtil.getUniqueID(app));
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void regionComesBeforeLanguage() {
        // Locale fr-CA becomes region, then language, joined by an underscore.
        assertEquals("CA_fr", DeviceUtil.getOSRegionCodeLang(app));
        assertEquals("fr", DeviceUtil.getOSLang(app));
    }

    @Test
    public void rootCheckIsRootBeersAndCached() {
        boolean rooted = new RootBeer(app).isRootedWithoutBusyBoxCheck();
        // The expected value comes from RootBeer because the result depends on the environment;
        // the null-context call comes second because it relies on the cached value.
        assertEquals(rooted, DeviceUtil.isRooted(app));
        assertEquals(rooted, DeviceUtil.isRooted(null));
    }
}
