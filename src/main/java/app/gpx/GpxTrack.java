package app.gpx;

import java.util.ArrayList;
import java.util.List;

/**
 * A trk element. The points of all its segments are kept in one list, in file order.
 */
public class GpxTrack {
    private String name;
    private final List<GpxTrackPoint> points = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GpxTrackPoint> getPoints() {
        return points;
    }

    public void addTrackPoint(GpxTrackPoint point) {
        points.add(point);
    }
}
