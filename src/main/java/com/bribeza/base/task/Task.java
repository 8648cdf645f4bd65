/*
 * Outcome of a task. Result and error code are readable and settable here, while the success flag
 * and message are only readable.
 */
package com.bribeza.base.task;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract void setResult(TResult result);

    public abstract int getErrorCode();

    public abstract void setErrorCode(int errorCode);

    public abstract String getMsg();
}
