/*
 * String parsing helpers that return a fallback instead of throwing, plus locale-independent
 * formatting and splitting of delimited integer lists.
 */
package com.badlogic.gdx.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ParseUtils {
	/**
	 * Here and in the two methods below, null gives the alternative directly. Any parse failure,
	 * including an empty string, is caught and also gives the alternative.
	 */
	public static float parseFloatOr(String string, float alternative) {
		if (string == null) {
			return alternative;
		}
		try {
			return Float.parseFloat(string);
		} catch (Exception e) {
		}
		return alternative;
	}

	public static int parseIntOr(String string, int alternative) {
		if (string == null) {
			return alternative;
		}
		try {
			return Integer.parseInt(string);
		} catch (Exception e) {
		}
		return alternative;
	}

	public static long parseLongOr(String string, long alternative) {
		if (string == null) {
			return alternative;
		}
		try {
			return Long.parseLong(string);
		} catch (Exception e) {
		}
		return alternative;
	}

	/**
	 * Locale.ENGLISH keeps digits and decimal separators fixed whatever the device locale.
	 */
	public static String format(String format, Object ... args) {
		return String.format(Locale.ENGLISH, format, args).toString();
	}

	/**
	 * Returns the digit run at the very end of the trimmed text, because a non-digit clears what
	 * was collected. So 12ab34 gives 34, ab12 gives 12 and 12ab gives 0. Runs too long for an int
	 * also give 0.
	 */
	public static int parseDigits(String text) {
		text = text == null ? null : text.trim();
		String num = "";

		if (text != null && !text.equals("")) {
			num = "";

			for (int i = 0; i < text.length(); ++i) {
				if (text.charAt(i) >= '0' && text.charAt(i) <= '9') {
					num = num + text.charAt(i);
				} else if (!num.equals("")) {
					num = "";
				}
			}
		}

		return ParseUtils.parseIntOr(num, 0);
	}

	/**
	 * Same results as the Or variants; empty strings are simply rejected before parsing.
	 */
	public static float tryParseFloat(String value, float fallback) {
		float result = fallback;

		if (value == null || value.isEmpty() == true) {
			return result;
		}

		try {
			result = Float.parseFloat(value);
		} catch (Exception e) {
		}

		return result;
	}

	public static int tryParseInt(String value, int fallback) {
		int result = fallback;

		if (value == null || value.isEmpty() == true) {
			return result;
		}

		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {
		}

		return result;
	}

	public static long tryParseLong(String value, long fallback) {
		long result = fallback;

		if (value == null || value.isEmpty() == true) {
			return result;
		}

		try {
			result = Long.parseLong(value);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * split treats the separator as a regex and drops trailing empty pieces; any piece that does
	 * not parse becomes 0.
	 */
	public static int[] splitToInts(String str, String split) {
		String[] arr = str.split(split);
		int[] ints = new int[arr.length];

		for (int i = 0; i < arr.length; i++) {
			ints[i] = ParseUtils.tryParseInt(arr[i], 0);
		}

		return ints;
	}

	/**
	 * E.g. 1_2;3 gives [[1, 2], [3]].
	 */
	public static List<int[]> splitToIntArrays(String text) {
		String groupSep = ";";
		String itemSep = "_";
		String[] groups = text.split(groupSep);
		List<int[]> result = new ArrayList<int[]>();

		for (String group : groups) {
			result.add(splitToInts(group, itemSep));
		}

		return result;
	}
}
