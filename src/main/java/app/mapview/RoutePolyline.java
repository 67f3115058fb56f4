package app.mapview;

import android.content.Context;

import androidx.annotation.Nullable;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;

/**
 * A line of a route or an OSM way. A tap on it reaches the route click listener with the line
 * itself.
 */
public class RoutePolyline extends Polyline {

    public interface OnRouteClickListener {
        boolean onRouteClick(RoutePolyline polyline, MapView mapView, @Nullable GeoPoint eventPos);
    }

    public RoutePolyline(Context context) {
        super();
    }

    public void setOnRouteClickListener(@Nullable final OnRouteClickListener listener) {
        if (listener == null) {
            setOnClickListener(null);
        } else {
            setOnClickListener((polyline, mapView, eventPos) -> listener.onRouteClick(this, mapView, eventPos));
        }
    }
}
