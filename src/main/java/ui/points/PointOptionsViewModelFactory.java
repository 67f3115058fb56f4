/*
 * Injectable factory whose create returns a new PointOptionsViewModel cast to the requested type,
 * whatever class is asked for.
 */
package ui.points;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

public class PointOptionsViewModelFactory implements ViewModelProvider.Factory {
    @Inject
    public PointOptionsViewModelFactory() {
    }

    @NonNull

    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) (new PointOptionsViewModel());
    }
}
