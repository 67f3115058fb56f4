/*
 * Backs a RecyclerView of database names. databaseNames holds every name, sorted with active
 * databases first, and filteredNames holds the subset that contains the search text, ignoring
 * case. selectedPositions stores indices into filteredNames, not names, so reloading and filtering
 * reset it. A tap toggles a row and reports its index to the selection listener. A long press
 * makes that row the only selection unless it is already selected, then calls the long-click
 * listener, and bulk selection changes call onTilesRemoved on changeListener.
 */
package pl.com.tt.seeingasistantmove.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.io.FilenameUtils;

import app.storage.DatabaseHelper;
import app.util3.AppUtils;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import app.info.OnItemClickListener;
import app.info.OnTilesRemovedListener;
import app.info.OnIndexSelectedListener;

public class DatabaseListAdapter extends RecyclerView.Adapter<DatabaseListAdapter.ViewHolder> {
    private ArrayList<String> databaseNames;
    private ArrayList<String> filteredNames;
    private OnIndexSelectedListener selectionListener;
    /**
     * Each index appears once, because taps toggle membership and bulk changes clear the list
     * before adding.
     */
    private ArrayList<Integer> selectedPositions;
    private Context context;
    /**
     * Reapplied by reloadDatabases so a reload keeps the search; the empty default matches every
     * name.
     */
    private String searchText = "";
    private OnTilesRemovedListener changeListener;
    private View.OnLongClickListener longClickListener;

    public DatabaseListAdapter(Context ctx, OnIndexSelectedListener selection, View.OnLongClickListener longClick,
                               OnTilesRemovedListener changes) {
        selectionListener = selection;
        longClickListener = longClick;
        databaseNames = new ArrayList<>();
        filteredNames = new ArrayList<>();
        selectedPositions = new ArrayList<>();

        context = ctx;

        // Runs before changeListener is assigned, so the clearSelection reached through
        // filterItems finds it null and sends no notification.
        reloadDatabases();

        changeListener = changes;
    }

    /**
     * Active databases sort before inactive ones, and otherwise names compare lowercased. For
     * example, active "zeta.sql" precedes inactive "Alpha.sql", while inactive "beta" and "Alpha"
     * compare as "beta" and "alpha", which puts Alpha first.
     */
    Comparator<String> activeFirstComparator = new Comparator<String>() {
        @Override
        public int compare(String db1, String db2) {
            boolean db1Active = PrefsUtils.isDatabaseActive(db1, false);
            boolean db2Active = PrefsUtils.isDatabaseActive(db2, false);

            if( db1Active && !db2Active ) return -1;
            else if( !db1Active && db2Active ) return 1;
            else {
                String sdb1 = db1.toLowerCase();
                String sdb2 = db2.toLowerCase();
                return sdb1.compareTo(sdb2);
            }
        }
    };

    public void reloadDatabases() {
        selectedPositions.clear();

        DatabaseHelper.getInstance();
        String[] dbnames = DatabaseHelper.getDatabaseNames();

        databaseNames.clear();
        filteredNames.clear();

        Collections.addAll(databaseNames, dbnames);
        Collections.sort(databaseNames, activeFirstComparator);

        // Also rebuilds filteredNames in the new order and clears the selection again.
        filterItems(searchText);

        notifyDataSetChanged();
    }

    /**
     * select all databases
     */
    public void selectAll() {
        selectedPositions.clear();

        // Marks every shown index, from 0 to filteredNames.size() - 1.
        for (int i = 0; i < filteredNames.size(); i++) {
            selectedPositions.add(i);
        }

        notifyDataSetChanged();
        changeListener.onTilesRemoved();
    }

    /**
     * clear database selection
     */
    public void deselectAll() {
        selectedPositions.clear();

        notifyDataSetChanged();
        changeListener.onTilesRemoved();
    }

    /**
     * clear selection
     */
    public void clearSelection() {
        // Assigns a new list rather than calling clear(), so a list a caller got earlier from
        // getSelectedPositions keeps its old contents and stops tracking the adapter.
        selectedPositions = new ArrayList<>();

        notifyDataSetChanged();
        if( changeListener != null ) {
            changeListener.onTilesRemoved();
        }
    }

    /**
     * activeFirstComparator reads each active flag at the moment it compares, so this re-sorts
     * both lists in place once those flags change.
     */
    public void sortItems(){
        Collections.sort(databaseNames, activeFirstComparator);
        Collections.sort(filteredNames, activeFirstComparator);
        notifyDataSetChanged();
    }

    /**
     * filter view by string
     * @param text to filter by
     */
    public void filterItems(String text) {
        clearSelection();

        searchText = text;

        filteredNames = new ArrayList<>();

        for (String name: databaseNames) {
            // Case-insensitive substring test: "MAP" keeps "citymap.sql", and empty text keeps
            // every name.
            if (name.toLowerCase().contains(text.toLowerCase())) {
                filteredNames.add(name);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getItem(int position) {
        return filteredNames.get(position);
    }

    @Override
    public int getItemCount() {
        return filteredNames.size();
    }

    /**
     * Returns the live list, not a copy, until clearSelection swaps in a new one.
     */
    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_database_list, parent, false);
        // Each holder's tap callback toggles the row according to whether its position is already
        // selected, and it reports the position either way; view is the cell the holder wraps.
        return new ViewHolder(view, (clickedItemPos, itemView) -> {
            if (selectedPositions.contains(clickedItemPos)) {
                deselectItem(clickedItemPos, itemView, view);
                selectionListener.onIndexSelected(clickedItemPos);
            }
            else {
                selectItem(clickedItemPos, itemView, view);
                selectionListener.onIndexSelected(clickedItemPos);
            }
        });
    }

    /**
     * Grays the row and speaks the selected string plus the name when touch exploration is on. It
     * sets a content description made of the selected string, a comma, then the name.
     */
    private void selectItem(Integer clickedItemPos, View itemView, View view) {
        selectedPositions.add(clickedItemPos);
        itemView.setBackgroundColor(Color.GRAY);
        String selectedName = ((TextView) view.findViewById(R.id.cell_database_list_name)).getText().toString();
        if (AppUtils.isTouchExplorationEnabled()) {
            TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.selected) + selectedName);
        }
        itemView.setContentDescription(SAMove.getString2(R.string.selected) + ", " + selectedName);
    }

    /**
     * The Object parameter makes remove use remove(Object), which drops the value rather than the
     * element at that index: with [5, 0], deselecting 0 leaves [5].
     */
    private void deselectItem(Object clickedItemPos, View itemView, View view) {
        selectedPositions.remove(clickedItemPos);
        itemView.setBackgroundColor(Color.TRANSPARENT);
        if (AppUtils.isTouchExplorationEnabled()) {
            TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.unselected) + ((TextView) view.findViewById(R.id.cell_database_list_name)).getText());
        }
        itemView.setContentDescription("");
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Set on each bind because a recycled holder may now show another row; the position is
        // read at press time.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // An unselected row replaces the whole selection and is redrawn before the
                // listener runs; a selected row keeps a multi-row selection intact.
                if( !getSelectedPositionsOf(DatabaseListAdapter.this).contains( holder.getAdapterPosition() ) ) {
                    getSelectedPositionsOf(DatabaseListAdapter.this).clear();
                    getSelectedPositionsOf(DatabaseListAdapter.this).add( holder.getAdapterPosition() );

                    notifyDataSetChanged();
                    getLongClickListener(DatabaseListAdapter.this).onLongClick( v );
                } else {
                    getLongClickListener(DatabaseListAdapter.this).onLongClick( v );
                }

                // Returning true reports the long press as consumed.
                return true;
            }
        });

        // Text is the optional active label, then the name without its extension, then " Import"
        // unless the extension is sql; inactive "city.zip" shows "city Import".
        String fullDbTxt = "";
        if (PrefsUtils.isDatabaseActive(filteredNames.get(position), false)) {
            fullDbTxt = context.getResources().getString(R.string.string_active) + " ";
        }

        String extension = FilenameUtils.getExtension(filteredNames.get(position));
        // replace removes every occurrence of the dot and extension, not only the last.
        fullDbTxt += filteredNames.get(position).replace("."+extension, "");

        if( !FilenameUtils.getExtension(filteredNames.get(position)).equals("sql") ) {
            holder.name.setText(fullDbTxt + " Import");
        }
        else {
            holder.name.setText(fullDbTxt);
        }

        // Runs on every bind so a recycled holder loses a previous row's gray background.
        updateItemState(holder, position);
    }

    private void updateItemState(ViewHolder holder, int position) {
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
        @BindView(R.id.cell_database_list_name)
        TextView name;
        private final Unbinder unbinder;
        public OnItemClickListener clickListener;

        /**
         * ButterKnife.bind fills name, and the holder becomes the cell's click listener so taps
         * reach clickListener with the drawn position.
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

    static View.OnLongClickListener getLongClickListener(DatabaseListAdapter adapter) {
        return adapter.longClickListener;
    }

    /**
     * Returns the live list, so the clear and add made through it in the long-click handler change
     * the selection directly.
     */
    static ArrayList getSelectedPositionsOf(DatabaseListAdapter adapter) {
        return adapter.selectedPositions;
    }

}
