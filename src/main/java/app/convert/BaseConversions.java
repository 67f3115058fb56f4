package app.convert;

/**
 * Java's own primitive conversions: a cast to int drops the fraction.
 */
public class BaseConversions {
    public static double convertToDouble(double value) {
        return value;
    }

    public static int convertToInt(double value) {
        return (int) value;
    }

    public static int convertFloatToInt(float value) {
        return (int) value;
    }
}
