/*
 * Displays a caller-supplied list of points. setPoints keeps a reference to that list, writes each
 * point's distance from the current position into it, sorts it, and shows a copy made by
 * AppUtils.copyPoints. When filterEnabled is set, it then reapplies filter. filter rebuilds the
 * displayed list from points by compass sector and by name text. getPoints, getItem and the
 * selection all work on the displayed list.
 */
package app.pointlist;

import android.view.View;

import java.util.ArrayList;

import app.util3.AppUtils;
import app.util3.LocationUtils;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.features.MainActivity;

import app.adapters.PointAdapterBase;

import app.viewholders.BaseViewHolder;

import app.copying.PointCopier;

public class PointListAdapter extends PointAdapterBase<BaseViewHolder>{

    /**
     * points is the caller's own list object, while filteredPoints holds copies for display.
     */
    private ArrayList<Point> points, filteredPoints;

    public PointListAdapter(ArrayList<Point> points, double lat, double lng, View.OnLongClickListener onLongClickListener){
        super(lat, lng, onLongClickListener);
        setPoints(points, lat, lng);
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
        // A real direction with the same sector and text as last time leaves the list as it is.
        // -999 always rebuilds.
        if (currentDirection == lastDirection && direction != -999 && this.lastFilter.equals(filter))
            return;
        this.lastFilter = filter;
        lastDirection = currentDirection;
        PointCopier copier = new PointCopier();
        filteredPoints = new ArrayList<>();
        if (direction != -999) {
            for (Point point : points) {
                // A point stays when its bearing from currentPosition falls in direction's sector
                // and its name contains the filter, ignoring case.
                int azimuth = LocationUtils.getGeographicalDirectionPosition(LocationUtils.calculateBearing(currentPosition, point));

                if (azimuth == currentDirection)
                    if (point.getName().toLowerCase().contains(filter.toLowerCase()))
                        filteredPoints.add(copier.copyPoint(point));
            }
        }
        else {
            for (Point point : points) {
                // The no-direction branch matches names only. An empty filter keeps every point.
                if (point.getName().toLowerCase().contains(filter.toLowerCase()))
                    filteredPoints.add(copier.copyPoint(point));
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
        return filteredPoints.get(index);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setPoints has run.
        return filteredPoints == null ? 0 : filteredPoints.size();
    }

    /**
     * Restores the displayed list to a copy of all points
     */
    @Override
    public void refresh() {
        // Restores an unfiltered copy of all points.
        filteredPoints = AppUtils.copyPoints(points);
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
        // points is the list passed to setPoints, so this also empties the caller's list.
        if (points != null){
            points.clear();
        }
        if (filteredPoints != null){
            filteredPoints.clear();
        }
        if (selectedPositions != null){
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    public ArrayList<Point> getPoints() {
        // Returns the displayed list rather than the master list, so it reflects any active
        // filter.
        return filteredPoints;
    }

    public ArrayList<Point> getSelectedPoints(){
        ArrayList<Point> selectedPoints = new ArrayList<>();
        for (Integer pos : selectedPositions){
            // Indices resolve against the displayed list.
            selectedPoints.add(filteredPoints.get(pos));
        }
        return selectedPoints;
    }

    /**
     * Loads points
     * @param points points to show
     * @param lat current latitude
     * @param lon current longitude
     */
    public void setPoints(ArrayList<Point> points, double lat, double lon){
        if (filteredPoints != null){
            filteredPoints.clear();
            notifyDataSetChanged();
        }
        // The list is kept by reference, not copied. The distance loop and the sort below act on
        // the caller's list and on its Point objects.
        this.points = points;
        currentPosition = new Point(lat, lon);
        // Each distance is measured from the currentPosition set on the line above.
        for (int i = 0; i < this.points.size(); i++)
            this.points.get(i).setDistance(LocationUtils.calculateDistance(currentPosition, this.points.get(i)));

        AppUtils.sortPointsByLatitude(this.points);

        // Display works on copies made after sorting, so later filtering never reorders the
        // caller's list.
        filteredPoints = AppUtils.copyPoints(this.points);

        if (filterEnabled){
            // -1 makes filter's early return fail unless the sector is -1, so the new points are
            // always filtered.
            lastDirection = -1;
            filter(MainActivity.getLastBearing(), lastFilter);
        }

        notifyDataSetChanged();
    }
}
