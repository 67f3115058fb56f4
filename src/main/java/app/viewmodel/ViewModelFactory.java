/*
 * Ignores the requested class and always returns a new PointOptionsBuilder, cast to the asked
 * type. It can be built by injection through its empty @Inject constructor.
 */
package app.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

public class ViewModelFactory implements ViewModelProvider.Factory {

    @Inject
    public ViewModelFactory() {}

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new PointOptionsBuilder();
    }

}
