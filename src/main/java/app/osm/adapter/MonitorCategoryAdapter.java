/*
 * Backs a RecyclerView of selectable OSM categories, listing either the built-in categories (mode
 * 0) or the user's own (mode 1), and stores each selection as JSON in a preferences map named by
 * the subclass's getPrefsKey. The constructor sorts the built-in ids, fills the list for the mode
 * and reloads the stored selection; setMode and toggleMode repeat that rebuild. Row clicks go
 * through onCategoryClicked, which updates storage, the in-memory selection and the row's look
 * before passing the click to the caller's listener. onBindViewHolder redraws each recycled row
 * from the in-memory selection.
 */
package app.osm.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import app.storage.UserOsmCategoriesHelper;

import app.model.Category;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util3.AppUtils;
import app.util3.CategoryStrings;
import app.util3.NotificationsManager;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.models.osm.MonitorOSMCategory;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import app.monitor.MonitorCategoryViewHolder;

public abstract class MonitorCategoryAdapter extends RecyclerView.Adapter<MonitorCategoryViewHolder> {
    /**
     * Built-in category string ids; sortCategoryIds reorders this array in place, so built-in rows
     * and getItemViewType both read the same sorted order.
     */
    protected final int[] categoryIds = CategoryStrings.getCategoryIdsWithoutAll();
    /**
     * Rows currently shown; cleared and rebuilt whenever the mode changes.
     */
    protected ArrayList<MonitorOSMCategory> categories = new ArrayList<>();
    @Nullable
    public View.OnClickListener firstClickListener;
    protected Gson gson;
    protected int mode;
    @Nullable
    public View.OnClickListener secondClickListener;
    protected MonitorCategoryViewHolder.ItemClickListener selectionListener;
    /**
     * Selected categories as last loaded or toggled; membership tests use List.contains, so
     * matching stored entries, which Gson creates as new objects, depends on
     * MonitorOSMCategory.equals.
     */
    protected ArrayList<MonitorOSMCategory> selectedCategories;
    public View.OnClickListener thirdClickListener;

    @NonNull
    public abstract String getPrefsKey();

    /**
     * mode2 0 builds built-in rows and 1 builds user rows; any other value leaves the list empty.
     * loadSelection runs here, so getPrefsKey is called before any subclass field initializer has
     * run.
     */
    public MonitorCategoryAdapter(int mode2, @NonNull MonitorCategoryViewHolder.ItemClickListener listener) {
        this.selectionListener = listener;
        this.mode = mode2;
        // Sorting comes before addStaticCategories so the built-in rows are created in name order.
        sortCategoryIds();
        if (mode2 == 0) {
            addStaticCategories();
        } else if (mode2 == 1) {
            addDynamicCategories();
        }
        // Gson must exist before loadSelection, which uses it to parse the stored entries.
        this.gson = new Gson();
        loadSelection();
    }

    private void addStaticCategories() {
        for (int categoryId : this.categoryIds) {
            MonitorOSMCategory category = new MonitorOSMCategory();
            // Built-in rows take their id and key from MonitorOSMCategory helpers fed with the
            // string id, while the name is the resolved string.
            category.setId(MonitorOSMCategory.getStaticCategoryId(categoryId));
            category.setName(SAMove.getString2(categoryId));
            category.setKey(MonitorOSMCategory.getKey(categoryId));
            category.setIsStaticCategory(true);
            this.categories.add(category);
        }
    }

    private void addDynamicCategories() {
        for (Category userCategory : UserOsmCategoriesHelper.getUserCategories()) {
            MonitorOSMCategory category = new MonitorOSMCategory();
            category.setId(userCategory.getId());
            category.setName(userCategory.getName());
            // User categories use their name as the storage key, so two user categories with the
            // same name share one key in the stored map.
            category.setKey(userCategory.getName());
            category.setIsStaticCategory(false);
            this.categories.add(category);
        }
    }

    @Override
    @NonNull
    public MonitorCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == 0) {
            layout = R.layout.cell_osm_category_checkable;
        } else if (viewType == 1 || viewType == 4 || viewType == 2) {
            layout = R.layout.cell_monitor_osm_subcategory;
        } else {
            layout = R.layout.cell_osm_category_checkable;
        }
        // The three flags tell the holder whether it is a type 1, 2 or 4 subcategory row; every
        // click on the holder is routed back to onCategoryClicked.
        return new MonitorCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), viewType == 1, viewType == 2, viewType == 4, new MonitorCategoryViewHolder.ItemClickListener() {
            public void onItemClick(int i, View view, TextView textView, CheckBox viewRadio, CheckBox viewRadio2) {
                MonitorCategoryAdapter.this.onCategoryClicked(i, view, textView, viewRadio, viewRadio2);
            }
        }, this.firstClickListener, this.secondClickListener, this.thirdClickListener);
    }

    /**
     * Toggles the category at position: an unselected one is stored as JSON under its key and
     * highlighted, a selected one is removed and reset; each branch vibrates differently, and the
     * caller's listener hears the click last either way.
     */
    private void onCategoryClicked(int position, View itemView, TextView categoryName, CheckBox viewWithPoi, CheckBox viewFromHereToPoi) {
        String key = getPrefsKey();
        if (!this.selectedCategories.contains(getCategory(position))) {
            PrefsUtils.putToMap(getCategory(position).getKey(), this.gson.toJson(getCategory(position)), key);
            this.selectedCategories.add(getCategory(position));
            String textTS = categoryName.getText().toString();
            if (AppUtils.isTouchExplorationEnabled()) {
                // A spoken announcement is made only when touch exploration is on, and only when
                // selecting; deselecting announces nothing here.
                TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.selected) + categoryName.getText().toString());
            }
            // Screen readers get the selected word first, then " ," and the label, e.g. the
            // selected string followed by " ,Bank".
            categoryName.setContentDescription(SAMove.getString2(R.string.selected) + " ," + textTS);
            // Same highlight color that onBindViewHolder uses for selected rows, so a later rebind
            // keeps the look.
            categoryName.setBackgroundColor(-7829368);
            if (viewWithPoi != null) {
                viewWithPoi.setBackgroundColor(-7829368);
            }
            if (viewFromHereToPoi != null) {
                viewFromHereToPoi.setBackgroundColor(-7829368);
            }
            NotificationsManager.vibrateAlert();
        } else {
            PrefsUtils.removeFromMap(getCategory(position).getKey(), key);
            this.selectedCategories.remove(getCategory(position));
            categoryName.setContentDescription("");
            categoryName.setBackgroundColor(0);
            if (viewWithPoi != null) {
                viewWithPoi.setBackgroundColor(0);
            }
            if (viewFromHereToPoi != null) {
                viewFromHereToPoi.setBackgroundColor(0);
            }
            NotificationsManager.vibrateSequence();
        }
        this.selectionListener.onItemClick(position, itemView, categoryName, viewWithPoi, viewFromHereToPoi);
    }

    // Orders the category ids alphabetically by their names and puts all_points last.
    private void sortCategoryIds() {
        // Keyed by id, so a repeated id collapses into one entry; all_points is left out here and
        // appended after sorting.
        HashMap<Integer, String> unsortedMap = new HashMap<>();
        for (int categoryId : this.categoryIds) {
            if (categoryId != R.string.all_points) {
                unsortedMap.put(Integer.valueOf(categoryId), SAMove.getString2(categoryId));
            }
        }
        List<Map.Entry<Integer, String>> list = new LinkedList<>(unsortedMap.entrySet());
        if (Build.VERSION.SDK_INT >= 24) {
            // Both branches order by lowercased name, e.g. "atm" before "Bank"; the API 24 check
            // only picks which comparator form is used.
            Collections.sort(list, Comparator.comparing(entry -> lowercaseValue(entry)));
        } else {
            Collections.sort(list, (first, second) -> compareByValue(first, second));
        }
        // all_points goes last whatever its name.
        list.add(new AbstractMap.SimpleEntry(Integer.valueOf(R.string.all_points), SAMove.getString2(R.string.all_points)));
        for (int i = 0; i < list.size(); i++) {
            // Writes the sorted ids back from index 0, overwriting the array in place.
            this.categoryIds[i] = list.get(i).getKey();
        }
    }

    private static String lowercaseValue(Map.Entry x) {
        return ((String) x.getValue()).toLowerCase();
    }

    private static int compareByValue(Map.Entry first, Map.Entry second) {
        return ((String) first.getValue()).toLowerCase().compareTo(((String) second.getValue()).toLowerCase());
    }

    /**
     * Marks every listed category selected: the stored map is wiped, then each row is stored and
     * added, and all rows redraw highlighted.
     */
    public void saveSelection() {
        String key = getPrefsKey();
        PrefsUtils.clearHashMap(key);
        this.selectedCategories.clear();
        for (MonitorOSMCategory category : this.categories) {
            PrefsUtils.putToMap(category.getKey(), this.gson.toJson(category), key);
            this.selectedCategories.add(category);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties both the stored map for this key and the in-memory selection, then redraws every row
     * unhighlighted.
     */
    public void clearSelection() {
        PrefsUtils.clearHashMap(getPrefsKey());
        this.selectedCategories.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the in-memory selection with one object parsed from each stored JSON value; an
     * empty stored map gives an empty selection.
     */
    public void loadSelection() {
        this.selectedCategories = new ArrayList<>();
        Map map = PrefsUtils.loadHashMap(getPrefsKey());
        for (String item : (Set<String>) map.keySet()) {
            this.selectedCategories.add(this.gson.fromJson((String) map.get(item), MonitorOSMCategory.class));
        }
    }

    /**
     * Flips between modes, with any mode other than 1 switching to 1, then rebuilds the rows and
     * reloads the stored selection.
     */
    public void toggleMode() {
        this.categories.clear();
        if (this.mode == 1) {
            this.mode = 0;
            addStaticCategories();
        } else {
            this.mode = 1;
            addDynamicCategories();
        }
        loadSelection();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MonitorCategoryViewHolder holder, int position) {
        holder.nameView.setText(this.categories.get(position).getName());
        // Visual state is reset here because holders are recycled and may still carry a previous
        // row's highlight.
        holder.itemView.setBackgroundColor(0);
        // Only the built-in list's row at position 18 shows the extra addresses checkbox; other
        // rows hide it.
        if (this.mode == 0 && position == 18 && holder.checkBox != null) {
            holder.checkBox.setText(R.string.poi_adresses_checkbox);
            holder.checkBox.setVisibility(0);
        } else if (holder.checkBox != null) {
            holder.checkBox.setVisibility(8);
        }
        if (holder.configurationView != null) {
            holder.configurationView.setBackgroundColor(0);
            holder.configurationView.setText(R.string.category_configuration);
        }
        holder.itemView.setContentDescription("");
        // Selected rows highlight the name and configuration views, not the whole item, and return
        // early.
        if (this.selectedCategories.contains(getCategory(position))) {
            String textTS = holder.nameView.getText().toString();
            holder.nameView.setContentDescription(SAMove.getString2(R.string.selected) + " ," + textTS);
            holder.nameView.setBackgroundColor(-7829368);
            if (holder.configurationView != null) {
                holder.configurationView.setBackgroundColor(-7829368);
                return;
            }
            return;
        }
        // The unselected path clears what a previous binding of this holder may have set.
        holder.nameView.setContentDescription("");
        holder.nameView.setBackgroundColor(0);
        if (holder.configurationView != null) {
            holder.configurationView.setBackgroundColor(0);
        }
    }

    /**
     * No bounds check: an out-of-range position throws from ArrayList.get.
     */
    public MonitorOSMCategory getCategory(int position) {
        return this.categories.get(position);
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // In static mode the type comes from the sorted static id array by position; rows of
        // any other mode use the plain checkable type.
        if (this.mode != 0) {
            return 0;
        }
        int categoryId = this.categoryIds[position];
        if (categoryId == R.string.crossing) {
            return 1;
        }
        if (categoryId == R.string.people_transport) {
            return 2;
        }
        if (categoryId == R.string.people_crossings) {
            return 4;
        }
        return 0;
    }

    public boolean isAllSelected() {
        // Counts stored entries for the current key against the number of categories in the list.
        return PrefsUtils.loadHashMap(getPrefsKey()).size() == this.categories.size();
    }

    /**
     * Does nothing when the mode is unchanged; otherwise rebuilds like toggleMode, except that
     * values other than 0 and 1 leave the list empty.
     */
    public void setMode(int newMode) {
        if (this.mode != newMode) {
            this.categories.clear();
            this.mode = newMode;
            if (newMode == 0) {
                addStaticCategories();
            } else if (newMode == 1) {
                addDynamicCategories();
            }
            loadSelection();
            notifyDataSetChanged();
        }
    }

    public int getMode() {
        return this.mode;
    }
}
