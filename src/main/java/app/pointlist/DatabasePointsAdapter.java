/*
 * Shows the stored points of one route database and lets the user reorder them. The constructor
 * sets currentPosition, then loadPoints fetches the points through RouteDatabaseHelper and gives
 * each one its distance from that position. The list is never filtered, so a position in
 * selectedPositions is always an index into points. moveUp and moveDown act only on the first
 * selected index, swapping both the list slots and the ids.
 */
package app.pointlist;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

import app.storage.RouteDatabaseHelper;
import app.util3.LocationUtils;
import app.info.OnItemClickListener;

import pl.com.tt.seeingasistantmove.db.model.Point;

import app.viewholders.BaseViewHolder;

import app.adapters.PointAdapterBase;

public class DatabasePointsAdapter extends PointAdapterBase<BaseViewHolder> {


    private String databaseName;
    private ArrayList<Point> points;
    private OnItemClickListener listener;


    public DatabasePointsAdapter(String databaseName, double lat, double lng, OnItemClickListener listener, View.OnLongClickListener onLongClickListener){

        super(lat, lng, onLongClickListener);

        // This must be set before loadPoints runs below, because loadPoints measures every
        // distance from currentPosition.
        currentPosition = new Point(lat, lng);
        this.databaseName = databaseName;
        this.points = new ArrayList<>();
        this.listener = listener;

        loadPoints();
    }

    /**
     * Left empty, so the list always shows every loaded point in stored order.
     */
    @Override
    public void filter(double direction, String filter) {

    }

    /**
     * Get point of the list
     * @param index position in the list
     * @return point
     */
    @Override
    public Point getItem(int index) {
        return points.get(index);
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);

        holder.setOnItemClickListener(listener);

        return holder;
    }

    @Override
    public void refresh() { }

    @Override
    public void selectAll() {
        selectedPositions.clear();
        // Selects every index from 0 to size - 1 of points, which is also the displayed list.
        for (int i = 0; i < points.size(); i++){
            selectedPositions.add(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public void deselectAll() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public ArrayList<Point> getPoints() {
        return points;
    }

    public ArrayList<Point> getSelectedPoints(){
        ArrayList<Point> selectedPoints = new ArrayList<>();
        // Returns the points in the order their indices were added to selectedPositions, not in
        // list order.
        for (Integer pos : selectedPositions){
            selectedPoints.add(points.get(pos));
        }
        return selectedPoints;
    }

    /**
     * Moves marked point down the list
     */
    public void moveDown(){
        // Needs at least one selected position, and only the first one is moved. At the last
        // index, nothing is swapped, but the list is still redrawn.
        int markedItem = selectedPositions.get(0);
        if (markedItem != this.getItemCount() - 1) {
            // Ids are exchanged before the swap so each id stays with its list slot. For example,
            // if A at index 2 has id 12 and B at index 3 has id 13, then after the swap B sits at
            // 2 with id 12 and A sits at 3 with id 13.
            long pointId = points.get(markedItem + 1).getId();
            points.get(markedItem + 1).setId(points.get(markedItem).getId());
            points.get(markedItem).setId(pointId);

            Collections.swap(points, markedItem, markedItem + 1);
            // Drops the first selected entry and appends the moved point's new index, so the
            // selection follows the point. Any other selected entries keep their old values.
            selectedPositions.remove(0);
            selectedPositions.add(markedItem + 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Moves marked point up the list
     */
    public void moveUp(){
        int markedItem = selectedPositions.get(0);
        // This mirrors moveDown. At index 0 nothing moves. Otherwise the ids are traded with the
        // point above before the two slots are swapped.
        if (markedItem != 0) {
            long pointId = points.get(markedItem - 1).getId();
            points.get(markedItem - 1).setId(points.get(markedItem).getId());
            points.get(markedItem).setId(pointId);

            Collections.swap(points, markedItem, markedItem - 1);
            selectedPositions.remove(0);
            selectedPositions.add(markedItem - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Loads points of given route
     */
    public void loadPoints(){
        // Replaces the list with a new fetch, so a list handed out earlier by getPoints no longer
        // reflects the adapter. onReload runs after all distances are set and before the redraw.
        points = RouteDatabaseHelper.getPointsFromRoute(databaseName, false);
        for (Point o : points){
            o.setDistance(LocationUtils.calculateDistance(currentPosition, o));
        }
        onReload();
        notifyDataSetChanged();
    }

    public void updateLocation(double lat, double lng){
        // The new position is stored first, because the distances below are measured from it. The
        // rest repeats loadPoints.
        currentPosition = new Point(lat, lng);
        points = RouteDatabaseHelper.getPointsFromRoute(databaseName, false);
        for (Point o : points){
            o.setDistance(LocationUtils.calculateDistance(currentPosition, o));
        }
        onReload();
        notifyDataSetChanged();
    }
}
