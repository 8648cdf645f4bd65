/*
 * Declares an empty public class with no fields or methods.
 */
package com.bribeza.base.viewmodel.bean;

public class SyntheticHelper {
	
}
