/*
 * Supplies RoutePointsViewModel to a ViewModelProvider; the @Inject constructor lets the injector
 * build this factory without dependencies.
 */
package app.routeviewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

public class RoutePointsViewModelFactory implements ViewModelProvider.Factory {

    @Inject
    public RoutePointsViewModelFactory() {
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not read, so each call yields a fresh RoutePointsViewModel.
        return (T) new RoutePointsViewModel();
    }
}
