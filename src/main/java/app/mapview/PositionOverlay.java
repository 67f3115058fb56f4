/*
 * Wraps one marker as an overlay of its own, drawing it and passing taps to it only while it has a
 * position.
 */
package app.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

/**
 * Draws the position marker above every overlay added before it, and takes the taps on it first.
 */
public class PositionOverlay extends Overlay {

    private final Marker positionMarker;

    public PositionOverlay(Context context, Marker positionMarker) {
        super();
        this.positionMarker = positionMarker;
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        if (positionMarker.getPosition() != null) {
            positionMarker.draw(canvas, projection);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        // With no position, the tap is declined, so it goes on to other overlays.
        return positionMarker.getPosition() != null && positionMarker.onSingleTapConfirmed(e, mapView);
    }
}
