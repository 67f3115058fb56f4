/*
 * Displays the points held by the MonitoredPoints singleton. Each point gets its distance from the
 * current position, and the display shows copies of them. loadPoints pulls the singleton's list
 * into points, sets the distances, copies the list into filteredPoints and, when filterEnabled is
 * set, reapplies filter by compass sector and name. Null list entries and null names are tolerated
 * throughout. removePoints deletes points from both lists and from the singleton, stores the
 * singleton's list as JSON in preferences, and then reloads from it.
 */
package app.pointlist;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.util3.AppUtils;
import app.util3.LocationUtils;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.models.MonitoredPoints;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

import app.adapters.PointAdapterBase;

import app.viewholders.BaseViewHolder;

import app.copying.PointCopier;

public class MonitoredPointsAdapter extends PointAdapterBase<BaseViewHolder> {

    /**
     * points is the singleton's list as fetched. filteredPoints is what is shown, and selected
     * positions index into it.
     */
    private ArrayList<Point> points, filteredPoints;

    public MonitoredPointsAdapter(double lat, double lng, View.OnLongClickListener onLongClickListener){
        super(lat, lng, onLongClickListener);
        loadPoints(lat, lng);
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
        // Repeating the same sector and text with a real direction does nothing. A direction of
        // -999 always rebuilds the list.
        if (currentDirection == lastDirection && direction != -999 && this.lastFilter.equals(filter))
            return;
        this.lastFilter = filter;
        lastDirection = currentDirection;
        PointCopier copier = new PointCopier();
        filteredPoints = new ArrayList<>();
        // The selection is cleared because its indices pointed into the list being replaced.
        selectedPositions.clear();
        if (direction != -999) {
            for (Point point : points) {
                // Null entries and points without a name are skipped in both branches rather than
                // failing the match.
                if (point != null){
                    int azimuth = LocationUtils.getGeographicalDirectionPosition(LocationUtils.calculateBearing(currentPosition, point));

                    // The bearing from currentPosition must fall in the same sector as direction,
                    // and the name must contain the filter, ignoring case.
                    if (azimuth == currentDirection && point.getName() != null)
                        if (point.getName().toLowerCase().contains(filter.toLowerCase()))
                            filteredPoints.add(copier.copyPoint(point));
                }
            }
        }
        else {
            for (Point point : points) {
                if (point != null){
                    if(point.getName()!=null)
                        if (point.getName().toLowerCase().contains(filter.toLowerCase()))
                            filteredPoints.add(copier.copyPoint(point));
                }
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
        // Returns 0 before the first load assigns filteredPoints.
        return filteredPoints == null ? 0 : filteredPoints.size();
    }

    /**
     * Restores the displayed list to a copy of all points
     */
    @Override
    public void refresh() {
        // The copy loses any filter. lastFilter and the selection stay as they were.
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
        // Lists are emptied in place, so a list obtained from getPoints is emptied too.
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
        return points;
    }

    public ArrayList<Point> getSelectedPoints(){
        ArrayList<Point> selectedPoints = new ArrayList<>();
        for (Integer pos : selectedPositions){
            selectedPoints.add(filteredPoints.get(pos));
        }
        return selectedPoints;
    }

    public void reloadMonitoredPoints(){
        // Reloads at the last stored position, so distances are unchanged unless the points
        // themselves moved.
        loadPoints(currentPosition.getLatitude(), currentPosition.getLongitude());
    }

    /**
     * Loads points
     * @param lat current latitude
     * @param lon current longitude
     */
    public void loadPoints(double lat, double lon){
        if (filteredPoints != null){
            filteredPoints.clear();
            notifyDataSetChanged();
        }
        // The singleton may return null, so the loop and the filter below are guarded. The
        // position is stored before any distance is measured.
        points = MonitoredPoints.getInstance().getMonitoredPoints();
        currentPosition = new Point(lat, lon);
        if (points != null)
            for (int i = 0; i < points.size(); i++)
                if (points.get(i) != null)
                    points.get(i).setDistance(LocationUtils.calculateDistance( currentPosition, points.get(i)));
        filteredPoints = AppUtils.copyPoints(points);
        // filter is skipped for a null list because it iterates points. The -1 makes its early
        // return fail unless the sector is -1.
        if (filterEnabled && points != null){
            lastDirection = -1;
            filter(MainActivity.getLastBearing(), lastFilter);
        }
        notifyDataSetChanged();
    }

    public void removePoints(@NonNull List<Point> pointsToRemove){
        for (Point point : pointsToRemove){
            // Removal uses equals on Point. The same object is removed from the displayed list,
            // the master list and the singleton.
            filteredPoints.remove(point);
            points.remove(point);
            MonitoredPoints.getInstance().removePoint(point);
        }
        // Persists the singleton's remaining list as JSON under LAST_MONITORED_POINTS. The reload
        // that follows then rebuilds both lists, the distances and any filter from the singleton.
        PrefsUtils.putString("LAST_MONITORED_POINTS",
                new Gson().toJson(MonitoredPoints.getInstance().getMonitoredPoints()));
        reloadMonitoredPoints();
    }
}
