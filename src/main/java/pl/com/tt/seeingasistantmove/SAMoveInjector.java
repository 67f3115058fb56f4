/*
 * Writes the given dispatching injector into an SAMove's injector field, replacing any earlier
 * value.
 */
package pl.com.tt.seeingasistantmove;

import dagger.android.DispatchingAndroidInjector;

public final class SAMoveInjector {
	public static void setInjector(SAMove instance, DispatchingAndroidInjector<Object> injector) {
		instance.injector = injector;
	}
}
