/*
 * Holder for one GPX position; coordinates are fixed at construction and never null, while the
 * name stays null until setName and GpxWriter omits it when empty.
 */
package app.gpx;

/**
 * A position of a GPX document with an optional name.
 */
public class GpxPoint {
    private final Double latitude;
    private final Double longitude;
    private String name;

    public GpxPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
