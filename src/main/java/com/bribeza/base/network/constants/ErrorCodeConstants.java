/*
 * Error codes of tasks that are not server replies.
 */
package com.bribeza.base.network.constants;

public class ErrorCodeConstants {
    /** a task that has not run yet */
    public static final int IDLE = -1;
}
