package app.copying;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.foursquare.FSAppPoint;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPointWithBearing;

/**
 * Makes copies for filtered lists, so that changes to a copy do not reach the source list.
 */
public class PointCopier {

    public Point copyPoint(Point point) {
        return new Point(point);
    }

    public FSAppPoint copyFsPoint(FSAppPoint point) {
        return new FSAppPoint(new Point(point.getPoint()), point.getVenue());
    }

    public TrackedPointWithBearing copy(TrackedPointWithBearing point) {
        return new TrackedPointWithBearing(point);
    }

    public ArrayList<Integer> copy(ArrayList<Integer> values) {
        return new ArrayList<>(values);
    }
}
