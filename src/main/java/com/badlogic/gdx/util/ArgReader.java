/*
 * Reads optional positional values from a string array and falls back to the caller's default when
 * the index runs past the end or the entry is empty. The numeric readers hand any other entry to
 * ParseUtils, passing the same default along.
 */
package com.badlogic.gdx.util;

public class ArgReader {
    /**
     * An index past the end, or an empty entry, gives defaultValue; otherwise ParseUtils parses it.
     * Negative indexes are not checked.
     */
    public static float getFloat(String[] args, int index, int defaultValue){
        if(index >= args.length)
            return defaultValue;
        if(args[index].isEmpty())
            return defaultValue;

        return ParseUtils.parseFloatOr(args[index], defaultValue);
    }

    public static int getInt(String[] args, int index, int defaultValue){
        if(index >= args.length)
            return defaultValue;
        if(args[index].isEmpty())
            return defaultValue;

        return ParseUtils.parseIntOr(args[index], defaultValue);
    }

    public static long getLong(String[] args, int index, long defaultValue){
        if(index >= args.length)
            return defaultValue;
        if(args[index].isEmpty())
            return defaultValue;

        return ParseUtils.parseLongOr(args[index], defaultValue);
    }

    /**
     * Unlike the numeric readers, an empty entry comes back as is, and an index past the end gives
     * the empty string.
     */
    public static String getString(String[] args, int index){
        if(index >= args.length)
            return "";
        return args[index];
    }
}
