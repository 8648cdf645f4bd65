/*
 * Localized activity that tells AppUtil which activity is in front: it becomes the current one on
 * resume and is cleared when it is destroyed.
 */
package com.bribeza.base.base;

import com.bribeza.base.util.AppUtil;

public class BaseActivity extends LocalizationActivity {

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.setAppIsAlive(this);
    }

    @Override
    protected void onDestroy() {
        // Another activity may already have come to the front; only this one's own entry is cleared.
        if (AppUtil.getCurrentActivity() == this) {
            AppUtil.setAppIsAlive(null);
        }
        super.onDestroy();
    }
}
