/*
 * A RequestTask that tracks, apart from the result itself, whether a result has arrived.
 */
package com.bribeza.base.network;

import com.bribeza.base.task.Task;

public class LoadableRequestTask<TResult> extends RequestTask<TResult> {
    /**
     * Starts false, so a fresh task reports no result until loaded is called.
     */
    private boolean mLoaded = false;

    @Override
    public boolean getLoaded() {
        return mLoaded;
    }

    @Override
    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    @Override
    public LoadableRequestTask<TResult> loading() {
        mLoaded = false;
        // 不清空历史数据
        return this;
    }

    @Override
    public LoadableRequestTask<TResult> loaded(Task<TResult> task) {
        // Copies the finished task's code, result and message into this task and marks it loaded.
        mLoaded = true;
        setErrorCode(task.getErrorCode());
        setResult(task.getResult());
        setErrorMsg(task.getMsg());
        return this;
    }

    @Override
    public LoadableRequestTask<TResult> loaded(int errorCode, TResult result, String msg) {
        // Same as the Task overload, but it takes the three values directly.
        mLoaded = true;
        setErrorCode(errorCode);
        setResult(result);
        setErrorMsg(msg);
        return this;
    }
}
