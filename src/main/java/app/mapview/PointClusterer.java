/*
 * Draws a set of markers as an osmdroid overlay, merging those whose screen positions lie close
 * together into one cluster. Markers go in through add, and the groups are rebuilt from the
 * current projection on every draw and every tap, so they follow zoom and panning without extra
 * calls. A group of one, or any group while no cluster icon is set, draws its markers one by one.
 * Taps are passed to them in reverse order.
 */
package app.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

import java.util.ArrayList;

/**
 * Groups markers that lie within a radius of each other on the screen. A group of one draws its
 * marker; a bigger group draws the cluster icon with the number of its markers, and a tap on it
 * zooms in on the group.
 */
public class PointClusterer extends Overlay {

    /**
     * Cluster radius in density-independent pixels, turned into screen pixels once in the
     * constructor.
     */
    private static final int RADIUS_DP = 40;

    /**
     * Markers in the order they were added; this order decides which cluster each marker joins.
     */
    private final ArrayList<Marker> items = new ArrayList<>();
    private final ArrayList<Cluster> clusters = new ArrayList<>();
    private final Paint textPaint;
    private final float radiusPx;
    /**
     * While this is null, no cluster icon is drawn, and every marker is drawn and tapped on its
     * own.
     */
    private Bitmap clusterIcon;

    public PointClusterer(Context context) {
        super();
        float density = context.getResources().getDisplayMetrics().density;
        radiusPx = RADIUS_DP * density;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(15 * density);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIcon(Bitmap icon) {
        clusterIcon = icon;
    }

    public void add(Marker marker) {
        items.add(marker);
    }

    /**
     * Returns the live list, so changes made by the caller show up on the next draw.
     */
    public ArrayList<Marker> getItems() {
        return items;
    }

    /**
     * Greedy grouping: each marker joins the first cluster whose centre lies within the radius,
     * otherwise it starts a new cluster. The centre stays at the first marker's pixel point. At
     * density 2 the radius is 80 px; a marker 50 px right and 60 px down from a centre gives 2500
     * + 3600 = 6100 ≤ 6400, so it joins.
     */
    private void cluster(Projection projection) {
        clusters.clear();
        for (Marker marker : items) {
            // Markers without a position have no pixel point, so they belong to no cluster and are
            // never drawn or tapped.
            if (marker.getPosition() == null) continue;
            Point p = projection.toPixels(marker.getPosition(), null);
            Cluster target = null;
            for (Cluster c : clusters) {
                float dx = p.x - c.center.x;
                float dy = p.y - c.center.y;
                if (dx * dx + dy * dy <= radiusPx * radiusPx) {
                    target = c;
                    break;
                }
            }
            if (target == null) {
                target = new Cluster(p);
                clusters.add(target);
            }
            target.markers.add(marker);
        }
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        cluster(projection);
        for (Cluster c : clusters) {
            if (c.markers.size() == 1 || clusterIcon == null) {
                for (Marker marker : c.markers) marker.draw(canvas, projection);
            } else {
                canvas.drawBitmap(clusterIcon, c.center.x - clusterIcon.getWidth() / 2f,
                        c.center.y - clusterIcon.getHeight() / 2f, null);
                // Sets the baseline so the text sits in the middle vertically. The ascent is
                // negative: with ascent −14 and descent 4, the baseline falls 5 px below the
                // centre.
                float textY = c.center.y - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(String.valueOf(c.markers.size()), c.center.x, textY, textPaint);
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        cluster(mapView.getProjection());
        // Runs backwards so that clusters drawn later, which lie on top, get the tap first.
        for (int i = clusters.size() - 1; i >= 0; i--) {
            Cluster c = clusters.get(i);
            if (c.markers.size() == 1 || clusterIcon == null) {
                for (int j = c.markers.size() - 1; j >= 0; j--) {
                    if (c.markers.get(j).onSingleTapConfirmed(e, mapView)) return true;
                }
            } else {
                float dx = e.getX() - c.center.x;
                float dy = e.getY() - c.center.y;
                // The hit area is the icon's bounding box centred on the cluster, not the
                // clustering radius.
                if (Math.abs(dx) <= clusterIcon.getWidth() / 2f && Math.abs(dy) <= clusterIcon.getHeight() / 2f) {
                    GeoPoint position = c.markers.get(0).getPosition();
                    // Centres on the group's first marker and zooms in two levels, so the group
                    // may split apart on the next draw.
                    mapView.getController().animateTo(position, mapView.getZoomLevelDouble() + 2, null);
                    return true;
                }
            }
        }
        return false;
    }

    private static class Cluster {
        final Point center;
        final ArrayList<Marker> markers = new ArrayList<>();

        Cluster(Point center) {
            this.center = center;
        }
    }
}
