/*
 * Callback that receives one updated result value each time it fires.
 */
package com.bribeza.base.task;

public interface OnRefreshListener<TResult> {

    void onRefresh(TResult result);
}
