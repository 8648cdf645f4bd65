/*
 * Holds the storage key for the chosen language and the language codes that key may hold.
 */
package com.bribeza.base.localization;

public class LocalizationConstants {
    /**
     * This is the prefix shared by setting keys; the language entry's key becomes
     * "sp_key_setting_save_language".
     */
    public static final String KEY_SPACE_SP_SETTING = "sp_key_setting_";
    /**
     * 用户选择的语言
     */
    public static final String KEY_SETTING_SAVE_LANGUAGE = KEY_SPACE_SP_SETTING + "save_language";

    public static final String LANGUAGE_IN = "in";
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_HI = "hi";
    public static final String LANGUAGE_AR = "ar";
    public static final String LANGUAGE_FA = "fa";
    public static final String LANGUAGE_ES = "es";
    public static final String LANGUAGE_PT = "pt";
    public static final String LANGUAGE_TH = "th";
    public static final String LANGUAGE_FR = "fr";
    public static final String LANGUAGE_RU = "ru";
    /**
     * The two Chinese codes carry a region after a hyphen, and they are the only ones
     * LanguageSetting maps to region locales. All the others are bare language codes.
     */
    public static final String LANGUAGE_RTW = "zh-TW";
    public static final String LANGUAGE_RCN = "zh-CN";
}
