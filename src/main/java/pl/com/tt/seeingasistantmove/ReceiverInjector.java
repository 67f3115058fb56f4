/*
 * Declares the members injector and the factory Dagger uses for this fragment.
 */
package pl.com.tt.seeingasistantmove;

import dagger.android.AndroidInjector;

import app.settings.OsmChooserFragment;

/**
 * Dagger injector for {@link OsmChooserFragment}.
 */
public interface ReceiverInjector extends AndroidInjector<OsmChooserFragment> {
    /**
     * Creates one injector bound to a single fragment instance.
     */
    interface Factory extends AndroidInjector.Factory<OsmChooserFragment> {
    }
}
