/*
 * Backs a searchable, multi-select list of database names for a dialog. loadDatabases builds the
 * full list: user database names sorted without regard to case, with shortcuts, favorites and
 * private POI labels placed in front. filter narrows the shown list to names that contain the
 * search text, and toggleSelection marks rows by their position in that shown list. getView paints
 * selected rows gray and gives them a spoken "selected" prefix, and getSelectedItems turns the
 * selected positions back into names. Because selections are kept as positions, any method that
 * reorders or shrinks filteredNames has to remap them.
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

import app.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public class DialogDatabaseAdapter extends BaseAdapter {

    class ViewHolder extends RecyclerView.ViewHolder {
        private final Unbinder unbinder;

        public ViewHolder(View itemView) {
            super(itemView);
            unbinder = ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.cell_dialog_default_name)
        TextView databaseName;
    }

    private ArrayList<String> filteredNames;
    private ArrayList<String> allNames;
    private Context context;
    /**
     * Indexes into filteredNames, not allNames, so they stay valid only while filteredNames keeps
     * its contents and order.
     */
    private ArrayList<Integer> selectedPositions;

    // case-insensitive ordering of database names
    Comparator<String> nameComparator = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            // Lowercasing both sides changes the order: a plain compareTo puts "Banana" before
            // "apple" because 'B' (66) is less than 'a' (97), while this comparator puts "apple"
            // first.
            return o1.toLowerCase().compareTo(o2.toLowerCase());
        }
    };

    /**
     * Every list field stays null until loadDatabases runs here.
     */
    public DialogDatabaseAdapter(Context c) {
        this.context = c;
        loadDatabases();
    }

    /**
     * add or remove position to list of selected items when clicked
     * @param position tapped position in list
     */
    public void toggleSelection(int position) {
        if(!selectedPositions.contains(position)) {
            selectedPositions.add(position);
        } else {
            // The Integer cast picks remove(Object), which removes the value. remove(int) would
            // remove by index instead, so with selections [5], toggling 5 would try to remove
            // index 5 and fail.
            selectedPositions.remove((Integer) position);
        }
        // Triggers a redraw so that getView repaints the selection backgrounds.
        notifyDataSetChanged();
    }

    /**
     * Filter the adapter by given input String
     * @param searchText input string from search editText
     */
    public void filter(String searchText) {
        // Selections are carried over by name, since the positions change with the filter.
        ArrayList<String> selectedNames = new ArrayList<>();
        for (int position : selectedPositions) {
            // Positions must be read against the old filteredNames before the list is cleared
            // below.
            selectedNames.add(filteredNames.get(position));
        }
        filteredNames.clear();
        // keep the names that contain the search string
        for(String i:allNames){
            // Both sides are lowercased so the match ignores case. An empty search text matches
            // every name, which brings back the full list.
            if(i.toLowerCase().contains(searchText.toLowerCase())){
                filteredNames.add(i);
            }
        }
        selectedPositions.clear();
        for (String name : selectedNames) {
            if (filteredNames.contains(name)) {
                // If the shown list is [A, B, C] and B (position 1) is selected, filtering down to
                // [B] makes the selection [0]. Selected names that the filter hides are dropped
                // and do not come back when the filter is cleared. With duplicate names, indexOf
                // picks the first match.
                selectedPositions.add(filteredNames.indexOf(name));
            }
        }

        notifyDataSetChanged();

    }

    @Override
    public String getItem(int position){
        // Returns the name as displayed, including the fixed labels, not the keys that
        // getSelectedItems maps them to.
        return filteredNames.get(position);
    }

    /**
     * @return ArrayList of all selected items
     */
    public ArrayList<String> getSelectedItems() {
        ArrayList<String> selectedItems = new ArrayList<>();
        // Names come back in the order the rows were selected, not in list order.
        for(int i:selectedPositions) {
            String database = filteredNames.get(i);
            // The favorites and private POI labels come from string resources, so they are swapped
            // for the fixed keys "favorite" and "privatedb". All other names, including the
            // shortcuts label, are returned as shown.
            if(database.equals(SAMove.getString2(R.string.button_favorites))) {
                database = "favorite";
            } else if (database.equals(SAMove.getString2(R.string.button_private_poi))) {
                database = "privatedb";
            }
            selectedItems.add(database);
        }
        return selectedItems;
    }

    public void loadDatabases() {
        // Reloading replaces all three lists, so it drops any selection and filter. It does not
        // notify the list view.
        selectedPositions = new ArrayList<>();
        filteredNames = new ArrayList<>();
        allNames = new ArrayList<>();
        DatabaseHelper.getInstance();
        Collections.addAll(filteredNames, DatabaseHelper.getUserDatabaseNames());
        // Sorting happens before the fixed entries are inserted, so those entries always stay at
        // the top.
        Collections.sort(filteredNames, nameComparator);

        // Each insert goes at index 0, so the final order is shortcuts, favorites, private POI,
        // followed by the sorted user names.
        filteredNames.add(0, SAMove.getString2(R.string.button_private_poi));
        filteredNames.add(0, SAMove.getString2(R.string.button_favorites));
        filteredNames.add(0, SAMove.getString2(R.string.button_shortcuts));
        // allNames is copied after the inserts, so filter can also match or hide the fixed
        // entries.
        allNames.addAll(filteredNames);
    }

    @Override
    public int getCount() {
        if(filteredNames == null) {
            return 0;
        }
        return filteredNames.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentView = convertView;
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so only new rows are inflated
        // and bound.
        if(currentView == null){

            currentView = LayoutInflater.from(context).inflate(R.layout.cell_dialog_default, parent, false);
            viewHolder = new ViewHolder(currentView);
            currentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) currentView.getTag();
        }

        viewHolder.databaseName.setText(filteredNames.get(position));
        // Both branches set the background and description, because a recycled row keeps whatever
        // state its last position left on it.
        if(selectedPositions.contains(position)){
            viewHolder.databaseName.setBackgroundColor(Color.GRAY);
            // Accessibility services read the "selected" string followed by the name.
            viewHolder.databaseName.setContentDescription(SAMove.getString2(R.string.selected) + viewHolder.databaseName.getText());
        } else {
            viewHolder.databaseName.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.databaseName.setContentDescription("");
        }

        return currentView;
    }

}
