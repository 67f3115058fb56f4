/*
 * Shows every point stored in one named database. loadPoints fetches the points through
 * DatabaseHelper, sets each one's distance from the current position, and tags each with its
 * database name. It sorts them according to the "FAVOURITE_POINTS" or "SAVED_POINTS" preference,
 * copies them into filteredPoints, and reapplies filter when filterEnabled is set. Row clicks are
 * passed to the PositionCallback as a displayed-list position.
 */
package app.pointlist;

import android.view.View;
import android.view.ViewGroup;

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

public class SavedPointsAdapter extends PointAdapterBase<BaseViewHolder>{

    private ArrayList<Point> points, filteredPoints;
    /**
     * Receives the position of each clicked row and is set once in the constructor.
     */
    private final PositionCallback listener;

    public SavedPointsAdapter(String databaseName, double lat, double lng, PositionCallback listener, View.OnLongClickListener onLongClickListener){
        super(lat, lng, onLongClickListener);
        this.listener = listener;
        loadPoints(databaseName, lat, lng);
    }

    /**
     * Forwards only the row position. The clicked view is not used.
     */
    private void onItemClick(int position, View v) {
        listener.onPositionSelected(position);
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
        // Stops only for a real direction whose sector and text are unchanged. -999 always
        // rebuilds.
        if (currentDirection == lastDirection && direction != -999 && this.lastFilter.equals(filter))
            return;
        this.lastFilter = filter;
        lastDirection = currentDirection;
        // The selection is cleared because its indices refer to the displayed list being replaced.
        selectedPositions.clear();
        new PointCopier();
        filteredPoints = new ArrayList<>();
        if (direction != -999) {
            for (Point point : points) {
                int azimuth = LocationUtils.getGeographicalDirectionPosition(LocationUtils.calculateBearing(currentPosition, point));

                if (azimuth == currentDirection)
                    if (point.getName().toLowerCase().contains(filter.toLowerCase()))
                        filteredPoints.add(point);
            }
        }
        else {
            for (Point point : points) {
                // With no direction, only the name text decides, ignoring case.
                if (point.getName().toLowerCase().contains(filter.toLowerCase()))
                    filteredPoints.add(point);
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
    protected Point getItem(int index) {
        return filteredPoints.get(index);
    }

    @Override
    public int getItemCount() {
        // Returns 0 while filteredPoints is unset.
        return filteredPoints == null ? 0 : filteredPoints.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Every holder reports clicks through onItemClick, which passes them on to the callback.
        holder.setOnItemClickListener(this::onItemClick);
        return holder;
    }

    /**
     * Restores the displayed list to a copy of all points
     */
    @Override
    public void refresh() {
        // Shows copies of all points, so after this the displayed objects are no longer shared
        // with points.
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
        // Empties the lists in place, so lists returned earlier by getPoints are emptied as well.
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
        // Returns the displayed, possibly filtered list.
        return filteredPoints;
    }

    public ArrayList<Point> getSelectedPoints(){
        ArrayList<Point> selectedPoints = new ArrayList<>();
        for (Integer pos : selectedPositions){
            selectedPoints.add(filteredPoints.get(pos));
        }
        return selectedPoints;
    }

    public void reloadDatabase(String databaseName){
        // Reloads with the last stored position.
        loadPoints(databaseName, currentPosition.getLatitude(), currentPosition.getLongitude());
    }

    /**
     * Loads points
     * @param databaseName    saved points database name
     * @param lat current latitude
     * @param lon current longitude
     */
    public void loadPoints(String databaseName, double lat, double lon){
        if (filteredPoints != null){
            filteredPoints.clear();
            notifyDataSetChanged();
        }
        currentPosition = new Point(lat, lon);
        // The stored position is set first, because every distance in the loop is measured from
        // it.
        points = DatabaseHelper.getInstance().getAllPoints(databaseName);
        for (Point p : points) {
            p.setDistance(LocationUtils.calculateDistance( currentPosition, p));
            // Every point carries the name of the database it came from under the "database_name"
            // tag.
            p.putTag("database_name", databaseName);
        }

        int sortType = 0;
        // databaseName must not be null, because equals is called on it. The "favorite" database
        // reads FAVOURITE_POINTS, and any other name reads SAVED_POINTS. Both default to 0.
        if (databaseName.equals("favorite"))
            sortType = PrefsUtils.getInt("FAVOURITE_POINTS", 0);
        else
            sortType = PrefsUtils.getInt("SAVED_POINTS", 0);


        // 0: time descending, 1: by name, 2: by distance
        switch (sortType) {
            case 0:
                // Any sortType other than 0, 1 or 2 leaves the points in the order getAllPoints
                // returned them.
                AppUtils.sortPointsByTimeDesc(points);
                break;
            case 1:
                AppUtils.sortPointsByName(points);
                break;
            case 2:
                AppUtils.sortPointsByLatitude(points);
                break;
        }
        filteredPoints = AppUtils.copyPoints(points);
        if (filterEnabled){
            // -1 defeats filter's early return unless the sector is -1, so the reloaded list is
            // filtered again.
            lastDirection = -1;
            filter(MainActivity.getLastBearing(), lastFilter);
        }
        notifyDataSetChanged();
    }

    /**
     * Implemented by the screen that owns the list, to receive the displayed position of a clicked
     * row.
     */
    public interface PositionCallback {
        void onPositionSelected(int pos);
    }
}
