/*
 * A standalone GpxPoint; GpxWriter writes each as wpt.
 */
package app.gpx;

/**
 * A wpt element.
 */
public class GpxWaypoint extends GpxPoint {

    public GpxWaypoint(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
