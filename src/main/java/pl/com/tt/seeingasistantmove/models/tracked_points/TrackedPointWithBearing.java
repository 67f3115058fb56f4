/*
 * Pairs a tracked point with a bearing. The copy constructor makes a new TrackedPoint that shares
 * the Point and copies only the alarmed and approached flags, so the other two flags start false.
 */
package pl.com.tt.seeingasistantmove.models.tracked_points;

public class TrackedPointWithBearing {
    public TrackedPoint mPoint;
    public double bearing;

    public TrackedPointWithBearing(TrackedPointWithBearing trackedPointWithBearing) {
        this.mPoint = new TrackedPoint(trackedPointWithBearing.mPoint.getPoint(),
                trackedPointWithBearing.mPoint.isAlarmed(),
                trackedPointWithBearing.mPoint.isApproached());
        this.bearing = trackedPointWithBearing.bearing;
    }

    public TrackedPointWithBearing() {
    }
}
