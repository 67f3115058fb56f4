/*
 * Declares the members injector and the factory Dagger uses for this fragment.
 */
package pl.com.tt.seeingasistantmove;

import dagger.android.AndroidInjector;

import app.routepoints.RoutePointsFragment;

/**
 * Dagger injector for {@link RoutePointsFragment}.
 */
public interface WorkerInjector extends AndroidInjector<RoutePointsFragment> {
    /**
     * Creates one injector bound to a single fragment instance.
     */
    interface Factory extends AndroidInjector.Factory<RoutePointsFragment> {
    }
}
