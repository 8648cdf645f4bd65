/*
 * Short toasts on the application context; an empty message shows nothing.
 */
package com.bribeza.base.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.bribeza.base.app.BaseApplication;

public class ToastUtil {

    public static void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(BaseApplication.appContext, message, Toast.LENGTH_SHORT).show();
    }
}
