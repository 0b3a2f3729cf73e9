/*
 * Turns strings into numbers with a fallback instead of an exception: the parse...Or and
 * tryParse... methods return the caller's default on null or on any parse failure. parseDigits
 * reuses parseIntOr for a trailing run of digits. splitToIntArrays passes each ';' part to
 * splitToInts, which parses every piece with tryParseInt and a default of 0. format pins
 * Locale.ENGLISH, so digits and decimal marks do not follow the device locale.
 */
package com.badlogic.gdx.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ParseHelper {
    //parse string or return defValue
    public static float parseFloatOr(String strNum, float defValue) {
        // Float.parseFloat ignores surrounding spaces, but Integer.parseInt and Long.parseLong do
        // not. So " 5" gives defValue in parseIntOr and parseLongOr.
        if (strNum == null) {
            return defValue;
        }
        try {
            // Float.parseFloat also accepts "NaN" and "Infinity", which come back as those values,
            // not as defValue.
            return Float.parseFloat(strNum);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int parseIntOr(String s, int defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            // Values past the int range fail too: "3000000000" gives defValue.
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long parseLongOr(String s, long defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            // A decimal such as "1.5" is not a long, so it gives defValue.
            return Long.parseLong(s);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String format(String pattern, Object... args) {
        return String.format(Locale.ENGLISH, pattern, args).toString();
    }

    // digits after the last non-digit character, 0 if the string does not end with digits
    public static int parseDigits(String string) {
        String str = string == null ? null : string.trim();
        String number = "";
        if (str != null && !str.equals("")) {
            // Trace for "a12b34": "12" builds up, 'b' clears it, then "34" builds up and parses to
            // 34. For "12ab" the run is cleared and the empty string fails in parseIntOr, giving
            // 0; a run too long for an int also gives 0.
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                    number += str.charAt(i);
                } else if (!number.equals("")) {
                    number = "";
                }
            }
        }
        return parseIntOr(number, 0);
    }

    public static float tryParseFloat(String data, float defaultValue) {
        // Same results as the parse...Or methods. Empty input simply skips the parse attempt.
        if (data != null && !data.isEmpty()) {
            try {
                return Float.parseFloat(data);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    public static int tryParseInt(String data, int defaultValue) {
        if (data != null && !data.isEmpty()) {
            try {
                return Integer.parseInt(data);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    public static long tryParseLong(String data, long defaultValue) {
        if (data != null && !data.isEmpty()) {
            try {
                return Long.parseLong(data);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    public static int[] splitToInts(String data, String splitter) {
        // splitter is a regular expression, and trailing empty parts are dropped: "1__2_" split on
        // "_" gives [1, 0, 2].
        String[] splitted = data.split(splitter);
        int[] ints = new int[splitted.length];
        for (int i = 0; i < splitted.length; i++) {
            ints[i] = tryParseInt(splitted[i], 0);
        }
        return ints;
    }

    public static List<int[]> splitToIntArrays(String data) {
        // Example: "1_2;3" gives [[1, 2], [3]]; an empty string gives one array [0].
        String[] splitted = data.split(";");
        List<int[]> result = new ArrayList<int[]>();
        for (String elem : splitted) {
            result.add(splitToInts(elem, "_"));
        }
        return result;
    }
}
