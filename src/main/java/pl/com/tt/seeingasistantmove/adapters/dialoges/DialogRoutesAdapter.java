/*
 * Backs a searchable, multi-select list of route names for a dialog. loadRoutes fetches names from
 * RouteDatabaseHelper, passing includeDefault through, sorts them with a locale-aware comparator
 * and keeps a full copy in allRoutes. filter narrows displayedRoutes to names that contain the
 * search text and carries selections over by name. toggleSelection adds or removes a position.
 * Rows show names without their extension, selected rows are gray with a spoken "selected" prefix,
 * and getSelectedItems returns the stored names with the extension included.
 */
package pl.com.tt.seeingasistantmove.adapters.dialoges;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.storage.RouteDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.io.FilenameUtils;

import app.util3.StringComparators;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public class DialogRoutesAdapter extends BaseAdapter {

    class ViewHolder extends RecyclerView.ViewHolder {
        private final Unbinder unbinder;

        public ViewHolder(View itemView) {
            super(itemView);
            unbinder = ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.cell_dialog_default_name)
        TextView routeName;
    }

    private ArrayList<String> displayedRoutes;
    private ArrayList<String> allRoutes;
    private Context context;
    /**
     * Positions in displayedRoutes, kept in the order they were tapped. filter rebuilds them
     * whenever displayedRoutes changes.
     */
    private ArrayList<Integer> selectedPositions;
    /**
     * Set only in the constructor and read by every loadRoutes call.
     */
    private boolean includeDefault;

    /**
     * Constructor
     * @param c activity context
     * @param includeDefault should or not default route be included in list
     */
    public DialogRoutesAdapter(Context c, boolean includeDefault) {
        this.context = c;
        this.includeDefault = includeDefault;
        loadRoutes();
    }

    /**
     * Add or remove a clicked position in the selected positions
     * @param position position selected
     */
    public void toggleSelection(int position) {
        if(!selectedPositions.contains(position)) {
            selectedPositions.add(position);
        } else {
            // The cast makes this remove the value, not the element at that index.
            selectedPositions.remove((Integer) position);
        }
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    /**
     * Filter the adapter by given input String
     * @param searchText input string from search editText
     */
    public void filter(String searchText) {
        // Selections are carried over by name, since the positions change with the filter.
        ArrayList<String> selectedNames = new ArrayList<>();
        for (int position : selectedPositions) {
            // Read against the old displayedRoutes before it is cleared below.
            selectedNames.add(displayedRoutes.get(position));
        }
        displayedRoutes.clear();
        for(String i:allRoutes){
            // The match ignores case, and an empty search text keeps every route.
            if(i.toLowerCase().contains(searchText.toLowerCase())){
                displayedRoutes.add(i);
            }
        }
        selectedPositions.clear();
        for (String name : selectedNames) {
            if (displayedRoutes.contains(name)) {
                // With [r1, r2, r3] shown and r3 (position 2) selected, filtering down to [r3]
                // turns the selection into [0]. Routes that the filter hides lose their selection.
                selectedPositions.add(displayedRoutes.indexOf(name));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position){
        return displayedRoutes.get(position);
    }

    public ArrayList<String> getSelectedItems() {
        ArrayList<String> selectedItems = new ArrayList<>();
        for(int i:selectedPositions) {
            // Names keep their extension here, unlike the text shown in each row.
            selectedItems.add(displayedRoutes.get(i));
        }
        return selectedItems;
    }

    /**
     * Load all routes into adapter list
     */
    public void loadRoutes() {
        displayedRoutes = new ArrayList<>();
        allRoutes = new ArrayList<>();
        // Reloading discards selections and any active filter, and no change notification is sent.
        selectedPositions = new ArrayList<>();
        Collections.addAll(displayedRoutes, RouteDatabaseHelper.getRouteNamesFiltered(includeDefault));
        Collections.sort(displayedRoutes, StringComparators.getLocaleComparator());
        // allRoutes is a separate list, so when filter clears displayedRoutes, no route names are
        // lost.
        for (String r : displayedRoutes) {
            allRoutes.add(r);
        }
    }

    @Override
    public int getCount() {
        if(displayedRoutes == null) {
            return 0;
        }
        return displayedRoutes.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentView = convertView;
        ViewHolder viewHolder;
        if(currentView == null){
            currentView = LayoutInflater.from(context).inflate(R.layout.cell_dialog_default, parent, false);
            viewHolder = new ViewHolder(currentView);
            currentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) currentView.getTag();
        }
        // removeExtension cuts from the last dot, so a stored name "a.b.c" is shown as "a.b".
        viewHolder.routeName.setText(FilenameUtils.removeExtension(displayedRoutes.get(position)));
        // Both branches reset the background and description, because recycled rows keep the look
        // of their previous position.
        if(selectedPositions.contains(position)) {
            viewHolder.routeName.setBackgroundColor(Color.GRAY);
            viewHolder.routeName.setContentDescription(SAMove.getString2(R.string.selected) + viewHolder.routeName.getText());
        } else {
            viewHolder.routeName.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.routeName.setContentDescription("");
        }
        return currentView;
    }

}
