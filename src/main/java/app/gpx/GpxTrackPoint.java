/*
 * A GpxPoint stored in a GpxTrack's single point list.
 */
package app.gpx;

/**
 * A trkpt element.
 */
public class GpxTrackPoint extends GpxPoint {

    public GpxTrackPoint(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
