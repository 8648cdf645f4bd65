/*
 * Mutable Task that holds a success flag, a result, an error code and a message, all set by
 * whoever runs the work. A fresh instance reports failure, a null result, ErrorCodeConstants.IDLE
 * and a null message until its setters are called.
 */
package com.bribeza.base.task;

import com.bribeza.base.network.constants.ErrorCodeConstants;

public class SimpleTask<TResult> extends Task<TResult> {
    private boolean mIsSuccessful;
    private TResult mResult;
    private int mErrorCode;
    private String mMsg;

    public SimpleTask() {
        this.mIsSuccessful = false;
        this.mResult = null;
        this.mErrorCode = ErrorCodeConstants.IDLE;
        this.mMsg = null;
    }

    public boolean isSuccessful() {
        return this.mIsSuccessful;
    }

    /**
     * Independent of the error code, so callers must set both to keep them consistent.
     */
    public void setIsSuccessful(boolean isSuccessful) {
        this.mIsSuccessful = isSuccessful;
    }

    public TResult getResult() {
        return this.mResult;
    }

    public void setResult(TResult result) {
        this.mResult = result;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public String getMsg() {
        return this.mMsg;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }
}
