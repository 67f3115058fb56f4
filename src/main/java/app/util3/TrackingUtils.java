package app.util3;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import analytics.Analytics;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class TrackingUtils {

    /**
     * Appends all points unless a non-empty turn-by-turn route is active. In that case a refusal
     * is spoken and the structure is left unchanged.
     */
    public static void addToTrack(@NonNull ArrayList<TrackedPoint> points, @Nullable Location location) {
        if (SAMove.getTrackingStructure().getTrackingPoints().size() > 0
            && SAMove.getTrackingStructure().isTBTRoute()) {
            Analytics.logEvent("TrackingUtils", "addToTrack, points size:"
                ,points.size());
            AlertUtils.sayResourceWithContext(SAMove.getAppContext(),
                R.string.cannon_add_points_to_turn_by_turn_route);
            return;
        }
        SAMove.getTrackingStructure().addAll(points);
    }

    /**
     * Unlike addToTrack, this refuses whenever the route is turn-by-turn, even if the route is
     * empty.
     */
    public static void addPointToTrack( @NonNull TrackedPoint point) {
        if (SAMove.getTrackingStructure().isTBTRoute()) {
            Analytics.logMessage("TrackingUtils", "addToTrack, point");

            AlertUtils.sayResourceWithContext(SAMove.getAppContext(),
                R.string.cannon_add_points_to_turn_by_turn_route);
            return;
        }
        SAMove.getTrackingStructure().add(point);
    }

    /**
     * Sets every point's distance from location, then marks the points before the chosen start
     * index as approached.
     */
    public static void determineRouteStart(ArrayList<TrackedPoint> points, Location location) {
        Analytics.logEvent("TrackingUtils", "determineRouteStart, points size:"
            ,points.size());
        double minDist = Double.MAX_VALUE;
        int nearest = -1;
        for (int i = 0; i < points.size(); ++i) {
            double distance = LocationUtils.calculateDistance(new Point(location.getLatitude(),
                    location.getLongitude()),
                points.get(i).getPoint());
            points.get(i).getPoint().setDistance(distance);
            // Already approached points are skipped, and <= lets a later point win ties. If all
            // points are approached, nearest stays -1 and minDist stays MAX_VALUE, so the segment
            // search decides.
            if (!points.get(i).isApproached() && distance <= minDist) {
                minDist = distance;
                nearest = i;
            }
        }
        // if closest point is inside approach radius, make it approached and start route on next point
        if (minDist <= PrefsUtils.getInt("approach_radius", 10)) {
            // Moving one past the point inside the radius makes markApproachedPoints include that
            // point too.
            nearest = nearest + 1;
        } else {
            // otherwise, unless the closest point is the last one, start from the nearest segment
            if (nearest < points.size() - 1) {
                nearest = findNearestSegmentIndex();
            }
            // otherwise (when closest point is last) start from the last point
        }
        // A start index of 0 or -1 leaves every point unmarked.
        if (nearest > 0) {
            markApproachedPoints(nearest);
        }
    }

    /**
     * Finds nearest segment in the active route.
     */
    public static int findNearestSegmentIndex() {
        Point userPosition = PrefsUtils.getLastKnownPosition();
        int routeSize = SAMove.getTrackingStructure().getTrackedPointsNotFiltered().size();
        // if route does not exist, there's no nearest segment
        if (routeSize == 0) {
            return -1;
        }
        // if route contains only one point set it as the active
        int nearestPointIndex = -1;
        if (SAMove.getTrackingStructure().getTrackedPointsNotFiltered().size() == 1) {
            return 0;
        }

        TrackedPoint startPoint = null;
        TrackedPoint endPoint = null;

        // previous point of distance finding process is the most recently approached point or the first point
        int firstNotApproachedIndex =
            SAMove.getTrackingStructure().getFirstUnapproachedPointIndex();
        // Example: a first unapproached index of 3 gives 2. The loop then starts at k = 2 with
        // segment 1 to 2.
        firstNotApproachedIndex -= 1;
        if (firstNotApproachedIndex == -1) {
            firstNotApproachedIndex = 0;
        }
        double minDistance = Double.MAX_VALUE;
        double currentDistance = 0;
        // without approached points the search starts at the first full segment
        int iterationStart = 1;
        if (SAMove.getTrackingStructure().getApproachedPoints().size() != 0) {
            iterationStart = firstNotApproachedIndex;
            startPoint = SAMove.getTrackingStructure().getTrackedPointsNotFiltered()
                .get(firstNotApproachedIndex);
            endPoint = SAMove.getTrackingStructure().getTrackedPointsNotFiltered()
                .get(firstNotApproachedIndex + 1);
        }
        for (int k = iterationStart;
             k < SAMove.getTrackingStructure().getTrackedPointsNotFiltered().size(); k++) {
            // A segment that ends at an approached point is skipped.
            if (SAMove.getTrackingStructure().getTrackedPointsNotFiltered().get(k).isApproached()) {
                continue;
            }
            if (k != 0) {
                startPoint =
                    SAMove.getTrackingStructure().getTrackedPointsNotFiltered().get(k - 1);
                endPoint = SAMove.getTrackingStructure().getTrackedPointsNotFiltered().get(k);
            }
            // without a full segment or known position the previous distance is kept
            if (startPoint != null && endPoint != null && userPosition != null) {
                currentDistance = LocationUtils.distanceToSegment(startPoint.getPoint(),
                    endPoint.getPoint(), userPosition);
            }
            // if current distance is the smallest, set current tracker point as nearest
            if (currentDistance <= minDistance) {
                minDistance = currentDistance;
                // With no known position, currentDistance stays 0 and the last k wins the tie.
                nearestPointIndex = k;
            }
        }
        if (nearestPointIndex >= 0) {
            return nearestPointIndex;
        } else {
            return 0;
        }
    }

    /**
     * Marks all points before index {@code start} as approached.
     */
    public static void markApproachedPoints(int start) {
        // A start at or beyond the point count marks nothing, not even earlier points.
        if (start >= SAMove.getTrackingStructure().getTrackingPoints().size()) {
            return;
        }
        // iterate backwards and mark all points to index as approached
        for (int i = start - 1; i >= 0; --i) {
            TrackedPoint currentPoint = SAMove.getTrackingStructure().get(i);
            if (currentPoint != null) {
                currentPoint.setIsApproached(true);
                // Double.MIN_VALUE is the smallest positive double, so approached points read as
                // practically zero distance.
                currentPoint.getPoint().setDistance(Double.MIN_VALUE);
            }
        }
    }
}
