/*
 * Factory that answers every view model request with a new DialogOptionsPresenter, whatever class
 * is asked for.
 */
package app.points.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import javax.inject.Inject;

public class ViewModelFactory implements ViewModelProvider.Factory {

    @Inject
    public ViewModelFactory() {
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        // The extras overload is handled by the plain create with this factory.
        return create(modelClass);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {

        // The cast is unchecked, so callers must request a type that DialogOptionsPresenter can be
        // assigned to.
        return (T) new DialogOptionsPresenter();
    }
}
