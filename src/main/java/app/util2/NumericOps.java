/*
 * Static helpers that wrap Math.min and Math.max for int and long, clamp a value into bounds, and
 * build or shift the Interval and Range value objects.
 */
package app.util2;

public class NumericOps {
    public static int minInt(int a, int b) {
        return Math.min(a, b);
    }

    public static long minLong(long a, long b) {
        return Math.min(a, b);
    }

    public static int maxInt(int a, int b) {
        return Math.max(a, b);
    }

    public static long maxLong(long a, long b) {
        return Math.max(a, b);
    }

    /**
     * value limited to min..max: below min gives min, above max gives max.
     */
    public static int clampInt(int value, int min, int max) {
        // The inner max first lifts value to at least min, so when min exceeds max the result is
        // always max: clampInt(5, 10, 3) gives 3.
        return Math.min(Math.max(value, min), max);
    }

    public static long clampLong(long value, long min, long max) {
        return Math.min(Math.max(value, min), max);
    }

    public static Interval createInterval(int start, int end) {
        return new Interval(start, end);
    }

    /**
     * Both ends moved by offset: 2..5 shifted by 3 gives 5..8.
     */
    public static Interval shiftInterval(Interval interval, int offset) {
        // Plain int addition, which wraps on overflow; a new Interval is returned and the given
        // one is left as it was.
        return new Interval(interval.start + offset, interval.end + offset);
    }

    public static Range createRange(int offset, int size) {
        return new Range(offset, size);
    }
}
