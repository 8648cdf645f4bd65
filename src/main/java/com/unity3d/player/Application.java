/*
 * Application entry point that sets up cache storage first, registers the auth manager that reads
 * it, and then passes fixed configuration strings and two raw resources to BaseConfig, so all are
 * ready before any activity starts.
 */
package com.unity3d.player;

import com.bribeza.base.app.BaseApplication;
import com.bribeza.base.app.BaseConfig;
import com.bribeza.base.auth.BaseAuthManager;
import com.bribeza.base.cache.YoloCacheStorage;

public class Application extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        YoloCacheStorage.init(this);
        BaseAuthManager.Companion.registerAuth(new BaseAuthManager());
        BaseConfig.INSTANCE.init(
                "26sTJf5",
                "UU]q=26sTJf5+fU",
                R.raw.zzxy,
                "",
                "",
                "qKKU2UE0Wa9iVM3kPtAwjA==",
                "",
                R.raw.parkour);
    }
}
