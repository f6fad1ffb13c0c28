package com.garvolix.insurance.common;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Text helpers shared by the screens and the parsers.
 */
public class StringUtils {

	/** True for null and "". The text "null" is not empty. */
	public static boolean isEmpty(String input) {
		return input == null || input.length() == 0;
	}

	/** The value's text as an int; 0 for null, "null" or anything that is not a number. */
	public static int toInt(Object obj) {
		return obj == null ? 0 : toInt(String.valueOf(obj), 0);
	}

	public static int toInt(String str, int defValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static double toDouble(String str, double defValue) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/** True when the whole input matches the pattern. */
	public static boolean regex(String pattern, String input) {
		return input != null && Pattern.matches(pattern, input);
	}

	public static double getTwoDecimalPointDouble(double value) {
		return round(value, 2);
	}

	public static double getOneDecimalPointDouble(double value) {
		return round(value, 1);
	}

	private static double round(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
