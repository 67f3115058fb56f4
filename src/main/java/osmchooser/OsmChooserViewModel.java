package osmchooser;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

/**
 * Holds the categories mode of the OSM category chooser: 0 for the default categories, 1 for the
 * user categories, stored under "osm_categories_mode".
 */
public class OsmChooserViewModel extends ViewModel {

    @Nullable
    private CategoryListener listener;
    private int mode = PrefsUtils.getInt("osm_categories_mode", 0);

    public void attach(@Nullable CategoryListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Reads the stored mode and hands it to the attached screen, which shows that mode's
     * categories and title.
     */
    public void load() {
        mode = PrefsUtils.getInt("osm_categories_mode", 0);
        if (listener == null) {
            return;
        }
        listener.onCategoryChosen(mode);
        if (mode == 1) {
            listener.setUserTitle();
        } else {
            listener.resetTitle();
        }
    }
}
