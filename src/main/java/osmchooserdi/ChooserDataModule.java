package osmchooserdi;

import app.monitor.MonitorCategoryViewHolder;
import app.settings.OsmChooserFragment;

import dagger.internal.Preconditions;

/**
 * The rows of the categories list report to the chooser fragment.
 */
public final class ChooserDataModule {

    public static MonitorCategoryViewHolder.ItemClickListener provide(OsmChooserFragment fragment) {
        return Preconditions.checkNotNullFromProvides(fragment.createRowListener());
    }
}
