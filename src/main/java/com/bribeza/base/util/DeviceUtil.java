/*
 * Gathers device and locale facts: a cached root check, SIM country and network codes, a device
 * ID, the advertising ID, OS language and region, and a seconds timestamp. The SIM and ID getters
 * return "" instead of throwing when a context, service or value is missing. The advertising ID is
 * fetched on a background executor into a static cache, and its first value is also saved in
 * YoloCacheStorage.
 */
package com.bribeza.base.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.scottyab.rootbeer.RootBeer;
import com.bribeza.base.cache.YoloCacheStorage;
import com.bribeza.base.task.OnFinishListener;

import java.util.Locale;
import java.util.regex.Pattern;

public class DeviceUtil {
    // cached result of the root check
    private static boolean sIsRooted = false;
    /**
     * Set once RootBeer has run, so sIsRooted stays cached for the life of the process.
     */
    private static boolean sIsLoaded = false;

    /**
     * Synchronized so that concurrent first callers run the root scan only once.
     */
    public synchronized static boolean isRooted(Context context) {
        if (sIsLoaded) {
            return sIsRooted;
        } else {
            RootBeer rootBeer = new RootBeer(context);
            boolean isRooted = rootBeer.isRootedWithoutBusyBoxCheck();
            sIsRooted = isRooted;
            sIsLoaded = true;
            return isRooted;
        }
    }

    /**
     * Returns the first three characters of the SIM operator, e.g. "12345" gives "123"; a shorter
     * or missing operator gives "".
     */
    public static String getMcc(Context context) {
        if (context == null) {
            return "";
        }

        String simOperator = getSimOperator(context);
        if (simOperator != null && simOperator.length() >= 3) {
            return simOperator.substring(0, 3);
        }
        return "";
    }

    /**
     * Empty means no ID has been fetched yet; only the task in initAdvertisingId fills it.
     */
    private static String mAdvertisingId = "";

    /**
     * Never blocks: the first call starts the fetch and returns "", so the real ID appears only on
     * a later call.
     */
    public static String getAdvertisingId(Context context) {
        if (TextUtils.isEmpty(mAdvertisingId)) {
            initAdvertisingId(context, null);
            return "";
        } else {
            return mAdvertisingId;
        }
    }

    /**
     * The listener runs at once on the caller's thread when the ID is cached, otherwise on the
     * fetch thread after the fetch completes.
     */
    public static void getAdvertisingId(Context context, OnFinishListener<String> listener) {
        if (TextUtils.isEmpty(mAdvertisingId)) {
            initAdvertisingId(context, listener);
        } else {
            if (listener != null) {
                listener.onFinish(mAdvertisingId);
            }
        }
    }

    public static void initAdvertisingId(final Context context, final OnFinishListener<String> listener) {
        // getAdvertisingIdInfo blocks, so it runs on the ThreadManager.getAds() executor.
        ThreadManager.getAds().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient
                            .getAdvertisingIdInfo(context);
                    mAdvertisingId = adInfo.getId();
                    // Only the first fetched ID is persisted; later IDs update the static field
                    // but not the store.
                    if (TextUtils.isEmpty(getLocalGaid())) {
                        setGaidToLocal(mAdvertisingId);
                    }
                    if (listener != null) {
                        listener.onFinish(mAdvertisingId);
                    }
                } catch (Throwable e) {
                    // Any failure is printed and swallowed, and in that case the listener is never
                    // called.
                    e.printStackTrace();
                }
            }
        });
    }

    public static String getLocalGaid() {
        return YoloCacheStorage.getString("base_storage_common_gaid", "");
    }

    public static void setGaidToLocal(String gaid) {
        YoloCacheStorage.put("base_storage_common_gaid", gaid);
    }

    /**
     * Returns the SIM operator from character 3 on, e.g. "12345" gives "45" and "310410" gives
     * "410"; an operator under five characters gives "".
     */
    public static String getMnc(Context context) {
        if (context == null) {
            return "";
        }

        String simOperator = getSimOperator(context);
        if (simOperator != null && simOperator.length() >= 5) {
            return simOperator.substring(3);
        }
        return "";
    }




    /**
     * Returns a language code such as "en", or "" when the locale is null or has no language.
     */
    public static String getOSLang(final Context context) {
        String lang = "";
        Locale locale = getLocale(context);
        if (locale == null) {
            return "";
        }
        lang = locale.getLanguage();
        if (!TextUtils.isEmpty(lang)) {
            return lang;
        }

        return "";
    }


    /**
     * Tries the Android ID first, then the serial with an "s" prefix, e.g. serial "X1" gives
     * "sX1"; returns "" when neither is usable.
     */
    public static String getUniqueID(Context context) {
        if (context == null) {
            return "";
        }

        String uniqueId = getAndroidID(context);
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }

        uniqueId = getSerialID();
        if (!TextUtils.isEmpty(uniqueId)) {
            return "s" + uniqueId;
        }

        return "";
    }

    /**
     * 获取ANDROID_ID，注意由于该值可能被修改，因而需要验证其有效性
     */
    private static String getAndroidID(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                return "";
            }

            // 某些特殊的厂家和手机会返回其他形式的ANDROID_ID
            if (checkNumberAsHexStringWith1to32(androidId)) {
                // The ID is kept only if it is 1 to 32 hex characters, e.g. "a1b2" passes and
                // "a1-b2" fails.
                return androidId;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取设备硬件的序列号
     */
    private static String getSerialID() {
        String serial = null;
        try {
            serial = Build.SERIAL;
            if (TextUtils.isEmpty(serial)) {
                return "";
            }
            return serial;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static boolean checkNumberAsHexStringWith1to32(String androidID) {
        if (TextUtils.isEmpty(androidID)) {
            return false;
        }

        // Pattern.matches requires the whole string to match, so any other character rejects it.
        String hexPattern = "[a-f0-9A-F]{1,32}";
        return Pattern.matches(hexPattern, androidID);
    }

    /**
     * Returns null rather than "", so callers cover every missing case with one null check plus
     * their length check.
     */
    private static String getSimOperator(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            return null;
        }

        return telephonyManager.getSimOperator();
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }

        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return telephonyManager;
    }

    /**
     * API 24 and later use the first entry of the locale list; older versions read the single
     * legacy locale field.
     */
    public static Locale getLocale(final Context context) {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    public static boolean checkIfUnsupportedRegions(final Context context) {
        // no region is treated as unsupported
        return false;
    }




    public static String getOSRegionCodeLang(final Context context) {
        Locale locale = getLocale(context);
        if (locale == null) {
            return "";
        }
        // Country comes before language, e.g. US English gives "US_en".
        return locale.getCountry() + "_" + locale.getLanguage();
    }

    public static long getTsForPython() {
        // Integer division truncates, e.g. 12999 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }
}
