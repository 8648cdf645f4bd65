/*
 * Checks how the stored language code drives locale and activity behaviour. resetLanguage saves a
 * code and restarts the given intent in a fresh task, and getLanguageLocale turns the stored code
 * into a Locale. LocalizationActivity recreates itself on resume when the stored code changed, and
 * lays itself out right to left for Arabic.
 */
package com.bribeza.base.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bribeza.base.base.LocalizationActivity;
import com.bribeza.base.cache.YoloCacheStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingTest {

    public static class Screen extends LocalizationActivity {
        /**
         * Static so the count survives recreation, which builds a new Screen instance.
         */
        static int created;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            created++;
        }
    }

    @Test
    public void resetLanguageStoresAndRestartsOnlyOnChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(activity, Activity.class);
        LanguageSetting.resetLanguage(activity, "", intent);
        // An empty code is ignored: no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        LanguageSetting.resetLanguage(activity, LocalizationConstants.LANGUAGE_AR, intent);
        assertEquals("ar", LanguageSetting.getLanguage());
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Masking with both flags checks that each is set, ignoring any other flags on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void storedCodeBecomesLocale() {
        // With nothing stored the locale is English; zh-TW and zh-CN map to country-specific
        // locales, and other codes become a language-only Locale.
        assertEquals(new Locale("en"), LanguageSetting.getLanguageLocale());
        YoloCacheStorage.put(LocalizationConstants.KEY_SETTING_SAVE_LANGUAGE, "zh-TW");
        assertEquals(Locale.TAIWAN, LanguageSetting.getLanguageLocale());
        YoloCacheStorage.put(LocalizationConstants.KEY_SETTING_SAVE_LANGUAGE, "zh-CN");
        assertEquals(Locale.CHINA, LanguageSetting.getLanguageLocale());
        YoloCacheStorage.put(LocalizationConstants.KEY_SETTING_SAVE_LANGUAGE, "ar");
        assertEquals(new Locale("ar"), LanguageSetting.getLanguageLocale());
    }

    @Test
    public void activityIsRecreatedOnResumeAfterTheLanguageChanged() {
        // Reset because the counter is static and the Arabic test also creates Screen.
        Screen.created = 0;
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        assertEquals(1, Screen.created);
        controller.pause();
        YoloCacheStorage.put(LocalizationConstants.KEY_SETTING_SAVE_LANGUAGE, "fr");
        controller.resume();
        // The recreate is queued on the main looper, so it must be idled before the second
        // onCreate is counted; the default Locale also switches to the stored code.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Screen.created);
        assertTrue(Locale.getDefault().getLanguage().equals("fr"));
    }

    @Test
    public void arabicLaysTheScreenOutRightToLeft() {
        YoloCacheStorage.put(LocalizationConstants.KEY_SETTING_SAVE_LANGUAGE, "ar");
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(View.LAYOUT_DIRECTION_RTL, screen.getWindow().getDecorView().getLayoutDirection());
    }
}
