/*
 * Holds one mutable, app-wide debugMode flag that stays false unless other code sets it.
 */
package com.sina.sina973.constant;

public class BaseWebFragment {

	public static boolean debugMode = false;

}
