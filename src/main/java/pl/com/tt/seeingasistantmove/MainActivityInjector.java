/*
 * Dagger injector for MainActivity; its Factory makes one injector for each activity instance
 * passed in.
 */
package pl.com.tt.seeingasistantmove;

import dagger.android.AndroidInjector;

import pl.com.tt.seeingasistantmove.features.MainActivity;

public interface MainActivityInjector extends AndroidInjector<MainActivity> {
    interface Factory extends AndroidInjector.Factory<MainActivity> {
    }
}
