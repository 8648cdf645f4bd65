/*
 * Declares a single method for handling a back press and returning a boolean.
 */
package com.bribeza.base.util.fragmentBackHandler;

/**
 * @Description onBackPressed处理
 */
public interface FragmentBackHandler {

    boolean onBackPressed();
}
