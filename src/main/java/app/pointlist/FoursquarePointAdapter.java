/*
 * Lists venues from a Foursquare explore result, each wrapped as an FSAppPoint. setPoints stores
 * the venues in points, sets each one's distance from the current position, sorts them and builds
 * filteredPoints as fresh wrappers. When filterEnabled is set, it then reapplies filter. filter
 * rebuilds filteredPoints from points by compass sector and by name text. getItem, getVenueId,
 * selectAll and getSelectedPoints all index into filteredPoints.
 */
package app.pointlist;

import android.view.View;

import java.util.ArrayList;

import app.util3.AppUtils;
import app.util3.LocationUtils;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.models.foursquare.FSAppPoint;
import pl.com.tt.seeingasistantmove.models.foursquare.FSExploreResult;

import app.adapters.PointAdapterBase;

import app.viewholders.BaseViewHolder;

import app.copying.PointCopier;

public class FoursquarePointAdapter extends PointAdapterBase<BaseViewHolder> {

    /**
     * points holds every venue, and filteredPoints holds what is displayed. Selected positions
     * refer to filteredPoints.
     */
    private ArrayList<FSAppPoint> points, filteredPoints;

    public FoursquarePointAdapter(FSExploreResult pointResult, double lat, double lng, View.OnLongClickListener onLongClickListener){
        super(lat, lng, onLongClickListener);
        setPoints(pointResult,lat, lng);
    }

    /**
     * Filters displayed list
     *
     * @param direction where the object we filter against is located, -999 for no direction
     * @param filter string for text filtering
     */
    @Override
    public void filter(double direction, String filter) {
        int currentDirection = LocationUtils.getGeographicalDirectionPosition(direction);
        // Skips the rebuild only when the sector and the text are both unchanged and a real
        // direction is given. Passing -999 always rebuilds.
        if (currentDirection == lastDirection && direction != -999 && this.lastFilter.equals(filter))
            return;
        this.lastFilter = filter;
        lastDirection = currentDirection;
        PointCopier copier = new PointCopier();
        filteredPoints = new ArrayList<>();
        // The old indices belong to the previous displayed list, so the selection is dropped.
        selectedPositions.clear();
        if (direction != -999) {
            for (FSAppPoint point : points) {
                // Keeps a venue only if the bearing from currentPosition to the venue falls in the
                // same sector as direction and its name contains the filter, ignoring case. For
                // example, "caf" matches "Main Cafe".
                int azimuth = LocationUtils.getGeographicalDirectionPosition(LocationUtils.calculateBearing(currentPosition, point.getPoint()));

                if (azimuth == currentDirection)
                    if (point.getPoint().getName().toLowerCase().contains(filter.toLowerCase()))
                        filteredPoints.add(copier.copyFsPoint(point));
            }
        }
        else {
            for (FSAppPoint point : points) {
                // With no direction, the name text alone decides. An empty filter keeps every
                // venue.
                if (point.getPoint().getName().toLowerCase().contains(filter.toLowerCase()))
                    filteredPoints.add(copier.copyFsPoint(point));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Get point off the list
     * @param index position in the displayed list
     * @return point
     */
    @Override
    public Point getItem(int index) {
        return filteredPoints.get(index).getPoint();
    }

    @Override
    public int getItemCount() {
        // Returns 0 while filteredPoints has not been assigned yet.
        return filteredPoints == null ? 0 : filteredPoints.size();
    }

    /**
     * Restores the displayed list to copies of all points
     */
    @Override
    public void refresh() {
        filteredPoints = new ArrayList<>();
        for (FSAppPoint p : points){
            // New wrappers share the same Point and venue objects as points. The selection and
            // lastFilter are not touched.
            filteredPoints.add(new FSAppPoint(p.getPoint(), p.getVenue()));
        }
        notifyDataSetChanged();
    }

    @Override
    public void selectAll() {
        selectedPositions.clear();
        for (int i = 0; i < filteredPoints.size(); i++){
            selectedPositions.add(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public void deselectAll() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears data
     */
    public void clear(){
        // New lists are assigned rather than clearing the old ones. selectedPositions is emptied
        // too.
        selectedPositions.clear();
        points = new ArrayList<>();
        filteredPoints = new ArrayList<>();
        notifyDataSetChanged();
    }

    public ArrayList<Point> getSelectedPoints(){
        ArrayList<Point> selectedPoints = new ArrayList<>();
        for (Integer pos : selectedPositions){
            selectedPoints.add(filteredPoints.get(pos).getPoint());
        }
        return selectedPoints;
    }

    public String getVenueId(int position){
        // position indexes the displayed list, so it must come from this adapter's current rows.
        return filteredPoints.get(position).getVenue().getID();
    }

    /**
     * Loads points
     * @param pointResult contains our points information
     * @param lat current latitude
     * @param lon current longitude
     */
    public void setPoints(FSExploreResult pointResult, double lat, double lon){
        if (filteredPoints != null){
            // The old rows are emptied and redrawn before the new data arrives, so no stale venue
            // stays on screen while this runs.
            filteredPoints.clear();
            notifyDataSetChanged();
        }
        currentPosition = new Point(lat, lon);
        onReload();
        points = pointResult.getVenuesAsFSAppPoints();
        for (int i = 0; i < points.size(); i++)
            points.get(i).getPoint().setDistance(LocationUtils.calculateDistance( new Point(lat, lon), points.get(i).getPoint()));

        // Sorting happens before the copies are made, so the displayed order matches points until
        // a filter runs.
        AppUtils.sortFsPointsByLatitude(points);
        filteredPoints = new ArrayList<>();
        for (FSAppPoint p : points)
            filteredPoints.add(new FSAppPoint(p.getPoint(), p.getVenue()));

        if (filterEnabled){
            // Setting lastDirection to -1 makes the early-return check in filter fail unless the
            // sector itself is -1. This way the new venues are filtered even if the bearing and
            // text are unchanged.
            lastDirection = -1;
            filter(MainActivity.getLastBearing(), lastFilter);
        }

        notifyDataSetChanged();
    }
}
