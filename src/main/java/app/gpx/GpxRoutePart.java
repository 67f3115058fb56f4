/*
 * One rte element's points in file order; GpxRoute groups several of these under one name.
 */
package app.gpx;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one rte element.
 */
public class GpxRoutePart {
    private final List<GpxRoutePoint> points = new ArrayList<>();

    public List<GpxRoutePoint> getPoints() {
        return points;
    }

    public void addRoutePoint(GpxRoutePoint point) {
        points.add(point);
    }
}
