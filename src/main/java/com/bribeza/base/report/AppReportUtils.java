/*
 * The app's reports: request failures and the steps of install attribution as Firebase events,
 * and the install and first-open reports to the server.
 */
package com.bribeza.base.report;

import android.content.Context;
import android.os.Bundle;

import com.bribeza.base.cache.CacheConstants;
import com.bribeza.base.cache.YoloCacheStorage;
import com.bribeza.base.installl.OnInstallAttributionListener;
import com.bribeza.base.installl.bean.InstallInfoBean;
import com.bribeza.base.installl.bean.InstallParamsRequest;
import com.bribeza.base.network.RequestManager;
import com.bribeza.base.network.constants.HttpUrlConstants;
import com.bribeza.base.task.OnCompleteListener;
import com.bribeza.base.task.Task;

public class AppReportUtils {

    /**
     * A request that failed before a reply was read: its code, the exception's message and where
     * it was thrown.
     */
    public static void reportRequestCrashAction(Context context, String url, String errorCode,
                                                String errorMsg, StackTraceElement[] stackTrace) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("code", errorCode);
        bundle.putString("msg", errorMsg);
        bundle.putString("at", stackTrace == null || stackTrace.length == 0 ? "" : stackTrace[0].toString());
        ReportUtils.report(context, "request_crash", bundle);
    }

    /**
     * A request whose reply carried a non-zero code; errorMsg is the task as JSON.
     */
    public static void reportRequestErrorAction(Context context, String url, String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("msg", errorMsg);
        ReportUtils.report(context, "request_error", bundle);
    }

    public static void reportInstallAllPlatRequest(Context context) {
        ReportUtils.report(context, "install_all_plat_request", null);
    }

    public static void reportInstallAllPlatRequestSuccessful(Context context) {
        ReportUtils.report(context, "install_all_plat_request_successful", null);
    }

    public static void reportInstallAdjustURLRequest(Context context) {
        ReportUtils.report(context, "install_adjust_url_request", null);
    }

    public static void reportInstallAdjustURLFailed(Context context) {
        ReportUtils.report(context, "install_adjust_url_failed", null);
    }

    public static void reportInstallAdjustURLGetSuccessful(Context context) {
        ReportUtils.report(context, "install_adjust_url_get_successful", null);
    }

    /**
     * Logs the install attribution once; KEY_HAS_REPORT_INSTALL_INFO keeps it from being logged
     * again.
     */
    public static void reportPlayStoreInstallToFirebase(Context context, InstallInfoBean installInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("cnl", installInfo.getCnl());
        bundle.putString("utm_source", installInfo.getUtmSource());
        bundle.putString("utm_campaign", installInfo.getUtmCampaign());
        bundle.putString("utm_medium", installInfo.getUtmMedium());
        bundle.putString("utm_content", installInfo.getUtmContent());
        bundle.putString("info_source", installInfo.getInfoSource());
        ReportUtils.report(context, "play_store_install", bundle);
        YoloCacheStorage.put(CacheConstants.KEY_HAS_REPORT_INSTALL_INFO, true, true);
    }

    /**
     * Once the server has taken the install info, KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL is set
     * and the listener is told.
     */
    public static void reportPlayStoreInstallToServer(Context context, InstallParamsRequest params,
                                                      final OnInstallAttributionListener listener) {
        RequestManager.getInstance().doHttpPost(HttpUrlConstants.getREPORT_INSTALL_INFO(), params, Object.class,
                new OnCompleteListener<Object>() {
                    @Override
                    public void onComplete(Task<Object> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        YoloCacheStorage.put(CacheConstants.KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL, true, true);
                        if (listener != null) {
                            listener.onAttributionServerReported();
                        }
                    }
                });
    }

    /**
     * Only the install report marks success. The listener here does nothing, but it is not null:
     * ServerCallbackHelper drops a reply that has no listener without reading its body.
     */
    public static void reportFirstOpenToServer(InstallParamsRequest params, OnInstallAttributionListener listener) {
        RequestManager.getInstance().doHttpPost(HttpUrlConstants.getREPORT_FIRST_OPEN(), params, Object.class,
                new OnCompleteListener<Object>() {
                    @Override
                    public void onComplete(Task<Object> task) {
                    }
                });
    }
}
