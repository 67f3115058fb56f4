package nearby;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;

import app.osm2.NominatimClient;
import app.util3.LocationUtils;

import pl.com.tt.seeingasistantmove.db.model.Point;

/**
 * Finds the named OSM places at a point through Nominatim, like NearbyPointsTask, as an
 * Observable that does the network call on subscription.
 */
public class NearbyPointsFinder {

    /**
     * The places found at point come nearest to latitude, longitude first, at most limit of them.
     * An IOException reaches the subscriber as an error.
     */
    public Observable<ArrayList<Point>> findNearbyPoints(Point point, double latitude, double longitude, int limit) {
        return Observable.fromCallable(() -> {
            ArrayList<Point> found = NominatimClient.reverseSearch(point.getLatitude(), point.getLongitude(), false, 0);
            Point from = new Point(latitude, longitude);
            for (Point p : found) {
                p.setDistance(LocationUtils.calculateDistance(from, p));
            }
            Collections.sort(found, (a, b) -> Double.compare(a.getDistance(), b.getDistance()));
            return found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
        });
    }
}
