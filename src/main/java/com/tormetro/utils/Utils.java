/*
 * Holds the single string check used before loading images and parsing corner values.
 */
package com.tormetro.utils;

public class Utils {

	/** null 或空字符串 */
	public static boolean isEmity(String str) {
		return str == null || str.length() == 0;
	}
}
