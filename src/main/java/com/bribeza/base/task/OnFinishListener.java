/*
 * Callback that receives zero or more results as varargs when work finishes.
 */
package com.bribeza.base.task;

public interface OnFinishListener<TResult> {

    void onFinish(TResult... results);
}
