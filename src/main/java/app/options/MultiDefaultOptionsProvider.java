package app.options;

import javax.inject.Provider;

import collect.ArrayUtils2;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class MultiDefaultOptionsProvider implements Provider {
	/**
	 * Static, so it needs no instance. The group goes through ArrayUtils2.checkNotNull before it
	 * is returned.
	 */
	public static DialogOptions[] provide(NeighborhoodOptions neighborhoodOptions) {
		return ArrayUtils2.checkNotNull(neighborhoodOptions.getMultiDefaultOptions());
	}
}
