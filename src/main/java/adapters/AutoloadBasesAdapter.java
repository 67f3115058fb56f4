/*
 * Backs a checkbox list of database names used to choose which databases load automatically. The
 * constructor fills the ticked set from the "autoload_bases" preference and fills both name lists
 * from DatabaseHelper. After that, filter narrows the rows shown, each row's listener edits the
 * ticked set, and getSelectedNames reads the ticks back. Row positions always index filteredNames,
 * not names.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

import pl.com.tt.seeingasistantmove.features.holders.dialoges.DialogAutoloadBasesViewHolder;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import app.info.OnSelectionChangedListener;

public class AutoloadBasesAdapter extends RecyclerView.Adapter<DialogAutoloadBasesViewHolder> {
    /**
     * Every database name, in the order DatabaseHelper returns them; filter reads this list but
     * never changes it.
     */
    private ArrayList<String> names = new ArrayList<>();
    /**
     * The rows on screen; getItemCount, binding and the row listener all take their positions from
     * this list.
     */
    private ArrayList<String> filteredNames = new ArrayList<>();
    /**
     * Ticked names; it may still hold saved names that no longer exist in the database, and
     * getSelectedNames leaves those out.
     */
    private ArrayList<String> selectedNames;

    public AutoloadBasesAdapter() {
        Set<String> previousNames = PrefsUtils.getStringSet("autoload_bases");
        if (previousNames != null) {
            selectedNames = new ArrayList<>(previousNames);
        } else {
            selectedNames = new ArrayList<>();
        }
        //loads names from data base
        Collections.addAll(names, DatabaseHelper.getInstance().getDatabaseNames());
        Collections.addAll(filteredNames, DatabaseHelper.getInstance().getDatabaseNames());
    }

    /**
     * Case-insensitive substring match over every name. An empty filter shows all rows, and a null
     * one throws NullPointerException at toLowerCase. Example: "Ma" keeps "map.db" but drops
     * "town.db".
     */
    public void filter(String filter) {
        filteredNames.clear();
        for (String s : names) {
            if (s.toLowerCase().contains(filter.toLowerCase())) {
                filteredNames.add(s);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list in database order. Example: with saved ticks {b, x} and names [a, b, c],
     * the result is [b].
     */
    public ArrayList<String> getSelectedNames() {
        ArrayList<String> selected = new ArrayList<>();
        // Kept by name, so a filter typed after ticking leaves the ticked databases selected.
        for (String name : names) {
            if (selectedNames.contains(name)) {
                selected.add(name);
            }
        }
        return selected;
    }

    @Override
    public void onBindViewHolder(DialogAutoloadBasesViewHolder holder, final int position) {
        // The label drops the file extension, so "city.db" shows as "city", while selection still
        // uses the full name.
        holder.databaseCheckbox.setText(FilenameUtils.removeExtension(filteredNames.get(position)));
        // Checked state comes from the saved preference and the ticks made since.
        if (selectedNames.contains(filteredNames.get(position))) {
            holder.databaseCheckbox.setChecked(true);
        } else {
            holder.databaseCheckbox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return filteredNames.size();
    }

    @Override
    public DialogAutoloadBasesViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View mView = inflater.inflate(R.layout.cell_autoload_bases_cell, parent, false);
        return new DialogAutoloadBasesViewHolder(mView, new OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(boolean selected, int position) {
                // Removing first keeps at most one copy of each name however often a box is
                // toggled; unticking a name that is not in the list does nothing.
                selectedNames.remove(filteredNames.get(position));
                if (selected) {
                    selectedNames.add(filteredNames.get(position));
                }
            }
        });
    }
}
