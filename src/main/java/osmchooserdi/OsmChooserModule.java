package osmchooserdi;

import androidx.annotation.NonNull;

import app.monitor.MonitorCategoryViewHolder;
import app.settings.CategoriesAdapter;

import dagger.Module;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

/**
 * Objects of one OSM category chooser: the option groups offered in default and in user mode, the
 * stored categories mode and the categories adapter.
 */
@Module
public class OsmChooserModule {

    DialogOptions[] defaultDialogOptions() {
        return new DialogOptions[]{DialogOptions.DEFAULT_CATEGORIES, DialogOptions.CANCEL};
    }

    DialogOptions[] userDialogOptions() {
        return new DialogOptions[]{DialogOptions.USER_CATEGORIES, DialogOptions.CANCEL};
    }

    /**
     * 0 for the default categories, 1 for the user categories, as OsmChooserFragment stores it.
     */
    int categoriesMode() {
        return PrefsUtils.getInt("osm_categories_mode", 0);
    }

    CategoriesAdapter categoriesAdapter(int mode, @NonNull MonitorCategoryViewHolder.ItemClickListener listener) {
        return new CategoriesAdapter(mode, listener);
    }
}
