/*
 * Backs a RecyclerView of OSM categories, showing the built-in categories, led by one fixed first
 * entry, in mode 0 or the user's own in mode 1. Selection lives only in memory as a list of row
 * positions, toggled by onItemClicked and redrawn by onBindViewHolder, with every click passed on
 * to the caller's listener. getItemViewType picks special layouts for a few built-in ids, and
 * onCreateViewHolder wires those layouts to the public click listeners.
 */
package app.osm.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.list.AddressViewHolder;

import app.model.Category;

import app.storage.UserOsmCategoriesHelper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.util3.AppUtils;
import app.util3.CategoryStrings;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.models.osm.OSMCategory;
import pl.com.tt.seeingassistantmove.R;

public class OsmCategoryAdapter extends RecyclerView.Adapter<AddressViewHolder> {
    public View.OnClickListener allClickListener;
    public View.OnClickListener dynamicClickListener;
    /**
     * sortCategoryIds keeps index 0 where it is and sorts the remaining ids in place.
     */
    private final int[] categoryIds = CategoryStrings.getCategoryIdsWithAll();
    private final ArrayList<OSMCategory> categories = new ArrayList<>();
    public View.OnClickListener nominatimClickListener;
    private final AddressViewHolder.ItemClickListener selectionListener;
    /**
     * Selected row positions, not category ids, so a selection refers to whatever row currently
     * sits at that position.
     */
    private final ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * 0 shows built-in rows and 1 user rows; getItemViewType returns special types only in mode 0.
     */
    private int currentMode;
    public View.OnClickListener staticClickListener;
    public View.OnClickListener subcategoryClickListener;

    /**
     * Sorts before filling so built-in rows follow the sorted order; modes other than 0 and 1
     * leave the list empty.
     */
    public OsmCategoryAdapter(int mode, AddressViewHolder.ItemClickListener listener) {
        this.selectionListener = listener;
        this.currentMode = mode;
        sortCategoryIds();
        if (mode == 0) {
            addStaticCategories();
        } else if (mode == 1) {
            addDynamicCategories();
        }
    }

    private void addStaticCategories() {
        for (int categoryId : this.categoryIds) {
            OSMCategory category = new OSMCategory();
            // Built-in rows use the string resource id itself as their category id.
            category.setId(categoryId);
            category.setName(SAMove.getString2(categoryId));
            category.setIsStaticCategory(true);
            this.categories.add(category);
        }
    }

    private void addDynamicCategories() {
        for (Category userCategory : UserOsmCategoriesHelper.getUserCategories()) {
            OSMCategory category = new OSMCategory();
            category.setId(userCategory.getId());
            category.setName(userCategory.getName());
            category.setIsStaticCategory(false);
            this.categories.add(category);
        }
    }

    @Override
    @NonNull
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == 0) {
            layout = R.layout.cell_osm_category;
        } else if (viewType == 1 || viewType == 4) {
            layout = R.layout.cell_monitor_osm_subcategory;
        } else if (viewType == 3) {
            layout = R.layout.cell_osm_nominatim;
        } else if (viewType == 2) {
            layout = R.layout.cell_monitor_osm_subcategory;
        } else {
            layout = R.layout.cell_osm_category_double_checkable;
        }
        // The holder takes flags for types 2, 1, 3 and 4 in that order, plus the five click
        // listeners as they are at creation time, so listeners set later reach only newly created
        // holders.
        return new AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), viewType == 2, viewType == 1, viewType == 3, viewType == 4, new AddressViewHolder.ItemClickListener() {
            public void onItemClick(int i, View view, TextView textView, CheckBox viewRadio) {
                OsmCategoryAdapter.this.onItemClicked(i, view, textView, viewRadio);
            }
        }, this.staticClickListener, this.dynamicClickListener, this.allClickListener, this.nominatimClickListener, this.subcategoryClickListener);
    }

    /**
     * Toggles the position in selectedIds, updates the label's highlight and description,
     * announces the change when touch exploration is on, then forwards the click to the caller's
     * listener.
     */
    private void onItemClicked(int position, View itemView, TextView categoryName, CheckBox viewWithPoi) {
        if (this.selectedIds.contains(Integer.valueOf(position))) {
            // Boxing to Integer makes remove drop the matching value rather than the element at
            // that index; e.g. removing position 3 from [3, 0] leaves [0].
            this.selectedIds.remove(Integer.valueOf(position));
            categoryName.setBackgroundColor(0);
            if (AppUtils.isTouchExplorationEnabled()) {
                TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.unselected) + categoryName.getText().toString());
            }
            categoryName.setContentDescription("");
        } else {
            this.selectedIds.add(Integer.valueOf(position));
            categoryName.setBackgroundColor(-7829368);
            String textTS = categoryName.getText().toString();
            if (AppUtils.isTouchExplorationEnabled()) {
                TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.selected) + categoryName.getText().toString());
            }
            // Here the name comes first, e.g. "Bank," followed by the selected string.
            categoryName.setContentDescription(textTS + "," + SAMove.getString2(R.string.selected));
        }
        this.selectionListener.onItemClick(position, itemView, categoryName, viewWithPoi);
    }

    // Orders the category ids after the first one alphabetically by their names and puts all_points last.
    private void sortCategoryIds() {
        // Starts at index 1, so the fixed first entry and all_points stay out of the sort.
        HashMap<Integer, String> unsortedMap = new HashMap<>();
        for (int i = 1; i < this.categoryIds.length; i++) {
            if (this.categoryIds[i] != R.string.all_points) {
                unsortedMap.put(Integer.valueOf(this.categoryIds[i]), SAMove.getString2(this.categoryIds[i]));
            }
        }
        List<Map.Entry<Integer, String>> list = new LinkedList<>(unsortedMap.entrySet());
        if (Build.VERSION.SDK_INT >= 24) {
            // Both branches sort by lowercased name; the API 24 check only chooses the comparator
            // form.
            Collections.sort(list, Comparator.comparing(entry -> lowercaseValue(entry)));
        } else {
            Collections.sort(list, (first, second) -> compareByValue(first, second));
        }
        list.add(new AbstractMap.SimpleEntry(Integer.valueOf(R.string.all_points), SAMove.getString2(R.string.all_points)));
        for (int i2 = 0; i2 < list.size(); i2++) {
            // The offset of one writes the sorted ids after the untouched first entry.
            this.categoryIds[i2 + 1] = list.get(i2).getKey();
        }
    }

    private static String lowercaseValue(Map.Entry x) {
        return ((String) x.getValue()).toLowerCase();
    }

    private static int compareByValue(Map.Entry first, Map.Entry second) {
        return ((String) first.getValue()).toLowerCase().compareTo(((String) second.getValue()).toLowerCase());
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public void clearSelection() {
        this.selectedIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        holder.addressView.setText(this.categories.get(position).getName());
        // Position 19 shows the addresses checkbox in either mode, as long as the holder has one.
        if (position == 19 && holder.checkBox != null) {
            holder.checkBox.setText(R.string.poi_adresses_checkbox);
            holder.checkBox.setVisibility(0);
        } else if (holder.checkBox != null) {
            holder.checkBox.setVisibility(8);
        }
        // Labels and backgrounds of the optional views are reset because holders are recycled.
        if (holder.titleView != null) {
            holder.titleView.setBackgroundColor(0);
            holder.titleView.setText(R.string.category_configuration);
        }
        if (holder.distanceView != null) {
            holder.distanceView.setBackgroundColor(0);
            holder.distanceView.setText(R.string.closest_osm_nominatim_point);
        }
        if (holder.countView != null) {
            holder.countView.setBackgroundColor(0);
            holder.countView.setText(R.string.search_nominatim);
        }
        // Binding highlights the whole row, while the click handler highlights only the name view.
        if (this.selectedIds.contains(Integer.valueOf(position))) {
            holder.itemView.setBackgroundColor(-7829368);
            // The description is built from the bound category name.
            holder.itemView.setContentDescription(this.categories.get(position).getName() + "," + SAMove.getString2(R.string.selected));
            return;
        }
        holder.itemView.setBackgroundColor(0);
        holder.itemView.setContentDescription("");
    }

    /**
     * No bounds check; ArrayList.get throws for an invalid position.
     */
    public OSMCategory getCategory(int position) {
        return this.categories.get(position);
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types are looked up by position in categoryIds, which matches row order because built-in
        // rows are created from that array.
        if (this.currentMode != 0) {
            return 0;
        }
        int categoryId = this.categoryIds[position];
        if (categoryId == R.string.people_transport) {
            return 1;
        }
        if (categoryId == R.string.crossing) {
            return 2;
        }
        if (categoryId == R.string.all_categories) {
            return 3;
        }
        if (categoryId == R.string.people_crossings) {
            return 4;
        }
        return 0;
    }

    /**
     * Always rebuilds and redraws, even for the same mode; selectedIds is kept, so the same
     * positions stay highlighted in the new list.
     */
    public void setMode(int mode) {
        this.currentMode = mode;
        this.categories.clear();
        if (mode == 0) {
            addStaticCategories();
        } else if (mode == 1) {
            addDynamicCategories();
        }
        notifyDataSetChanged();
    }
}
