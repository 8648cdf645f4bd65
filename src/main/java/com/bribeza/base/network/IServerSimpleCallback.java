/*
 * Callback reporting one of three outcomes of a server call.
 */
package com.bribeza.base.network;

public interface IServerSimpleCallback {
    void onSuccess();
    void onFail();
    void onRetry();
}
