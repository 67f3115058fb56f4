/*
 * Builds the ordered list of category string-resource ids offered when picking a category for a
 * user-defined point, and binds each row either as plain text or, for the crossing category, as a
 * checkbox. The constructor sorts every category except the all-points one by its lower-cased
 * label, appends all-points at the end, and writes that order back into categoryIds. That array
 * then drives getCategoryId, binding and the item count. Clicks and check changes are passed
 * through to the listener given at construction.
 */
package app.osm.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.UserOsmCategoriesHelper;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.util3.CategoryStrings;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

import app.list.CategoryViewHolder;

/**
 * Class responsible for adapter containing categories to choose from for user defined points
 */
public class OsmCategoryAdapter2 extends RecyclerView.Adapter<CategoryViewHolder> {

    private final CategoryViewHolder.CategoryClickListener listener;
    /**
     * Id of the point being edited; used only to decide whether the crossing checkbox starts
     * checked.
     */
    private final long selectedId;
    /**
     * Each entry is a string-resource id that serves both as the category identity and as the text
     * of its row; the constructor overwrites the entries in display order.
     */
    private final int[] categoryIds = CategoryStrings.getCategoryIdsWithoutAll();

    public OsmCategoryAdapter2(long id, CategoryViewHolder.CategoryClickListener clickListener) {
        this.listener = clickListener;
        this.selectedId = id;

        // Exclude "all" category
        Map<Integer, String> map = new HashMap<>();
        for (int id2 : categoryIds) {
            // Skipped here so it is not sorted with the others and can be appended last.
            if (id2 == R.string.all_points) {
                continue;
            }

            map.put(id2, SAMove.getString2(id2));
        }

        // Convert to List and sort by value
        List<Map.Entry<Integer, String>> list = new LinkedList<>(map.entrySet());

        // Both branches give the same case-insensitive order, e.g. "bank" before "Cafe", which a
        // plain compare would reverse because upper-case letters sort first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Collections.sort(list, Comparator.comparing(o -> ((String) ((Map.Entry) o)
                    .getValue()).toLowerCase()));
        } else {
            Collections.sort(list, (o1, o2) ->
                    (o1.getValue()).toLowerCase().compareTo((o2.getValue()).toLowerCase()));
        }

        // Add "all" category and place last
        list.add(new AbstractMap.SimpleEntry<>(R.string.all_points, SAMove.getString2(R.string.all_points)));

        // Position a in the list becomes categoryIds[a], so adapter positions map straight to ids.
        for (int a = 0; a < list.size(); a++) {
            categoryIds[a] = list.get(a).getKey();
        }
    }

    public int getCategoryId(int position) {
        return categoryIds[position];
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout.cell_osm_category, parent, false);

        // Forwards every click and check change to the outer listener with the row's position.
        return new CategoryViewHolder(rowView, new CategoryViewHolder.CategoryClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                listener.onItemClick(position, v);
            }

            @Override
            public void onCheckedChanged(int position, boolean checked, View v) {
                listener.onCheckedChanged(position, checked, v);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position) {

        // Both views are toggled in each branch because holders are recycled and may have shown
        // the other kind of row before.
        if (categoryIds[position] == R.string.crossing) {
            holder.textView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setText(categoryIds[position]);

            // Check previously selected crossing category
            holder.checkBox.setChecked(UserOsmCategoriesHelper.hasCrossingEntry(selectedId));

        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(categoryIds[position]);
        }
    }

    @Override
    public int getItemCount() {
        return categoryIds.length;
    }
}
