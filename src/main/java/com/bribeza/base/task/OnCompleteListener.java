/*
 * Callback that receives a finished Task so it can inspect the outcome.
 */
package com.bribeza.base.task;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
