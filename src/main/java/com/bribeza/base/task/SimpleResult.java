/*
 * Result type with no fields or behavior, used only as a marker.
 */
package com.bribeza.base.task;

public class SimpleResult {
    public SimpleResult() {
    }
}
