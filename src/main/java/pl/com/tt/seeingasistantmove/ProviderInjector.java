/*
 * Declares the members injector and the factory Dagger uses for this fragment.
 */
package pl.com.tt.seeingasistantmove;

import dagger.android.AndroidInjector;

import app.neighborhood.NeighborhoodFragment;

/**
 * Dagger injector for {@link NeighborhoodFragment}.
 */
public interface ProviderInjector extends AndroidInjector<NeighborhoodFragment> {
    /**
     * Creates one injector bound to a single fragment instance.
     */
    interface Factory extends AndroidInjector.Factory<NeighborhoodFragment> {
    }
}
