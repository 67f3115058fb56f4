/*
 * Builds the categories adapter through the module for the given categories mode and row listener,
 * and throws NullPointerException if the module returns null.
 */
package osmchooserdi;

import app.monitor.MonitorCategoryViewHolder;
import app.settings.CategoriesAdapter;

import dagger.internal.Preconditions;

public final class CategoriesAdapterModule {

    public static CategoriesAdapter provide(OsmChooserModule module, int mode,
            MonitorCategoryViewHolder.ItemClickListener listener) {
        return Preconditions.checkNotNullFromProvides(module.categoriesAdapter(mode, listener));
    }
}
