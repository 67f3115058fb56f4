/*
 * Exposes three static conversions, double to double, double to int and float to int, each
 * delegating to BaseConversions.
 */
package app.convert;

public final class Conversions extends BaseConversions {
    public static double toDouble(double value) {
        return BaseConversions.convertToDouble(value);
    }

    public static int toInt(double value) {
        return BaseConversions.convertToInt(value);
    }

    public static int floatToInt(float value) {
        return BaseConversions.convertFloatToInt(value);
    }
}
