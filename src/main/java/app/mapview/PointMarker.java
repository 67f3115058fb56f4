package app.mapview;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * A marker of one point. Its icon is a round measle, so it is anchored at its center.
 */
public class PointMarker extends Marker {

    public PointMarker(MapView mapView) {
        super(mapView);
        setAnchor(ANCHOR_CENTER, ANCHOR_CENTER);
    }
}
