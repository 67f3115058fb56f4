/*
 * Static helpers for int and long minimum, maximum and clamping and for building and shifting
 * Interval and Range values. Each method forwards its arguments unchanged to the same-named static
 * method in NumericOps and returns that result, so the behaviour, including argument order and
 * limits, comes from NumericOps.
 */
package app.util2;

import org.jetbrains.annotations.NotNull;

public final class MathUtils extends NumericOps {

    public static int minInt(int a, int b) {
        return NumericOps.minInt(a, b);
    }

    public static long minLong(long a, long b) {
        return NumericOps.minLong(a, b);
    }

    public static int maxInt(int a, int b) {
        return NumericOps.maxInt(a, b);
    }

    public static long maxLong(long a, long b) {
        return NumericOps.maxLong(a, b);
    }

    public static int clampInt(int value, int min, int max) {
        return NumericOps.clampInt(value, min, max);
    }

    public static long clampLong(long value, long min, long max) {
        return NumericOps.clampLong(value, min, max);
    }

    /**
     * The NotNull annotation marks the forwarded result as non-null, but this method adds no check
     * of its own.
     */
    @NotNull
    public static Interval createInterval(int start, int end) {
        return NumericOps.createInterval(start, end);
    }

    @NotNull
    public static Interval shiftInterval(@NotNull Interval interval, int offset) {
        return NumericOps.shiftInterval(interval, offset);
    }

    @NotNull
    public static Range createRange(int offset, int size) {
        return NumericOps.createRange(offset, size);
    }
}
