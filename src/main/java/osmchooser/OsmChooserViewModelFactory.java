/*
 * Hands ViewModelProvider a new OsmChooserViewModel for any requested class. The unchecked cast
 * ignores modelClass, so this factory should only be asked for that view model type.
 */
package osmchooser;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

public class OsmChooserViewModelFactory implements ViewModelProvider.Factory {

    @Inject
    public OsmChooserViewModelFactory() {
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new OsmChooserViewModel();
    }
}
