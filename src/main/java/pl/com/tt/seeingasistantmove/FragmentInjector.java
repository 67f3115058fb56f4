/*
 * Dagger injector that fills the injected members of an ExportFragment.
 */
package pl.com.tt.seeingasistantmove;

import dagger.android.AndroidInjector;

import exportpoints.ExportFragment;

public interface FragmentInjector extends AndroidInjector<ExportFragment> {

    interface Factory extends AndroidInjector.Factory<ExportFragment> {
    }
}
