package app.math;

public final class PowerOfTwoUtil {
    private PowerOfTwoUtil() {
    }

    /**
     * The smallest power of two not below value: 100 gives 128, 128 gives 128, 1 gives 1.
     */
    public static int roundToPowerOfTwo(int value) {
        return 1 << (32 - Integer.numberOfLeadingZeros(value - 1));
    }
}
