/*
 * Shared machinery for point lists: binding a Point into a cell_point row, a selection kept as a
 * list of row positions, and the exploration state that decides whether compass directions are
 * shown. Subclasses supply points and filtering by overriding getItem or getPoint and applyFilter
 * or resetFilter; the public filter, refresh and reset methods funnel into those hooks.
 * onExplorationDisabled, selectAll, clearSelection and toggleSelection redraw the whole list,
 * while onExplorationToggled only flips the flags and leaves redrawing to the caller.
 */
package app.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.util3.LocationUtils;
import app.viewholders.BaseViewHolder;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingassistantmove.R;

/**
 * Base of the point lists. Rows show name, distance and direction of a point measured from the
 * list's reference position; a click on a row toggles its selection (only one row stays selected
 * when defaultSingleSelect is set). Subclasses supply the points through getItem or getPoint, and
 * filter them through filter or applyFilter.
 */
public abstract class PointAdapterBase<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Row indices of the current list in the order they were selected; onReload clears them
     * because they stop matching once the points change.
     */
    protected ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * -1 stands for no heading yet; it is set back whenever exploration is turned on or off.
     */
    protected int lastDirection = -1;
    protected String lastFilter = "";
    protected String lastQuery = "";
    /** The three names of the reference position; the one a subclass set last is used. */
    protected Point currentPosition;
    protected Point currentLocation;
    protected Point origin;
    protected boolean filterEnabled = false;
    protected boolean defaultSingleSelect = false;
    protected boolean showDirection = false;
    protected View.OnLongClickListener longClickListener;
    /**
     * Identity marker: a reference field still pointing at this object has not been set by a
     * subclass.
     */
    private final Point startPosition;

    public PointAdapterBase(double latitude, double longitude, View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        startPosition = new Point(latitude, longitude);
        currentPosition = startPosition;
        currentLocation = startPosition;
        origin = startPosition;
    }

    protected Point getReferencePosition() {
        // Comparison is by reference, so precedence is fixed at currentPosition, then
        // currentLocation, then origin, whatever the order of assignment; a new Point with the
        // start coordinates still counts as set.
        if (currentPosition != startPosition) return currentPosition;
        if (currentLocation != startPosition) return currentLocation;
        return origin;
    }

    protected Point getItem(int index) {
        // getItem and getPoint each forward to the other, so a subclass has to override at least
        // one of them.
        return getPoint(index);
    }

    protected Point getPoint(int position) {
        return getItem(position);
    }

    public void filter(double direction, String filter) {
        applyFilter(direction, filter);
    }

    public void applyFilter(double direction, String filter) {
    }

    public void filterPoints(double direction, String filter) {
        filter(direction, filter);
    }

    public void refresh() {
        resetFilter();
    }

    public void resetFilter() {
    }

    /**
     * Shows every point again.
     */
    public void reset() {
        refresh();
    }

    /**
     * Leaves the exploration: the direction filter is off and the list is shown whole again.
     */
    public void restoreOrder() {
        onExplorationDisabled();
    }

    public void onExplorationToggled() {
        filterEnabled = !filterEnabled;
        showDirection = filterEnabled;
        lastDirection = -1;
    }

    public void onExplorationDisabled() {
        filterEnabled = false;
        showDirection = false;
        lastDirection = -1;
        reset();
        notifyDataSetChanged();
    }

    public void selectAll() {
        selectedPositions.clear();
        for (int i = 0; i < getItemCount(); i++) {
            selectedPositions.add(i);
        }
        notifyDataSetChanged();
    }

    public void unselectAll() {
        deselectAll();
    }

    public void deselectAll() {
        clearSelection();
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public ArrayList<Integer> getSelectedPositions() {
        // Returns the live list, so changes by the caller change the selection.
        return selectedPositions;
    }

    /**
     * Position of the first selected row, or -1 when nothing is selected.
     */
    public int getCurrentPosition() {
        return selectedPositions.isEmpty() ? -1 : selectedPositions.get(0);
    }

    /**
     * Called after the points were loaded again: the old selection no longer applies.
     */
    protected void onReload() {
        selectedPositions.clear();
    }

    protected String formatPointLabel(Point point) {
        return point.getName() == null ? "" : point.getName();
    }

    public void startUpdates() {
    }

    public void pauseUpdates() {
    }

    public void stopUpdates() {
    }

    public void updateDistance(double distance, String address) {
    }

    protected void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            // The cast makes remove match by value; remove(int) would drop the element at that
            // index. Example: with [5, 2] selected, toggling 2 leaves [5].
            selectedPositions.remove((Integer) position);
        } else {
            // In single-select mode a tap on a new row moves the selection instead of adding to
            // it.
            if (defaultSingleSelect) selectedPositions.clear();
            selectedPositions.add(position);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_point, parent, false);
        view.setOnLongClickListener(longClickListener);
        return (VH) new BaseViewHolder(view, (position, v) -> toggleSelection(position));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Point point = getPoint(position);
        Point reference = getReferencePosition();
        String name = formatPointLabel(point);
        holder.getNameView().setText(name);
        // Distance text comes from the point alone, while the direction and compass text are
        // measured from the reference position.
        holder.getDistanceView().setText(LocationUtils.getDistanceTextToPoint(point));
        holder.getDirectionView().setText(LocationUtils.getDirectionTextWithMode(reference, point, showDirection));
        if (showDirection) {
            holder.getCompassDirectionView().setVisibility(View.VISIBLE);
            // The bearing from reference to point is mapped to an index into the directions array
            // of compass names.
            holder.getCompassDirectionView().setText(SAMove.getAppContext().getResources().getStringArray(R.array.directions)
                    [LocationUtils.getGeographicalDirectionPosition(LocationUtils.calculateBearing(reference, point))]);
        } else {
            holder.getCompassDirectionView().setVisibility(View.GONE);
        }
        // Read back from the views just set, so screen readers hear the same name, distance and
        // direction as shown; selected rows get the selected prefix.
        String description = name + ", " + holder.getDistanceView().getText() + ", " + holder.getDirectionView().getText();
        if (selectedPositions.contains(position)) {
            holder.itemView.setBackgroundColor(Color.GRAY);
            holder.itemView.setContentDescription(SAMove.getString2(R.string.selected) + ", " + description);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.itemView.setContentDescription(description);
        }
    }
}
