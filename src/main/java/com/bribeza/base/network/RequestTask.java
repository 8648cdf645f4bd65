/*
 * Holds one request outcome in the shape of the server's JSON envelope: Gson maps "error", "data"
 * and "msg" onto the error code, result and message. ServerCallbackHelper both parses replies into
 * it and builds local error tasks with it.
 */
package com.bribeza.base.network;

import com.google.gson.annotations.SerializedName;
import com.bribeza.base.network.constants.ErrorCodeConstants;
import com.bribeza.base.task.Task;

import okhttp3.Call;

/**
 * This is a common base Task to define and handle result.<br/>
 * This class is contain error code, user message and result object.
 * @param <TResult> Result object.
 */
public class RequestTask<TResult> extends Task<TResult> {

    /**
     * Starts at IDLE (-1), so a task whose code was never set reports isSuccessful false; only an
     * explicit 0 counts as success.
     */
    @SerializedName("error")
    private int mErrorCode = ErrorCodeConstants.IDLE;

    @SerializedName("data")
    public TResult mResult = null;

    @SerializedName("msg")
    private String mErrorMsg = null;

    private boolean mLoaded = false;
    private Call mCall = null;

    @Override
    public boolean isSuccessful() {
        return mErrorCode == 0;
    }

    @Override
    public TResult getResult() {
        return mResult;
    }

    @Override
    public void setResult(TResult result) {
        mResult = result;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    @Override
    public String getMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public boolean getLoaded() {
        return mLoaded;
    }

    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    public Call getCall() {
        return mCall;
    }

    public void setCall(Call call) {
        mCall = call;
    }

    public RequestTask<TResult> loading() {
        mLoaded = false;
        return this;
    }

    /**
     * Clears the loaded flag and can hold a placeholder result and the in-flight Call while the
     * request runs.
     */
    public RequestTask<TResult> loading(TResult loadingObj, Call call) {
        mLoaded = false;
        mResult = loadingObj;
        mCall = call;
        return this;
    }

    /**
     * Copies code, result and message from another task and marks this one loaded. By contrast,
     * loaded(TResult) changes only the result and keeps the earlier code and message.
     */
    public RequestTask<TResult> loaded(Task<TResult> loadedTask) {
        mLoaded = true;
        mErrorCode = loadedTask.getErrorCode();
        mResult = loadedTask.getResult();
        mErrorMsg = loadedTask.getMsg();
        return this;
    }

    public RequestTask<TResult> loaded(int errorCode, TResult result, String msg) {
        mLoaded = true;
        mErrorCode = errorCode;
        mResult = result;
        mErrorMsg = msg;
        return this;
    }

    public RequestTask<TResult> loaded(TResult result) {
        mLoaded = true;
        mResult = result;
        return this;
    }
}
