/*
 * Backs a RecyclerView of route names taken from RouteDatabaseHelper, leaving out the name stored
 * under ACTIVE_ROUTE_NAME and sorting the rest with StringComparators' locale comparator.
 * filterItems narrows allNames into filteredNames by case-insensitive substring. selectedPositions
 * holds indices into filteredNames, so filtering and reloading reset it. A tap toggles a row and
 * reports its index to the selection listener, while a long press makes the row the only selection
 * unless it is already selected, then calls the long-click listener. getSelectedItems maps the
 * selected indices back to names.
 */
package pl.com.tt.seeingasistantmove.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.storage.RouteDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.io.FilenameUtils;

import app.util3.AppUtils;
import app.util3.StringComparators;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import app.info.OnItemClickListener;
import app.info.OnIndexSelectedListener;

public class RouteListAdapter extends RecyclerView.Adapter<RouteListAdapter.ViewHolder> {
    private ArrayList<String> filteredNames;
    private OnIndexSelectedListener selectionListener;
    private ArrayList<Integer> selectedPositions;
    private ArrayList<String> allNames;

    private View.OnLongClickListener longClickListener;
    private Context context;
    /**
     * Kept so reloadRoutes reapplies the current search; empty matches every route.
     */
    private String searchText = "";

    public RouteListAdapter(Context ctx, OnIndexSelectedListener selection, View.OnLongClickListener longClick) {
        allNames = new ArrayList<>();
        longClickListener = longClick;
        selectedPositions = new ArrayList<>();
        filteredNames = new ArrayList<>();

        context = ctx;
        selectionListener = selection;

        // Loads routes at once, so the adapter has rows before it is attached.
        reloadRoutes();
    }

    /**
     * clear selection
     */
    public void clearSelection() {
        // Swaps in a new list, so a list fetched earlier through getSelectedPositions no longer
        // follows the adapter.
        selectedPositions = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * filter view by string
     * @param text to filter by
     */
    public void filterItems(String text) {
        searchText = text;

        // The selection is dropped because its indices refer to the previous filtered list.
        clearSelection();

        filteredNames = new ArrayList<>();

        for (String name: allNames) {
            // "park" keeps "Old Park.sql", since both sides are lowercased.
            if (name.toLowerCase().contains(text.toLowerCase())) {
                filteredNames.add(name);
            }
        }

        notifyDataSetChanged();
    }


    public String getItem(int position) {
        return filteredNames.get(position);
    }

    /**
     * get selected items
     * @return names of the selected routes
     */
    public ArrayList<String> getSelectedItems() {
        // Follows selection order: filtered ["a", "b", "c"] with selection [2, 0] gives ["c",
        // "a"].
        ArrayList<String> resultRoutes = new ArrayList<>();

        for (Integer position : selectedPositions) {
            resultRoutes.add(filteredNames.get(position));
        }

        return resultRoutes;
    }


    /**
     * get item count
     * @return item count
     */
    @Override
    public int getItemCount() {
        return filteredNames.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions and shift when the filter changes.
        return position;
    }

    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("CutPasteId")
        View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_route_list, parent, false);

        // Toggles the position, updating the background, spoken feedback and content description,
        // and then reports the index whether it was added or removed.
        return new ViewHolder(cellView, new OnItemClickListener() {
            @Override
            public void onItemClick(int clickedItemPos, View itemView) {
                if (selectedPositions.contains(clickedItemPos)) {
                    // Integer.valueOf forces remove(Object), so the value is dropped; remove(int)
                    // would take it as an index.
                    selectedPositions.remove(Integer.valueOf(clickedItemPos));
                    itemView.setBackgroundColor(Color.TRANSPARENT);
                    if (AppUtils.isTouchExplorationEnabled()) {
                        // cellView is the holder's own root, so this reads the tapped row's
                        // current name.
                        TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.unselected) + ((TextView) cellView.findViewById(R.id.cell_route_list_name)).getText());
                    }
                    itemView.setContentDescription("");
                } else {
                    selectedPositions.add(clickedItemPos);
                    itemView.setBackgroundColor(Color.GRAY);
                    String selectedName = ((TextView) cellView.findViewById(R.id.cell_route_list_name)).getText().toString();
                    if (AppUtils.isTouchExplorationEnabled()) {
                        TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.selected) + selectedName);
                    }
                    itemView.setContentDescription(SAMove.getString2(R.string.selected) + ", " + selectedName);
                }
                selectionListener.onIndexSelected(clickedItemPos);
            }
        });
    }


    /**
     * reload routes
     */
    public void reloadRoutes() {
        // Old indices would point at other rows after the rebuild.
        selectedPositions.clear();

        String[] routes = RouteDatabaseHelper.getRouteNames();
        allNames.clear();
        filteredNames.clear();

        Collections.addAll(allNames, routes);

        // The active route is not listed; an empty value skips the removal, and only its first
        // match is removed.
        String currentRoute = PrefsUtils.getString("ACTIVE_ROUTE_NAME");
        if( !currentRoute.equals("") ) {
            allNames.remove(currentRoute);
        }

        Collections.sort(allNames, StringComparators.getLocaleComparator());

        // Rebuilds filteredNames in sorted order with the saved search and clears the selection.
        filterItems(searchText);

        notifyDataSetChanged();
    }

    /**
     * select all
     */
    public void selectAll() {
        selectedPositions.clear();

        // Marks every shown index, from 0 to filteredNames.size() - 1.
        for (int i = 0; i < filteredNames.size(); i++) {
            selectedPositions.add(i);
        }

        notifyDataSetChanged();
    }

    /**
     * deselect all
     */
    public void deselectAll() {
        selectedPositions.clear();

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Reset on each bind since the holder may now show another row; the position is read at
        // press time.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Pressing an unselected row makes it the sole selection and redraws first;
                // pressing a selected one keeps a multi-row selection.
                if( !getSelectedPositionsOf(RouteListAdapter.this).contains( holder.getAdapterPosition() ) ) {
                    getSelectedPositionsOf(RouteListAdapter.this).clear();
                    getSelectedPositionsOf(RouteListAdapter.this).add( holder.getAdapterPosition() );

                    notifyDataSetChanged();
                    getLongClickListener(RouteListAdapter.this).onLongClick( v );
                } else {
                    getLongClickListener(RouteListAdapter.this).onLongClick( v );
                }

                // Returning true reports the long press as consumed.
                return true;
            }
        });

        // Shows the name without its extension; names whose extension is not sql get the
        // download-checked string appended, so "walk.gpx" shows "walk" followed by that string.
        String extension = FilenameUtils.getExtension(filteredNames.get(position));
        String fullRouteTxt = filteredNames.get(position).replace("."+extension, "");
        holder.name.setText(fullRouteTxt);

        if( !FilenameUtils.getExtension(filteredNames.get(position)).equals("sql") ) {
            holder.name.setText(holder.name.getText() + " " + SAMove.getString2(R.string.button_download_checked));
        }

        // Applied on every bind so a recycled holder drops another row's highlight.
        if (selectedPositions.contains(position)) {
            holder.itemView.setBackgroundColor(Color.GRAY);
            holder.itemView.setContentDescription(holder.name.getText());
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.itemView.setContentDescription("");
        }
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * row view holder
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.cell_route_list_name)
        TextView name;
        private Unbinder unbinder;
        public OnItemClickListener clickListener;

        /**
         * Binds name via ButterKnife and makes the holder the cell's click listener, forwarding
         * the drawn position and root view.
         */
        public ViewHolder(View view, OnItemClickListener listener) {
            super(view);
            unbinder = ButterKnife.bind(this, view);
            clickListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick( getLayoutPosition(), itemView );
        }
    }

    static View.OnLongClickListener getLongClickListener(RouteListAdapter adapter) {
        return adapter.longClickListener;
    }

    /**
     * Live list: the long-click handler clears and fills the selection through it.
     */
    static ArrayList getSelectedPositionsOf(RouteListAdapter adapter) {
        return adapter.selectedPositions;
    }

    /**
     * Static accessor for selectionListener, like the two above.
     */
    static OnIndexSelectedListener getSelectionListener(RouteListAdapter adapter) {
        return adapter.selectionListener;
    }

}
