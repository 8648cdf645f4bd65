/*
 * The host's part of a run in Robolectric, shared by the start (AppStart) and the tests: the game's
 * server stand-in with BaseConfig pointed at it, the Play Store referrer stand-in, Firebase's
 * measurement service bound as Android would bind it, and waiting on the main loop.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.util.Log;

import com.bribeza.base.app.BaseConfig;
import com.bribeza.stub.GameServerStandIn;
import com.bribeza.stub.PlayStoreReferrerStandIn;
import com.blankj.utilcode.util.UtilsFileProvider;
import com.google.android.gms.measurement.AppMeasurementService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class AppHost {
    private static final String PLAY_STORE = "com.android.vending";
    private static final String REFERRER_SERVICE = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";

    private static GameServerStandIn sServer;

    /**
     * Android's part of the app's start that Robolectric leaves to the host: the manifest's content
     * provider (utilcode's, which initializes its Utils). Then starts the server once per test JVM and
     * points the app's base-URL setting at it.
     */
    public static synchronized GameServerStandIn server() throws Exception {
        ProviderInfo provider = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.unity3d.player.utilcode.fileprovider", PackageManager.GET_META_DATA);
        Robolectric.buildContentProvider(UtilsFileProvider.class).create(provider);
        if (sServer == null) {
            sServer = new GameServerStandIn().start();
        }
        BaseConfig.INSTANCE.setBaseUrl(sServer.getBaseUrl());
        return sServer;
    }

    /** Installs a Play Store whose referrer service hands over this referrer. */
    public static void registerPlayStore(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = PLAY_STORE;
        ServiceInfo service = new ServiceInfo();
        service.packageName = PLAY_STORE;
        service.name = REFERRER_SERVICE;
        service.exported = true;
        service.applicationInfo = applicationInfo;
        PackageInfo store = new PackageInfo();
        store.packageName = PLAY_STORE;
        store.setLongVersionCode(80837300);
        store.applicationInfo = applicationInfo;
        store.services = new ServiceInfo[]{service};
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName component = new ComponentName(PLAY_STORE, REFERRER_SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component),
                component, new PlayStoreReferrerStandIn(referrer));
    }

    /**
     * Binds Firebase's measurement service and makes its log ("FA") readable. Android grants the
     * manifest's network permissions at install; Robolectric leaves that to the host.
     */
    public static void bindMeasurementService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        ComponentName component = new ComponentName(app, AppMeasurementService.class);
        Intent start = new Intent("com.google.android.gms.measurement.START").setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(start, component,
                Robolectric.setupService(AppMeasurementService.class).onBind(start));
    }

    /** What Firebase logged so far: its "Logging event" and "Setting user property" lines. */
    public static List<String> firebaseLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            if (item.msg.startsWith("Logging event") || item.msg.startsWith("Setting user property")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    /** Runs the main loop until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
