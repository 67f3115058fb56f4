package pl.com.tt.seeingasistantmove;

import dagger.android.AndroidInjector;

import app.talnenex.TalneNexPointsFragment;

/**
 * Dagger injector for {@link TalneNexPointsFragment}.
 */
public interface ServiceInjector extends AndroidInjector<TalneNexPointsFragment> {
    /**
     * Creates an injector bound to one TalneNexPointsFragment instance.
     */
    interface Factory extends AndroidInjector.Factory<TalneNexPointsFragment> {
    }
}
