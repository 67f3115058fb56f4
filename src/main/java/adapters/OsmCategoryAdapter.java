/*
 * Shows the fixed OSM categories as a toggleable list sorted by localized name, and tracks which
 * ones the user picked. The constructor sorts the category ids, builds one static
 * MonitorOSMCategory per id, then preselects those whose id appears among the values of the
 * "assign_osm_map" preference. Tapping a row flips its membership in selectedCategories and
 * updates that row's grey highlight and spoken description directly. Binding restores the same
 * look on recycled rows.
 */
package adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.util3.CategoryStrings;
import app.util3.AppUtils;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.features.holders.dialoges.DialogCategoryViewHolder;
import pl.com.tt.seeingasistantmove.models.osm.MonitorOSMCategory;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class OsmCategoryAdapter extends RecyclerView.Adapter<DialogCategoryViewHolder> {
  private Gson gson;

  private ArrayList<MonitorOSMCategory> categories = new ArrayList<>();
  /**
   * Sorted in place by sortCategoryIds, so its order becomes the row order.
   */
  private final int[] categoryIds = CategoryStrings.getCategoryIdsWithoutAll();
  /**
   * Holds the same instances as categories, so contains matches the object behind a row.
   */
  private ArrayList<MonitorOSMCategory> selectedCategories = new ArrayList<>();

  public OsmCategoryAdapter() {
    // Must run before loadCategories, which builds categories in categoryIds order.
    sortCategoryIds();
    loadCategories();
    gson = new Gson();
  }

  private void loadCategories() {
    for (int id : categoryIds) {
      MonitorOSMCategory category = new MonitorOSMCategory();
      category.setId(MonitorOSMCategory.getStaticCategoryId(id));
      category.setName(SAMove.getString2(id));
      category.setIsStaticCategory(true);
      categories.add(category);
    }
    // Only the map's values are checked, each against the category id as a string; keys are
    // ignored. Example: a value "12" preselects the category whose getId() is 12.
    Map<String, String> monitorMap = PrefsUtils.loadHashMap("assign_osm_map");
    for (MonitorOSMCategory monitor : categories) {
      if (monitorMap.containsValue(String.valueOf(monitor.getId()))) {
        selectedCategories.add(monitor);
      }
    }
  }

  /**
   * Pairs each id with its localized name, sorts the pairs by lowercased name, and writes the ids
   * back into categoryIds in that order. If an id occurs twice, the map keeps one entry for it,
   * and then only the first list.size() slots are rewritten.
   */
  private void sortCategoryIds() {
    HashMap<Integer, String> unsortedMap = new HashMap<>();

    for (int i = 0; i < categoryIds.length; i++) {
      unsortedMap.put(categoryIds[i], SAMove.getString2(categoryIds[i]));
    }

    List<Map.Entry<Integer, String>> list =
        new LinkedList<Map.Entry<Integer, String>>(unsortedMap.entrySet());

    // Sorting the list based on values
    Collections.sort(list, new Comparator<Map.Entry<Integer, String>>() {
      public int compare(Map.Entry<Integer, String> o1,
          Map.Entry<Integer, String> o2) {
        // Lowercasing makes "apteka" sort before "Bank"; a plain compare would put capital letters
        // first.
        return (o1.getValue().toLowerCase()).compareTo(o2.getValue().toLowerCase());
      }
    });

    for(int i = 0; i < list.size(); i++) {
      categoryIds[i] = list.get(i).getKey();
    }
  }

  public MonitorOSMCategory getCategory(int position) {
    return categories.get(position);
  }

  /**
   * Returns the adapter's own list, so a caller's edits change which rows show as selected at the
   * next bind.
   */
  public ArrayList<MonitorOSMCategory> getSelectedCategoryList() {
    return selectedCategories;
  }

  @Override
  public int getItemCount() {
    return categories.size();
  }

  @Override
  public void onBindViewHolder(DialogCategoryViewHolder holder, final int position) {
    holder.name.setText(categories.get(position).getName());
    // Clears any description left on a recycled row; the spoken state is set on the name view
    // below instead.
    holder.itemView.setContentDescription("");

    if (selectedCategories.contains(getCategory(position))) {
      holder.itemView.setBackgroundColor(Color.GRAY);
      // Example: a selected "Bank" row is described as the selected string followed by " ," and
      // "Bank".
      holder.name.setContentDescription(
          SAMove.getString2(R.string.selected) + " ," + holder.name.getText());
    } else {
      holder.itemView.setBackgroundColor(Color.TRANSPARENT);
      holder.name.setContentDescription("");
    }
  }

  @Override
  public DialogCategoryViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    final View cellView = inflater.inflate(R.layout.cell_monitor_osm_category, parent, false);
    return new DialogCategoryViewHolder(cellView, new
        DialogCategoryViewHolder.ClickListener() {
          @Override
          public void onItemClick(int position, View v) {
            // Updates cellView in place instead of notifying the adapter, so only this row
            // changes. onBindViewHolder must apply the same colours and descriptions, or recycled
            // rows will show a different state.
            if (!selectedCategories.contains(getCategory(position))) {
              selectedCategories.add(getCategory(position));
              cellView.setBackgroundColor(Color.GRAY);

              String cellText =
                  ((TextView) cellView.findViewById(R.id.cell_osm_category_checkbox))
                      .getText()
                      .toString();
              cellView.findViewById(R.id.
                  cell_osm_category_checkbox)
                  .setContentDescription(SAMove.getString2(R.string.selected) + " ," + cellText);

              // When touch exploration is on, the new state is also spoken at once through
              // TTSUtils.
              if (AppUtils.isTouchExplorationEnabled()) {
                TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(
                    R.string.selected) + " ," + cellText);
              }
            } else {
              selectedCategories.remove(getCategory(position));
              cellView.setBackgroundColor(Color.TRANSPARENT);
              cellView.findViewById(R.id.cell_osm_category_checkbox).setContentDescription("");

              String cellText =
                  ((TextView) cellView.findViewById(R.id.cell_osm_category_checkbox))
                      .getText()
                      .
                          toString();
              if (AppUtils.isTouchExplorationEnabled()) {
                TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(
                    R.string.unselected) + " ," + cellText);
              }
            }
          }
        });
  }
}
