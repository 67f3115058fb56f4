/*
 * Holds a latitude, a longitude and a fixed flag, read back through getMin, getMax and isRequired
 * respectively; only the constructors set them.
 */
package pl.com.tt.seeingasistantmove.dialoges;

public class GeoPoint2 {
    private double latitude;
    private double longitude;
    private boolean fixed;

    /**
     * Latitude and longitude stay at 0.0 here.
     */
    public GeoPoint2(boolean fixed) {
        this.fixed = fixed;
    }

    public double getMin() {
        return latitude;
    }

    public double getMax() {
        return longitude;
    }

    public boolean isRequired() {
        return fixed;
    }

    /**
     * Points built from coordinates alone are never fixed.
     */
    public GeoPoint2(double latitude, double longitude) {
        this.fixed = false;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoPoint2(boolean fixed, double latitude, double longitude) {
        this.fixed = fixed;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
