/*
 * Backs a list of points around a location, with search by name and by compass sector and with
 * single or multiple row selection. The constructor and setPoints store each point's distance from
 * the location, sort the list by the SEARCH_RESULT preference and copy it into filteredPoints.
 * getPoint, getItemCount, binding and getSelectedPoints all read filteredPoints. applyFilter
 * rebuilds filteredPoints from sourcePoints each time, so filters never stack on each other.
 */
package app.pointlist;

import android.graphics.Color;
import android.location.Location;
import android.view.ContextMenu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.adapters.PointAdapterBase;
import app.util3.AppUtils;
import app.util3.LocationUtils;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.interfaces.LongClickInterface;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import app.viewholders.BaseViewHolder;

public class PointSearchAdapter extends PointAdapterBase<BaseViewHolder> {

    /**
     * The list given to the constructor; applyFilter always filters from it, and reset hands it
     * back to setPoints.
     */
    private ArrayList<Point> sourcePoints;
    /**
     * The list that selectAll, speakFirst and refreshPoints work on; applyFilter points it at
     * filteredPoints.
     */
    private ArrayList<Point> points;
    /**
     * Rows actually shown; every position passed to getPoint or held in selectedPositions indexes
     * this list.
     */
    private ArrayList<Point> filteredPoints;
    private Location location;
    private LongClickInterface longClickCallback;
    private boolean singleSelect;
    private View.OnClickListener clickListener;
    @Nullable private ContextMenuProvider menuProvider;

    public PointSearchAdapter(
            @NonNull ArrayList<Point> points,
            @NonNull Location currentLocation,
            @Nullable LongClickInterface longClickCallback,
            boolean singleSelect,
            @Nullable View.OnClickListener clickListener,
            @Nullable ContextMenuProvider menuProvider
    ) {
        super(currentLocation.getLatitude(), currentLocation.getLongitude(), null);
        sourcePoints = points;
        location = currentLocation;
        this.longClickCallback = longClickCallback;
        this.singleSelect = singleSelect;
        this.menuProvider = menuProvider;
        this.clickListener = clickListener;
        setPoints(sourcePoints, currentLocation);
    }

    /**
     * Returns false even after handling, so the long click is not consumed and the view may still
     * open its context menu. A press on an unselected row collapses the selection to that row,
     * while a press on a selected row keeps a multi-row selection for the callback.
     */
    private boolean onItemLongClick(BaseViewHolder holder, View v) {
        if (longClickCallback == null) {
            return false;
        }

        AppUtils.hideKeyboard(v);

        if(!selectedPositions.contains(holder.getAdapterPosition())) {
            selectedPositions.clear();
            selectedPositions.add(holder.getAdapterPosition());
            notifyDataSetChanged();
        }
        longClickCallback.onLongClick();
        return false;
    }

    /**
     * Each id from the provider becomes an item whose title is that string resource and whose item
     * id is the pressed view's id.
     */
    private void addContextMenuItems(ContextMenu menu, @Nullable View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (menu == null || view == null) return;
        if (menuProvider != null) {
            List<Integer> menuItems = menuProvider.getMenuItemIds();
            for (int id : menuItems) menu.add(0, view.getId(), 0, id);
        }
    }

    /**
     * In single-select mode the selection is emptied before the holder's listeners run, and the
     * adapter-level listener also gets the row view; otherwise only the holder's listeners fire.
     */
    private void onItemClick(BaseViewHolder holder, int position, View v) {
        if (singleSelect) {
            selectedPositions.clear();
            holder.getClickListener().onItemClick(position, v);
            if (holder.getAdditionalClickListener() != null) {
                holder.getAdditionalClickListener().onItemClick(position, v);
            }
            if (clickListener != null) clickListener.onClick(holder.itemView);
        } else {
            holder.getClickListener().onItemClick(position, v);
            if (holder.getAdditionalClickListener() != null) {
                holder.getAdditionalClickListener().onItemClick(position, v);
            }
        }
    }

    /**
     * Passing true keeps the current order and only recomputes distances and resets the selection
     * and rows.
     */
    public void refreshPoints(boolean preserveSort) {
        setPointsSorted(points, location, preserveSort);
    }

    public void selectItem(int position) {
        selectedPositions.add(position);
        notifyDataSetChanged();
    }

    /**
     * A null argument counts as true; the value goes to the inherited defaultSingleSelect.
     */
    public void setSingleSelect(@Nullable Boolean singleSelect) {
        if (singleSelect == null) {
            defaultSingleSelect = true;
        } else {
            defaultSingleSelect = singleSelect;
        }
    }

    @Override
    public void applyFilter(double bearing, String query) {
        // A bearing of -999.0 turns off the direction filter. The early return fires only when a
        // direction is given and both the sector and the query match the last call, so a
        // query-only call always rebuilds.
        int direction = LocationUtils.getGeographicalDirectionPosition(bearing);
        if (lastDirection == direction && bearing != -999.0) {
            if (lastFilter.equals(query)) return;
        }
        lastFilter = query;
        lastDirection = direction;
        filteredPoints = new ArrayList<>();
        points = sourcePoints;
        if (bearing != -999.0) {
            // filter direction
            Point origin = this.origin;
            // Keeps points whose bearing from origin lies in the same sector as the given bearing
            // and whose name contains the query, ignoring case; a query of "Park" keeps "City
            // park".
            for (Point point : sourcePoints) {
                double bearingToPoint = LocationUtils.calculateBearing(origin, point);
                int directionToPoint = LocationUtils.getGeographicalDirectionPosition(bearingToPoint);
                if (directionToPoint != direction) continue;
                String lowerName = point.getName().toLowerCase();
                if (lowerName.contains(query.toLowerCase())) {
                    filteredPoints.add(point);
                }
            }
        } else {
            // filter only query
            for (Point point : sourcePoints) {
                if (point.getName().toLowerCase().contains(query.toLowerCase())) {
                    // This branch adds copies of the points, while the direction branch adds the
                    // source objects themselves.
                    filteredPoints.add(new Point(point));
                }
            }
        }
        points = filteredPoints;
        notifyDataSetChanged();
    }

    @Override
    protected Point getPoint(int position) {
        return filteredPoints.get(position);
    }

    @Override
    public int getItemCount() {
        return filteredPoints.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (menuProvider != null) {
            // Listeners are set on every bind because holders are reused; setting null clears a
            // menu listener left from an earlier row.
            holder.itemView.setOnCreateContextMenuListener((menu, v, menuInfo) -> addContextMenuItems(menu, v, menuInfo));
        } else {
            holder.itemView.setOnCreateContextMenuListener(null);
        }
        holder.itemView.setOnLongClickListener((View v) -> onItemLongClick(holder, v));

        // The click lambda keeps the position from bind time, while the long click and the
        // distance text use getAdapterPosition.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, position, view));

        if (showDirection) {
            holder.getCompassDirectionView().setVisibility(View.VISIBLE);
            // The bearing from origin to the point picks an index into the directions string
            // array, the same sector mapping applyFilter uses.
            holder.getCompassDirectionView().setText(SAMove.getAppContext().getResources().getStringArray(R.array.directions)[LocationUtils.getGeographicalDirectionPosition(LocationUtils.calculateBearing(origin, getPoint(position)))]);
        } else {
            holder.getCompassDirectionView().setVisibility(View.GONE);
        }

        Point point = getPoint(position);
        holder.getDirectionView().setText(LocationUtils.getDirectionTextWithMode(origin, point, false));

        String name = formatPointLabel(getPoint(position)) + "; ";
        holder.getNameView().setText(name);

        holder.getDistanceView().setText(LocationUtils.getDistanceTextToPoint(getPoint(holder.getAdapterPosition())) + ", ");

        // Only selected rows get a spoken description, built from the label, distance and
        // direction texts set above; other rows get an empty one.
        if (selectedPositions.contains(position)) {
            holder.itemView.setBackgroundColor(Color.GRAY);
            holder.itemView.setContentDescription(SAMove.getString2(R.string.selected) + ", " + name + ","
                    + holder.getDistanceView().getText() + ", " + holder.getDirectionView().getText());
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.itemView.setContentDescription("");
        }
    }

    @Override
    public void reset() {
        setPoints(sourcePoints, location);
    }

    @Override
    public void selectAll() {
        selectedPositions.clear();
        // Counts from points, which after setPoints or applyFilter holds the same rows as
        // filteredPoints.
        for(int i = 0; i < points.size(); i++) selectedPositions.add(i);
        notifyDataSetChanged();
    }

    @Override
    public void clearSelection() {
    }

    public void deselectAll() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public ArrayList<Point> getSelectedPoints() {
        ArrayList<Point> selectedPoints = new ArrayList<>();
        for(Integer i : selectedPositions) {
            // Positions beyond the current filteredPoints are skipped rather than throwing.
            if(filteredPoints.size() > i) {
                selectedPoints.add(filteredPoints.get(i));
            }
        }
        return selectedPoints;
    }

    public void speakFirst() {
        // Speaks only when the list is not empty, using the first entry of points.
        if(points.size() > 0) {
            Point selectedPoint = points.get(0);
            TTSUtils.sayClosestPointDirection(origin, selectedPoint);
        }
    }

    public void setPoints(ArrayList<Point> points, Location location) {
        setPointsSorted(points, location, false);
    }

    /**
     * Stores each point's distance from the location and starts a fresh selection and
     * filteredPoints; unless forceNotSort is true the list is sorted by latitude and then by the
     * SEARCH_RESULT preference.
     */
    public void setPointsSorted(ArrayList<Point> points, Location location, boolean forceNotSort) {
        this.points = points;
        this.location = location;
        LocationUtils.addDistanceToPoints(this.points, this.location.getLatitude(), this.location.getLongitude());
        selectedPositions = new ArrayList<>();
        filteredPoints = new ArrayList<>();

        if(!forceNotSort) {
            // sort
            AppUtils.sortPointsByLatitude(this.points);
            // 0 sorts by time descending, 1 by name, 2 (the default) by latitude again; any other
            // value keeps the latitude order from the line above.
            int searchSort = PrefsUtils.getInt("SEARCH_RESULT", 2);
            switch (searchSort) {
                case 0:
                    AppUtils.sortPointsByTimeDesc(this.points);
                    break;
                case 1:
                    AppUtils.sortPointsByName(this.points);
                    break;
                case 2:
                    AppUtils.sortPointsByLatitude(this.points);
                    break;
            }
        }

        filteredPoints.addAll(this.points);
        notifyDataSetChanged();
    }

    /**
     * Supplies string resource ids used as titles of the row context menu; without a provider rows
     * get no context menu listener.
     */
    public interface ContextMenuProvider {
        @NonNull
        List<Integer> getMenuItemIds();
    }
}
