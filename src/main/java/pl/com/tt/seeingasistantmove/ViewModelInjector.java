/*
 * Declares the members injector and the factory Dagger uses for this fragment.
 */
package pl.com.tt.seeingasistantmove;

import dagger.android.AndroidInjector;

import app.foursquare.FoursquareFragment;

/**
 * Dagger injector for {@link FoursquareFragment}.
 */
public interface ViewModelInjector extends AndroidInjector<FoursquareFragment> {
    /**
     * Creates one injector bound to a single fragment instance.
     */
    interface Factory extends AndroidInjector.Factory<FoursquareFragment> {
    }
}
