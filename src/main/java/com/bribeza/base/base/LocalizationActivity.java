/*
 * Wraps the activity context through LanguageSetting before creation. It records the language in
 * effect at onCreate and hands that value back to LanguageSetting on every resume, so a language
 * change made while the activity was away can be detected.
 */
package com.bribeza.base.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bribeza.base.localization.LanguageSetting;

/**
 * 在onCreate主要是储存此时的语言是什么。当onResume() 时将储存的语言交给 LanguageSetting 检查。
 * attachBaseContext 中用 LanguageSetting 包装上下文。
 */
public class LocalizationActivity extends AppCompatActivity {
    /**
     * Stays null when LanguageSetting.isSupport() was false at onCreate, yet onResume still passes
     * it on.
     */
    private String mCurrentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LanguageSetting.isSupport()) {
            setupCurrentLanguage();
            LanguageSetting.onCreate(this);
        }
    }

    private void setupCurrentLanguage() {
        mCurrentLanguage = LanguageSetting.getLanguage();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the wrapped context applies from the first
        // resource lookup.
        super.attachBaseContext(LanguageSetting.attachBaseContext(newBase));
    }

    @Override
    protected void onResume() {
        // Errors from the superclass resume are only printed, so the language check below still
        // runs.
        try {
            super.onResume();
        }catch (Throwable e)
        {
            e.printStackTrace();
        }

        LanguageSetting.onResume(this, mCurrentLanguage);
    }

}
