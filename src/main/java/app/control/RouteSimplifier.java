/*
 * Reduces a recorded GPS route to its turning points, and merges two point lists by id.
 * simplifyRoute repeatedly calls computeHeadings, which stores in each inner point's turn angle
 * the change of direction there. It then filters in stages: forward by turn angle, by closeness to
 * the start, backward by change of angle, and finally by distance against GPS accuracy until
 * nothing more drops. The first and last points are kept. The user hears a warning when the route
 * has two points or fewer.
 */
package app.control;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import app.util3.LocationUtils;
import app.util3.AlertUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class RouteSimplifier {
    /**
     * Adds to targetRoute each source point whose id it lacks, then sorts targetRoute by ascending
     * id and returns that same list, so the caller's target list is changed in place. A source id
     * seen twice is added once.
     */
    public static ArrayList<Point> mergePoints(ArrayList<Point> sourceRoute, ArrayList<Point> targetRoute) {
        Map<Long, Point> mergedPoints = new HashMap<>();
        for (Point point : targetRoute) {
            mergedPoints.put(point.getId(), point);
        }
        for (Point point : sourceRoute) {
            if (!mergedPoints.containsKey(point.getId())) {
                targetRoute.add(point);
                mergedPoints.put(point.getId(), point);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Collections.sort(targetRoute, Comparator.comparingLong(Point::getId));
        } else {

            Collections.sort(targetRoute, (point1, point2) -> comparePointsByTime(point1, point2));
        }
        return targetRoute;
    }

    private static int comparePointsByTime(Point point1, Point point2) {
        return Long.compare(point1.getId(), point2.getId());
    }

    /**
     * The first pass gives each point but the last the bearing to its successor, converted from
     * atan2 radians to whole degrees 0 to 359. The second pass runs backward so each predecessor
     * still holds its bearing, and replaces bearings with changes: headings 90 then 0 give (0 +
     * 360 - 90) % 360 = 270. The first point keeps its raw bearing.
     */
    private static void computeHeadings(ArrayList<Point> route) {
        Point lastP = null;
        for (int i = 0; i < route.size(); i++) {
            if (lastP != null) {
                route.get(i - 1).setTurnAngle(((int) (Math.atan2(route.get(i).getLongitude() - lastP.getLongitude(), route.get(i).getLatitude() - lastP.getLatitude()) * 57.29577951308232) + 360) % 360);
            }

            lastP = route.get(i);
        }

        for (int i = route.size() - 1; i > 0; i--) {
            Point p0 = route.get(i - 1);
            Point p1 = route.get(i);
            p1.setTurnAngle((p1.getTurnAngle() + 360 - p0.getTurnAngle()) % 360);
        }
    }

    public static ArrayList<Point> simplifyRoute(ArrayList<Point> points) {
        ArrayList<Point> result = new ArrayList<>();

        if (points.size() == 0) {
            return result;
        }
        computeHeadings(points);
        result.add(points.get(0)); //zawsze 1 punkt i zawsze ostatni punkt
        // Tests points 1 through size-3 against the MIN_TURN_ANGLE preference, default 15.
        for (int i = 2; i < points.size() - 1; i++) {
            Point point = points.get(i - 1);
            // zapamiętaj kąt z poprzedniego
            if (Math.abs(point.getTurnAngle()) >= PrefsUtils.getInt("MIN_TURN_ANGLE", 15)) {
                result.add(point);
            }
        }

        // Two or fewer points cannot be simplified; the original list is returned.
        if (points.size() <= 2) {
            AlertUtils.sayMessageWithContext(SAMove.getAppContext(), SAMove.getString2(R.string.gps_track_not_enough));
            return points;
        }

        if (result.size() <= 1) {
            AlertUtils.sayMessageWithContext(SAMove.getAppContext(), SAMove.getString2(R.string.gps_track_not_enough));
            return points;
        }
        // skoro tu doszliśmy, to result ma conajmniej 2 elementy
        if (LocationUtils.calculateDistance(result.get(0), result.get(1)) < 10) {
            // The first kept turn is dropped when it lies less than 10, in LocationUtils distance
            // units, from the start.
            result.remove(1);
        }
        result.add(points.get(points.size() - 1));

        computeHeadings(result);

        // kolejne sito na kąty - tym razem od końca
        if (result.size() > 2) {
            // Walks backward, keeping a point when its turn angle differs from the following
            // point's by at least the threshold, and inserting at the front so order is preserved.
            ArrayList<Point> r2 = new ArrayList<>();
            r2.add(result.get(result.size() - 1)); //dodaj ostatni
            for (int i = result.size() - 2; i > 0; i--) {
                Point point = result.get(i);
                // zapamiętaj kąt z poprzedniego
                if (Math.abs(result.get(i + 1).getTurnAngle() - point.getTurnAngle()) >= PrefsUtils.getInt("MIN_TURN_ANGLE", 15)) {
                    // na początek zapamiętaj co ostatnie
                    r2.add(0, point);
                }
            }

            if (!r2.get(0).equals(result.get(0))) {
                r2.add(0, result.get(0));
            }

            result = r2;
        }

        // Repeats until a pass drops nothing. Every pass that sets c leaves a point out of r3, so
        // the list shrinks and the loop ends.
        if (result.size() > 2) {
            boolean c = true;
            while (c) {
                ArrayList<Point> r3 = new ArrayList<>();
                r3.add(result.get(0));

                computeHeadings(result);
                c = false;
                for (int i = 1; i < result.size() - 1; i++) {
                    Point p = result.get(i);
                    // dodaj jak jeszcze odległości między trzema jest okej
                    Point lastP = r3.get(r3.size() - 1);
                    double d = LocationUtils.calculateDistance(lastP, p);
                    // The distance needed is twice the larger accuracy, with a floor of 10:
                    // accuracies 4 and 6 need 20, while 15 and 3 need 30.
                    if (!p.isSignificantTurn() || d < Math.max(Math.max(p.getAccuracy(), lastP.getAccuracy()), 10) * 2) {
                        c = true;
                    } else {
                        r3.add(p);
                    }
                }

                if (!r3.get(r3.size() - 1).equals(result.get(result.size() - 1))) {
                    r3.add(result.get(result.size() - 1));
                }

                result = r3;
            }
        }

        computeHeadings(result);
        if (result.size() <= 2) {
            AlertUtils.sayMessageWithContext(SAMove.getAppContext(), SAMove.getString2(R.string.gps_track_not_enough));
        }
        return result;
    }
}
