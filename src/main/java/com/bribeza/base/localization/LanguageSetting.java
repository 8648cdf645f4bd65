/*
 * Keeps the in-app language choice in YoloCacheStorage and applies it to contexts, resources and
 * activities. The stored code defaults to "en" and is turned into a Locale: "zh-TW" and "zh-CN"
 * map to the Taiwan and China locales, and any other code is used as a bare language.
 * attachBaseContext builds a localized context, and onCreate aligns the decor view's layout
 * direction. onResume recreates the activity when the stored language differs from the one it was
 * shown with. resetLanguage stores a new choice and restarts the given intent in a cleared task.
 */
package com.bribeza.base.localization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;

import com.bribeza.base.cache.YoloCacheStorage;

import java.util.Locale;

import static com.bribeza.base.localization.LocalizationConstants.KEY_SETTING_SAVE_LANGUAGE;
import static com.bribeza.base.localization.LocalizationConstants.LANGUAGE_EN;
import static com.bribeza.base.localization.LocalizationConstants.LANGUAGE_RCN;
import static com.bribeza.base.localization.LocalizationConstants.LANGUAGE_RTW;

/**
 * 应用内语言选择设置
 */

public class LanguageSetting {

    /**
     * 重设语言信息
     *
     * @param activity  当前activity
     * @param languageConfig 更改后的语言选择
     * @param intent    activity的启动页面，主要用于语言选择后重设到当前页面
     */
    public static void resetLanguage(Activity activity, String languageConfig, Intent intent) {
        // An empty choice falls back to English before the comparison runs.
        if (TextUtils.isEmpty(languageConfig)) {
            languageConfig = getDefault();
        }
        // Comparing with the stored value first skips the write and the restart when nothing
        // changed.
        if (isSameLanguage(languageConfig)) {
            return;
        }
        setLanguage(languageConfig);
        // NEW_TASK together with CLEAR_TASK discards the existing task, so every screen is rebuilt
        // under the new language, starting from this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * 获取语言配置
     *
     * @return
     */
    public static Locale getLanguageLocale() {
        // Because getDefault() is the fallback, the empty check below fires only when an empty
        // string was actually stored.
        String currentSettingLanguage = YoloCacheStorage.getString(KEY_SETTING_SAVE_LANGUAGE, getDefault());
        // 如果没有设置语言，则使用系统的默认语言配置信息
        if (TextUtils.isEmpty(currentSettingLanguage)) {
            return Resources.getSystem().getConfiguration().locale;
        }
        Locale locale;
        if (LANGUAGE_RTW.equals(currentSettingLanguage)) {
            locale = Locale.TAIWAN;
        } else if (LANGUAGE_RCN.equals(currentSettingLanguage)) {
            locale = Locale.CHINA;
        } else {
            // Any other code, such as "ar", becomes a language-only locale.
            locale = new Locale(currentSettingLanguage);
        }
        return locale;
    }


    public static Context attachBaseContext(Context baseContext) {
        if (!isSupport()) {
            return baseContext;
        }
        String currentSettingLanguage = getLanguage();
        // new Locale would treat "zh-TW" as a whole language name, so the two Chinese codes are
        // swapped for Locale.TAIWAN and Locale.CHINA below.
        Locale locale = new Locale(currentSettingLanguage);
        if (LANGUAGE_RTW.equals(currentSettingLanguage)) {
            locale = Locale.TAIWAN;
        }
        if (LANGUAGE_RCN.equals(currentSettingLanguage)) {
            locale = Locale.CHINA;
        }
        Configuration configuration = baseContext.getResources().getConfiguration();
        //设置应用语言类型
        configuration.setLocale(locale);
        //增加对布局镜像的判断[RTL(Right To Left)]，ar和fa文字从右往左显示
        configuration.setLayoutDirection(configuration.locale);
        // The process-wide defaults are switched too, so locale-dependent code outside Resources
        // sees the same language.
        Locale.setDefault(locale);
        // LocaleList exists only from API 24, so its default is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
        }
        return baseContext.createConfigurationContext(configuration);
    }


    public static void onCreate(Activity activity) {
        if (!isSupport()) {
            return;
        }
        // The resource configuration carries the direction set in attachBaseContext, for example
        // RTL for "ar" or "fa", which the decor view may not yet reflect.
        int layoutDirection = activity.getResources().getConfiguration().getLayoutDirection();
        //修改应用新的设置的布局镜像
        if (layoutDirection != activity.getWindow().getDecorView().getLayoutDirection()) {
            activity.getWindow().getDecorView().setLayoutDirection(layoutDirection);
        }
    }


    public static void onResume(final Activity activity, String currentLanguage) {
        if (!isSupport()) {
            return;
        }
        //如果语言切换，recreate()重建页面
        if (!isSameLanguage(currentLanguage)) {
            // Posting defers recreate() until the current onResume call has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    activity.recreate();
                }
            });
        }
    }

    public static String getLanguage() {
        return YoloCacheStorage.getString(KEY_SETTING_SAVE_LANGUAGE, getDefault());
    }

    /**
     * Below API 17, Configuration.setLocale and layout direction are unavailable, so every entry
     * point does nothing.
     */
    public static boolean isSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static Resources getLocaleConfigResources(Context context) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = getLanguageLocale();
        // updateConfiguration changes the context's own Resources object in place, and that same
        // object is returned.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    private static void setLanguage(String language) {
        YoloCacheStorage.put(KEY_SETTING_SAVE_LANGUAGE, language);
    }

    private static boolean isSameLanguage(String language) {
        // TextUtils.equals also treats two nulls as equal.
        return TextUtils.equals(language, getLanguage());
    }

    private static String getDefault() {
        //默认英语
        return LANGUAGE_EN;
    }
}
