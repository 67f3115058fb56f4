/*
 * Geographic helpers: great-circle bearings, distances in metres, point-to-segment distances,
 * bounding boxes and field-of-view filtering. They also turn bearings and distances into
 * announcement text that depends on stored preferences, the LocationTracker singleton's
 * getSpeedThreshold value and MainActivity's last bearing. HeadingRange turns a bearing into a
 * start and end window that isPointInFov tests against, and calculate() must run before that
 * window is read. The tracked-point getters check that the shared tracking structure is not empty
 * before asking it for a point.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import analytics.Analytics;
import app.location2.LocationTracker;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.models.osm.IntersectionDirection;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class LocationUtils {

    /**
     * Angular range around a bearing, shifted by an offset when it wraps past 360 degrees.
     */
    @SuppressWarnings("unused")
    public static class HeadingRange {
        private final double maxAngle = 90.0f;
        private final double bearing;
        /**
         * start, end and offset stay 0 until calculate() fills them in.
         */
        private double start;
        private double end;
        private double offset;
        /**
         * The type allows null, but calculate() unboxes this value in monitor mode, so it must be
         * non-null there.
         */
        @Nullable
        private Boolean reversed;
        private boolean monitorMode;
        private String prefsKey;

        public HeadingRange(double bearing, boolean monitorMode,
            String prefsKey) {
            this.bearing = bearing;
            this.monitorMode = monitorMode;
            this.prefsKey = prefsKey;
            this.reversed = false;
        }

        @SuppressWarnings("unused")
        public HeadingRange(double bearing, boolean monitorMode, String prefsKey, Boolean reversed) {
            this.bearing = bearing;
            this.monitorMode = monitorMode;
            this.prefsKey = prefsKey;
            this.reversed = reversed;
        }

        /**
         * Returns start, the lower bound of the computed window, which isPointInFov compares
         * against.
         */
        public double getMaxAngle() {
            return start;
        }

        public double getOffset() {
            return offset;
        }

        public double getEnd() {
            return end;
        }

        public HeadingRange calculate() {
            double currentMaxAngle;
            // Half-width of the window depends on the mode. Reversed monitor mode uses 180
            // degrees. Plain monitor mode uses half the stored preference with integer division,
            // so 90 gives 45 and the default 360 gives 180. Any other case uses 45.
            if (monitorMode) {
                if (reversed) {
                    currentMaxAngle = 90 * 2;
                } else {
                    //noinspection PointlessArithmeticExpression
                    currentMaxAngle = PrefsUtils.getInt(prefsKey, 90 * 4) / 2;
                }
            } else {
                currentMaxAngle = 45.0;
            }
            // Both ends are wrapped into 0 to 360. For bearing 100 and half-width 45, this gives
            // start 55, end 145 and no offset.
            start = (bearing - currentMaxAngle) < 0 ? ( (bearing - currentMaxAngle) + 360)
                : bearing - currentMaxAngle;
            end = bearing + currentMaxAngle;
            if (end > 360) {
                end = end - 360;
            }
            offset = 0;
            // When the window crosses north, end falls at or below start, so the whole window is
            // shifted up by offset to begin at 0. For bearing 10 and half-width 45: start 325, end
            // 55, offset 35, giving 0 to 90. A half-width of 180 makes start equal end, which
            // becomes the full 0 to 360.
            if (end <= start) {
                offset = 360 - start;
                start = 0;
                end = end + offset;
            }
            return this;
        }
    }

    /**
     * Sets each point's distance in metres from the given position, changing the points in place.
     */
    public static void addDistanceToPoints(ArrayList<Point> points,
        double latitude, double longitude) {
        Analytics.logDetails("LocationUtils, addDistanceToPoints", "points size:", points.size());
        Point p = new Point(latitude, longitude);
        for (int i = 0; i < points.size(); i++) {
            points.get(i).setDistance(calculateDistance(p, points.get(i)));
        }
    }

    public static void addDistanceAndFilterInFov(ArrayList<Point> points,
        double latitude, double longitude, double bearing) {
        Analytics.logDetails("LocationUtils, addDistanceToPointsAndRemovePointsOutsideOfFOV", "points size:", points.size());
        // A bearing of exactly -1 empties the list instead of filtering it.
        if (bearing == -1) {
            points.clear();
        } else {
            LocationUtils.HeadingRange range;
            Point userPoint = new Point(latitude, longitude);
            // The window width comes from the monitor_angle preference, in monitor mode without
            // reversal.
            range = new LocationUtils.HeadingRange(bearing, true, "monitor_angle").calculate();
            // Walks backwards so that remove(i) only shifts elements already visited. Points that
            // stay in the list get their distance set.
            for (int i = points.size() - 1; i >= 0; i--) {
                if (isPointInFov(userPoint, points.get(i), range)) {
                    points.get(i).setDistance(calculateDistance(userPoint, points.get(i)));
                } else {
                    points.remove(i);
                }
            }
        }
    }

    /**
     * Initial great-circle bearing from a to b, in degrees clockwise from north.
     */
    public static double calculateBearing(
        @NonNull Point a, @NonNull Point b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double lon1 = Math.toRadians(a.getLongitude());
        double lon2 = Math.toRadians(b.getLongitude());

        double y = Math.sin(lon2 - lon1) * Math.cos(lat2);
        double x =
            Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(
                (lon2 - lon1));

        // atan2 gives -180 to 180 degrees. Adding 360 and taking the remainder maps this to 0 to
        // 360, and the result is rounded to one decimal. A point due east on the equator yields
        // 90.0, and 359.96 rounds up to 360.0.
        return (Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360 * 10.0) / 10.0);
    }

    /**
     * Returns, in order, the west longitude, north latitude, east longitude and south latitude of
     * a box reaching R metres from the centre in each direction.
     */
    public static double[] calculateBoundingBoxPoints(double R, double lat, double lon) {

        double[] bb = new double[4];

        double[][] points = new double[4][2];

        {
            double lon1 = 0;
            double latr = Math.toRadians(lat);
            // Applies the destination-point formula for headings 0, 90, 180 and 270. R is divided
            // by 6.371E06, the mean Earth radius in metres, to get the angular distance. The
            // results are stored as points[0] north, [1] east, [2] south and [3] west.
            for (int i = 0; i < 4; i++) {
                double lonr = Math.toRadians(lon1);
                double lat2r =
                    Math.asin(Math.sin(latr) * Math.cos(R / 6.371E06) + Math.cos(latr)
                        * Math.sin(R / 6.371E06) * Math.cos(lonr));
                double lon2r = Math.toRadians(lon) + Math.atan2(Math.sin(lonr) * Math.sin(R / 6.371E06)
                    * Math.cos(latr), Math.cos(R / 6.371E06) - Math.sin(latr) * Math.sin(lat2r));
                points[i][0] = Math.toDegrees(lat2r);
                points[i][1] = Math.toDegrees(lon2r);
                lon1 += 90;
            }
        }
        bb[0] = points[3][1];

        bb[1] = points[0][0];

        bb[2] = points[1][1];

        bb[3] = points[2][0];
        Analytics.logValue("LocationUtils, calculateBoundingBoxPoints", bb);
        return bb;
    }

    /**
     * Calculates distance between two points.
     */
    public static double calculateDistance(@Nullable Point a, @Nullable Point b) {
        // A missing point yields Double.MAX_VALUE, so it compares as farther than any real
        // distance.
        if (a == null || b == null) {
            return Double.MAX_VALUE;
        }
        // Location.distanceBetween writes the ellipsoidal distance in metres into result[0] as a
        // float.
        float[] result = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(),
            b.getLongitude(), result);
        return result[0];
    }

    /**
     * Calculates distance from point to a line between lineA and lineB.
     */
    public static double distanceToSegment(Point lineA, Point lineB, Point point) {
        // Projects the point onto the segment by treating latitude and longitude as flat
        // coordinates. t is the position along the segment: 0 at lineA and 1 at lineB.
        Point p1 =
            new Point(point.getLatitude() - lineA.getLatitude(), point.getLongitude() - lineA.getLongitude());
        Point p2 =
            new Point(lineB.getLatitude() - lineA.getLatitude(), lineB.getLongitude() - lineA.getLongitude());
        double t =
            (p1.getLatitude() * p2.getLatitude() + p1.getLongitude() * p2.getLongitude())
                / (p2.getLatitude() * p2.getLatitude() + p2.getLongitude() * p2.getLongitude());
        double nearestX;
        double nearestY;
        // A zero-length segment would make t NaN, which fails both comparisons, so the explicit
        // length check sends it to lineA. For A(0,0), B(0,2) and point (1,1), t is 0.5 and the
        // nearest point is (0,1).
        if (t < 0 || p2.getLatitude() * p2.getLatitude() + p2.getLongitude() * p2.getLongitude() == 0) {
            nearestX = lineA.getLatitude();
            nearestY = lineA.getLongitude();
        } else if (t > 1) {
            nearestX = lineB.getLatitude();
            nearestY = lineB.getLongitude();
        } else {
            nearestX = lineA.getLatitude() + t * p2.getLatitude();
            nearestY = lineA.getLongitude() + t * p2.getLongitude();
        }
        Point nearestPoint = new Point(nearestX, nearestY);
        Point lineAPoint = new Point(lineA);
        Point lineBPoint = new Point(lineB);
        // All three distances are geodesic. Taking the minimum with both endpoints keeps the
        // result no larger than the distance to the nearer endpoint, even though the projection is
        // planar.
        return Math.min(LocationUtils.calculateDistance(point, lineAPoint),
            Math.min(LocationUtils.calculateDistance(point, lineBPoint),
                LocationUtils.calculateDistance(point, nearestPoint)));
    }

    /**
     * Clockwise difference, in 0 to 360, from the tracker's getSpeedThreshold value to bearing.
     * Reference 350 and bearing 10 give 10 + 10 = 20. Reference 10 and bearing 350 give 340. Equal
     * values give 0.
     */
    public static double calculateBearingDifference(double bearing, LocationTracker instance) {
        double referenceBearing = instance.getSpeedThreshold();
        double diff = 0;
        if (referenceBearing < bearing) {
            diff = 0 + bearing - referenceBearing;
        } else if (referenceBearing > bearing) {
            diff = bearing + (360 - referenceBearing);
        }
        return diff;
    }

    public static String getDirectionAnnouncement(boolean explorationMode, double bearing) {
        LocationTracker instance = LocationTracker.getInstance();

        // Announcement types: 0 clock position, 1 compass direction, 2 degrees with side, 3
        // nothing, 4 intersection-style. The stored preferences default to 1, and any other value
        // gives an empty string.
        int announcementTypeHeading;

        if (explorationMode) {
            // exploration mode always announces degrees
            announcementTypeHeading = 2;
        } else {
            // The motion preference is used unless getSpeedThreshold returns 999.0 or -1.0, in
            // which case the idle preference is read.
            if (instance.getSpeedThreshold() != 999.0
                && instance.getSpeedThreshold() != -1.0) {
                announcementTypeHeading = PrefsUtils.getInt("ANNOUNCEMENTS_IN_MOTION", 1);
            } else {
                announcementTypeHeading = PrefsUtils.getInt("ANNOUNCEMENTS_IN_IDLE", 1);
            }
        }

        String geographicalName;

        switch (announcementTypeHeading) {
            case 0: // clock positions
                // Needs 12 entries in hour_directions. A difference outside 0 to 360 gives -1 and
                // an empty result.
                int pos = getHourDirectionPosition(calculateBearingDifference(bearing, instance));
                if (pos != -1) {

                    geographicalName = SAMove.getAppContext().getResources().getStringArray(R.array.hour_directions)[pos];
                } else {
                    geographicalName = "";
                }
                break;
            case 1: // compass directions
                // getGeographicalDirectionPosition returns 0 to 7 for bearings from 0 to 360, so
                // the directions array needs eight entries.
                geographicalName =
                    SAMove.getAppContext().getResources().getStringArray(R.array.directions)[getGeographicalDirectionPosition(
                        bearing)];
                break;
            case 2: // degrees with side
                String frontMessage = SAMove.getString2(R.string.msg_front);

                String backMessage = SAMove.getString2(R.string.msg_back);

                String leftMessage = SAMove.getString2(R.string.msg_left);

                String rightMessage = SAMove.getString2(R.string.msg_right);

                String degreeMessage = SAMove.getString2(R.string.msg_degrees);
                // Orientation relative to the last bearing is folded into -180 to 180. Bearing 30
                // with last bearing 300 gives 90, announced as right. Bearing 300 with last
                // bearing 30 gives 270, which becomes -90, announced as left.
                double orientation =
                    bearing - MainActivity.getLastBearing();
                if (orientation < 0) {
                    orientation += 360;
                }
                if (orientation > 360) {
                    orientation -= 360;
                }
                if (orientation > 180) {
                    orientation = -(180 - (orientation - 180));
                }

                // Front and back are tested on the unrounded value, so 0.3 is announced as 0
                // degrees right.
                if (orientation == 0) {
                    geographicalName = Math.round(orientation) + " "
                        + degreeMessage + " " + frontMessage;
                } else if (orientation == 180) {
                    geographicalName = Math.round(orientation) + " "
                        + degreeMessage + " " + backMessage;
                } else if (orientation > 0) {
                    geographicalName = Math.round(orientation) + " "
                        + degreeMessage + " " + rightMessage;
                } else {
                    geographicalName = Math.round(Math.abs(orientation)) + " "
                        + degreeMessage + " " + leftMessage;
                }
                break;
            case 3: // no announcement
                geographicalName = "";
                break;
            case 4: // intersection-style direction
                // Uses the same folding as case 2, then buckets the result with
                // getIntersectionDirection.
                double orientation2 =
                    bearing - MainActivity.getLastBearing();
                if (orientation2 < 0) {
                    orientation2 += 360;
                }
                if (orientation2 > 360) {
                    orientation2 -= 360;
                }
                if (orientation2 > 180) {
                    orientation2 = -(180 - (orientation2 - 180));
                }
                geographicalName = getIntersectionDirection(orientation2).getDirection();
                break;
            default:
                geographicalName = "";
                break;
        }
        Analytics.logDetails("LocationUtils, calculateBoundingBoxPoints", geographicalName, "explorationMode:", explorationMode, "bearing:", bearing);
        return geographicalName;
    }

    /**
     * Gets text describing direction from point a to b.
     */
    public static String getDirectionText(@NonNull Point a, @NonNull Point b) {
        return getDirectionTextWithMode(a, b, false);
    }

    public static String getDirectionTextWithMode(
        @NonNull Point a, @NonNull Point b, boolean explorationMode) {
        double bearing = calculateBearing(a, b);
        return getDirectionAnnouncement(explorationMode, bearing);
    }

    @SuppressLint("DefaultLocale")
    public static String getDistanceText(double distance) {
        // The curent_metrics_system preference picks the units: 0 metric, 1 yards and miles, 2
        // feet and miles. Any other value returns an empty string.
        String distanceString1 = "";
        switch (PrefsUtils.getInt("curent_metrics_system", 0)) {
            case 0:
                // Above 999 m the value is shown in kilometres, with no decimals when it rounds to
                // a whole number at two decimals: 2000 gives 2 km and 1500 gives 1.50 km. Below
                // that, metres are truncated, so 999.9 gives 999 m. String.format uses the default
                // locale, so the decimal separator follows the device.
                if (distance > 999) {
                    double kilometers = distance / 1000;
                    if (Math.round(kilometers * 100) / 100.0 % 1.0 == 0) {
                        distanceString1 = String.format("%.0f ", kilometers) + SAMove.getString2(R.string.km);
                    } else {
                        distanceString1 = String.format("%.2f ", kilometers) + SAMove.getString2(R.string.km);
                    }
                } else {
                    distanceString1 = ((long) distance) + " " + SAMove.getString2(R.string.string_meters);
                }
                break;
            case 2:
                // Metres become feet. Above 5279 feet, the value is shown in miles of 5280 feet.
                distance = distance * 3.2808399;
                if (distance > 5279) {
                    if (Math.round(distance / 5280 * 100) / 100.0 % 1.0 == 0) {
                        distanceString1 = String.format("%.0f ", (float) distance / 5280f) + SAMove.getString2(R.string.string_miles);
                    } else {
                        distanceString1 = String.format("%.2f ", (float) distance / 5280f) + SAMove.getString2(R.string.string_miles);
                    }
                } else {
                    distanceString1 = ((long) distance) + " " + SAMove.getString2(R.string.string_feets);
                }
                break;
            case 1:
                // Metres become yards. Above 880 yards, half a mile, the value is shown in miles
                // of 1760 yards.
                distance = distance * 1.0936;
                if (distance > 880) {
                    if (Math.round(distance / 1760 * 100) / 100.0 % 1.0 == 0) {
                        distanceString1 = String.format("%.0f ", (float) distance / 1760f) + SAMove.getString2(R.string.string_miles);
                    } else {
                        distanceString1 = String.format("%.2f ", (float) distance / 1760f) + SAMove.getString2(R.string.string_miles);
                    }
                } else {
                    distanceString1 = ((long) distance) + " " + SAMove.getString2(R.string.string_yards);
                }
                break;
            default:
                break;
        }
        // For imperial units the logged distance is the converted value, not metres.
        Analytics.logDetails("LocationUtils, getDistanceText", distanceString1, "distance:", distance);
        return distanceString1;
    }

    public static String getDistanceTextToPoint(Point point) {
        return getDistanceText(point.getDistance());
    }

    /**
     * Divides the circle into eight 45-degree sectors centred on 0, 45, 90 and so on. For example,
     * 100 gives (100 + 22.5) / 45 = 2.7, cast to 2. Bearings of 337.5 and above wrap to sector 0.
     */
    public static int getGeographicalDirectionPosition(double orientation) {
        if (orientation + 22.5 >= 360) {
            return 0;
        } else {
            int pos = (int) ((orientation + 22.5) / 45f);
            Analytics.logValue("LocationUtils, getGeographicalDirectionNameStringPosition", pos);
            return pos;
        }
    }

    /**
     * Calculates clock hour direction like "2" o'clock, "4" o'clock.
     *
     * @return "-1" if the orientation is unknown and "[0-11]" otherwise.
     */
    public static int getHourDirectionPosition(double bearingDifference) {
        int position = -1;
        if (bearingDifference >= 0 && bearingDifference <= 360) {
            // 0.03333 approximates 1/30, one clock hour per 30 degrees. 95 gives 3.17, rounded to
            // 3. 350 gives 11.67, rounded to 12 and then folded to 0.
            position = (int) Math.round(bearingDifference * 0.03333);
            if (position == 12) {
                position = 0;
            }
        }
        return position;
    }

    /**
     * Buckets the size of a signed relative angle, with the sign choosing right or left. Up to
     * 22.5 degrees is straight, 22.5 to 67.5 is slightly, 67.5 to 112.5 is plain right or left,
     * and 112.5 to 167.5 is sharply. Anything beyond gives an empty direction with code 0.
     */
    public static IntersectionDirection getIntersectionDirection(double orientation) {
        boolean orientationPositive;

        if (orientation < 0) {
            orientationPositive = false;
        } else {
            orientationPositive = true;
        }

        orientation = Math.abs(orientation);

        // Angles of exactly 67.5 and 112.5 land in the plain right or left branch, because it is
        // tested before the slight and sharp ranges.
        if (orientation <= 67.5f / 3) {
            return new IntersectionDirection(
                SAMove.getString2(R.string.straight),
                1);
        } else if (orientation >= 67.5f && orientation <= 112.5f) {
            if (orientationPositive) {
                return new IntersectionDirection(
                    SAMove.getString2(R.string.on_the_right),
                    3);
            } else {
                return new IntersectionDirection(
                    SAMove.getString2(R.string.on_the_left),
                    6);
            }
        } else if (orientation >= 22.5f && orientation <= 67.5f) {
            if (orientationPositive) {
                return new IntersectionDirection(
                    SAMove.getString2(R.string.sigthly_right),
                    4);
            } else {
                return new IntersectionDirection(
                    SAMove.getString2(R.string.sightly_left),
                    7);
            }
        } else if (orientation >= 112.5f && orientation <= 167.5f) {

            if (orientationPositive) {
                return new IntersectionDirection(
                    SAMove.getString2(R.string.sharply_right),
                    2);
            } else {
                return new IntersectionDirection(
                    SAMove.getString2(R.string.sharply_left),
                    5);
            }
        } else {
            return new IntersectionDirection("", 0);
        }
    }

    public static String getDirectionBetween(@NonNull Point userLocation, @NonNull Point point) {
        // StreetDescriber turns the absolute bearing into a relative angle before it is bucketed.
        double angle = StreetDescriber.INSTANCE.relativeBearing(calculateBearing(userLocation, point));
        return getIntersectionDirection(angle).getDirection();
    }

    /**
     * Returns next tracked point, or null when nothing is tracked.
     */
    @Nullable
    public static TrackedPoint getNextTrackedPoint() {
        // Checking the size first means the tracking structure is never asked for a next point
        // while it holds none.
        if (SAMove.getTrackingStructure().getSize() == 0) {
            return null;
        }
        return SAMove.getTrackingStructure().getNextTrackedPoint();
    }

    /**
     * Returns next tracked point with offset 1, or null when nothing is tracked.
     */
    @Nullable
    public static TrackedPoint getNextTrackedPointWithOffset() {
        if (SAMove.getTrackingStructure().getSize() == 0) {
            return null;
        }
        return SAMove.getTrackingStructure().getNextTrackedPoint(1, false);
    }

    public static boolean isPointInFov(Point userPoint, Point point, HeadingRange range) {
        // Adds the range's offset and wraps, matching the shift that calculate() applied. With
        // window 0 to 90 and offset 35, a bearing of 350 becomes 25 and passes, while 100 becomes
        // 135 and fails.
        double angle = calculateBearing(userPoint, point) + range.getOffset();
        if (angle > 360) {
            angle -= 360;
        }
        return range.getMaxAngle() <= angle && angle <= range.getEnd();
    }
}
