/*
 * Receives the chosen install attribution with its organic flag, plus a server-report notice.
 */
package com.bribeza.base.installl;

import com.bribeza.base.installl.bean.InstallInfoBean;

public interface OnInstallAttributionListener {
    void onAttributionReceived(boolean isGpSource, InstallInfoBean installInfoBean);

    void onAttributionServerReported();
}
