/*
 * Gathers the points within a radius of the current position. The sources are every active
 * database, the "privatedb" database, and the "favorite" database when the
 * favorite_in_neighborhood preference is on. loadPoints sets currentPosition, queries each source,
 * sorts the combined list, and fills filteredPoints with copies made by the Point copy
 * constructor. When filterEnabled is set, it then reapplies filter. loadDatabases repeats the
 * query at the stored position without reapplying the filter. filter narrows filteredPoints by
 * compass sector and by name text.
 */
package app.pointlist;

import android.view.View;

import java.util.ArrayList;

import app.storage.DatabaseHelper;
import app.util3.AppUtils;
import app.util3.LocationUtils;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

import app.adapters.PointAdapterBase;

import app.viewholders.BaseViewHolder;

import app.copying.PointCopier;

public class NeighborhoodPointsAdapter extends PointAdapterBase<BaseViewHolder> {

    /**
     * points is the combined query result, and filteredPoints holds the copies on display.
     */
    private ArrayList<Point> points, filteredPoints;

    public NeighborhoodPointsAdapter(int radius, double lat, double lng, View.OnLongClickListener onLongClickListener){
        super(lat, lng, onLongClickListener);
        loadPoints(radius, lat, lng);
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
        // Returns early only for a real direction whose sector and text match the last call. A
        // direction of -999 always recomputes.
        if (currentDirection == lastDirection && direction != -999 && this.lastFilter.equals(filter))
            return;
        this.lastFilter = filter;
        lastDirection = currentDirection;
        PointCopier copier = new PointCopier();
        filteredPoints = new ArrayList<>();
        if (direction != -999) {
            for (Point point : points) {
                // The sector of the bearing from currentPosition to the point must match the
                // sector of direction before the name text is checked.
                int azimuth = LocationUtils.getGeographicalDirectionPosition(LocationUtils.calculateBearing(currentPosition, point));

                if (azimuth == currentDirection)
                    if (point.getName().toLowerCase().contains(filter.toLowerCase()))
                        filteredPoints.add(copier.copyPoint(point));
            }
        }
        else {
            for (Point point : points) {
                // Without a direction, a point stays if its name contains the filter, ignoring
                // case. Names are assumed non-null here.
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
        // Returns 0 while filteredPoints is unset.
        return filteredPoints == null ? 0 : filteredPoints.size();
    }

    /**
     * Restores the displayed list to a copy of all points
     */
    @Override
    public void refresh() {
        // Shows copies of every point again, undoing any filter.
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
        // Unlike reset, this empties the existing lists, so any list the caller got from getPoints
        // is emptied too.
        if (points != null){
            points.clear();
        }
        if (selectedPositions != null){
            selectedPositions.clear();
        }
        if (filteredPoints != null){
            filteredPoints.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in new empty lists; lists handed out earlier keep their contents and the selection
     * is cleared.
     */
    public void reset(){
        points = new ArrayList<>();
        filteredPoints = new ArrayList<>();
        if (selectedPositions != null){
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    public ArrayList<Point> getPoints() {
        return points;
    }

    public ArrayList<Point> getSelectedPoints(){
        ArrayList<Point> selectedPoints = new ArrayList<>();
        for (Integer pos : selectedPositions){
            selectedPoints.add(filteredPoints.get(pos));
        }
        return selectedPoints;
    }

    /**
     * Load databases
     * @param radius database fetch radius
     */
    public void loadDatabases(int radius){

        // Uses the stored currentPosition, so loadPoints or the constructor must have run first.
        // onReload runs on the new, still empty list.
        points = new ArrayList<>();
        onReload();
        for (String database : PrefsUtils.getActiveDatabases())
            points.addAll(DatabaseHelper.getInstance().getPointsInRange(database,
                    radius,
                    currentPosition.getLatitude(),
                    currentPosition.getLongitude()));
        // "privatedb" is always queried after the active databases. addAll keeps duplicates, so a
        // point returned by two sources appears twice.
        points.addAll(DatabaseHelper.getInstance().getPointsInRange("privatedb",
                radius,
                currentPosition.getLatitude(),
                currentPosition.getLongitude()));
        if (PrefsUtils.getBoolean("favorite_in_neighborhood")){
            points.addAll(DatabaseHelper.getInstance().getPointsInRange("favorite",
                    radius,
                    currentPosition.getLatitude(),
                    currentPosition.getLongitude()));
        }
        // Sorting comes before copying, so the displayed order matches the order here. No filter
        // is reapplied in this path.
        AppUtils.sortPointsByLatitude(points);
        filteredPoints = new ArrayList<>();
        for (Point p : points)
            filteredPoints.add(new Point(p));
        notifyDataSetChanged();
    }

    /**
     * Loads points
     * @param radius database fetch radius
     * @param lat current latitude
     * @param lon current longitude
     */
    public void loadPoints(int radius, double lat, double lon){

        // The old rows are emptied and redrawn before the slower database queries begin.
        if (filteredPoints != null){
            filteredPoints.clear();
            notifyDataSetChanged();
        }
        // The queries below use lat and lon directly. currentPosition is stored for the later
        // filter call, which measures bearings from it.
        currentPosition = new Point(lat, lon);
        onReload();

        points = new ArrayList<>();
        for (String database : PrefsUtils.getActiveDatabases())
            points.addAll(DatabaseHelper.getInstance().getPointsInRange(database,
                    radius,
                    lat,
                    lon));
        points.addAll(DatabaseHelper.getInstance().getPointsInRange("privatedb",
                radius,
                lat,
                lon));
        if (PrefsUtils.getBoolean("favorite_in_neighborhood")){
            points.addAll(DatabaseHelper.getInstance().getPointsInRange("favorite",
                    radius,
                    lat,
                    lon));
        }
        AppUtils.sortPointsByLatitude(points);
        filteredPoints = new ArrayList<>();
        for (Point p : points)
            filteredPoints.add(new Point(p));

        if (filterEnabled){
            // -1 forces filter past its early-return check unless the sector is -1, so new points
            // are always filtered.
            lastDirection = -1;
            filter(MainActivity.getLastBearing(), lastFilter);
        }

        notifyDataSetChanged();
    }
}
