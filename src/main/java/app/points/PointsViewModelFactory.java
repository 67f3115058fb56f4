/*
 * Lets a ViewModelProvider build the points view model; dependency injection can construct it
 * through the @Inject constructor.
 */
package app.points;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import javax.inject.Inject;

public class PointsViewModelFactory implements ViewModelProvider.Factory {

    @Inject
    public PointsViewModelFactory() {

    }

    @NonNull
    @Override
    public <T extends ViewModel> T create( @NonNull Class<T> aClass) {
        return (T) new PointsSelectionPresenter();
    }
    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        return create(modelClass);
    }
}
