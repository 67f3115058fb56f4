package pl.com.tt.seeingasistantmove;

import dagger.android.AndroidInjector;

import app.selrazo.SelraZoFragment;

/**
 * Dagger injector for {@link SelraZoFragment}.
 */
public interface ViewInjector extends AndroidInjector<SelraZoFragment> {
    /**
     * Creates an injector bound to one SelraZoFragment instance.
     */
    interface Factory extends AndroidInjector.Factory<SelraZoFragment> {
    }
}
