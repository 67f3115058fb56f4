/*
 * Sets a MainActivity's androidInjector field to the given dispatching injector, from code outside
 * that class.
 */
package pl.com.tt.seeingasistantmove.features;

import dagger.android.DispatchingAndroidInjector;

public final class MainActivityCallbacks {
    public static void setCallback (MainActivity activity, DispatchingAndroidInjector<Object> callback) {
        activity.androidInjector = callback;
    }
}
