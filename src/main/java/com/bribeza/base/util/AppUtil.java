/*
 * Holds a static reference to the current BaseActivity, stored by setAppIsAlive and read by
 * isAppIsAlive and getCurrentActivity, so the answer is only as current as the last setAppIsAlive
 * call. It also holds a reflective lookup of the Application through ActivityThread and two nested
 * listener interfaces.
 */
package com.bribeza.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;

import com.bribeza.base.base.BaseActivity;

import java.lang.reflect.InvocationTargetException;

public class AppUtil {
    private static final String PERMISSION_ACTIVITY_CLASS_NAME = "com.blankj.utilcode.util.PermissionUtils$PermissionActivity";

    private static Application sApplication;
    private static BaseActivity mCurrentActivity;

    public static boolean isAppIsAlive() {
        // The field is read once into a local so that the null check and isFinishing test the same
        // object.
        BaseActivity activity = mCurrentActivity;
        return activity != null && !activity.isFinishing();
    }

    public static BaseActivity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Storing null makes isAppIsAlive return false.
     */
    public static void setAppIsAlive(BaseActivity activity) {
        mCurrentActivity = activity;
    }

    private AppUtil() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    @SuppressWarnings("unchecked")
    private static Application getApplicationByReflect() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // invoke(null) is used because currentActivityThread is static.
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            return (Application) app;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Every reflective failure is printed and then ends in this same NullPointerException.
        throw new NullPointerException("u should init first");
    }

    public interface OnActivityDestroyedListener {
        void onActivityDestroyed(final Activity activity);
    }

    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }
}
