/*
 * Exposes static max, min, clamp, range, pair and comparison helpers, each of which passes its
 * arguments unchanged to the same-named static method on MathUtilBase and returns that result.
 */
package app.mathutil;

import app.numbers.NumberSource;

/**
 * Final and stateless, so callers reach these helpers only through the static methods and no
 * subclass can add to them.
 */
public final class MathUtil extends MathUtilBase {
    public static int maxInt(int val1, int val2) {
        return MathUtilBase.maxInt(val1, val2);
    }

    public static long maxLong(long val1, long val2) {
        return MathUtilBase.maxLong(val1, val2);
    }

    public static int minInt(int val1, int val2) {
        return MathUtilBase.minInt(val1, val2);
    }

    public static long minLong(long val1, long val2) {
        return MathUtilBase.minLong(val1, val2);
    }

    public static int clampInt(int val, int min, int max) {
        return MathUtilBase.clampInt(val, min, max);
    }

    public static NumberRange newRange(int begin, int end) {
        return MathUtilBase.newRange(begin, end);
    }

    public static int compareWith(NumberPair a, NumberSource b) {
        return MathUtilBase.compareWith(a, b);
    }

    public static NumberPair newPair(int a, int b) {
        return MathUtilBase.newPair(a, b);
    }
}
