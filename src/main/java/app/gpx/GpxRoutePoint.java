/*
 * A GpxPoint kept inside a GpxRoutePart; it adds nothing else.
 */
package app.gpx;

/**
 * A rtept element.
 */
public class GpxRoutePoint extends GpxPoint {

    public GpxRoutePoint(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
