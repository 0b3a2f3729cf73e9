/*
 * Reads positional fields from a string array with fallbacks. An index past the end, or an empty
 * entry, gives the default. Otherwise ParseUtils parses the entry, with the same default as its
 * fallback.
 */
package com.badlogic.gdx.util;

public class ArgParser {
    /**
     * 解析数组中的 float 值，如果索引超出范围或值为空则返回默认值
     */
    public static float getFloat(String[] array, int index, int i) {
        // Negative indexes are not checked and throw on array access. A null entry throws at
        // isEmpty.
        if (index >= array.length) {
            // The int default is widened to float.
            return i;
        }

        if (array[index].isEmpty()) {
            return i;
        }

        return ParseUtils.parseFloatOr(array[index], i);
    }

    /**
     * 解析数组中的 int 值，如果索引超出范围或值为空则返回默认值
     */
    public static int getInt(String[] array, int index, int i) {
        if (index >= array.length) {
            return i;
        }

        if (array[index].isEmpty()) {
            return i;
        }

        return ParseUtils.parseIntOr(array[index], i);
    }

    /**
     * 解析数组中的 long 值，如果索引超出范围或值为空则返回默认值
     */
    public static long getLong(String[] array, int index, long i) {
        if (index >= array.length) {
            return i;
        }

        if (array[index].isEmpty()) {
            return i;
        }

        return ParseUtils.parseLongOr(array[index], i);
    }

    /**
     * 获取数组中指定索引的字符串值，如果索引超出范围则返回空字符串
     */
    public static String getString(String[] array, int index) {
        if (index >= array.length) {
            return "";
        }

        // An empty entry is returned as it is.
        return array[index];
    }
}
