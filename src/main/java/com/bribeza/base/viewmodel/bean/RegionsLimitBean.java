/*
 * Data of the is-app-enable reply; RegionsLimitViewModel reads only the reply's error code.
 */
package com.bribeza.base.viewmodel.bean;

public class RegionsLimitBean {
}
