/*
 * Supplies the preferences key under which the inherited monitor-category adapter keeps its
 * category map, choosing between two keys by the inherited mode.
 */
package app.settings;

import androidx.annotation.NonNull;

import app.osm.adapter.MonitorCategoryAdapter;

import app.monitor.MonitorCategoryViewHolder;

public class CategoriesAdapter extends MonitorCategoryAdapter {

    public CategoriesAdapter(int mode, @NonNull MonitorCategoryViewHolder.ItemClickListener listener) {
        super(mode, listener);
    }

    @NonNull @Override public String getPrefsKey() {
        // Mode 0 picks the default map key, and any other mode value, not only 1, picks the user
        // map key.
        return (mode == 0) ? "monitor_categories_map" : "monitor_user_categories_map";
    }
}
