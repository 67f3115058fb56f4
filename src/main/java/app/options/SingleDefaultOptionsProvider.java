package app.options;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class SingleDefaultOptionsProvider implements Provider<DialogOptions[]> {
	private final NeighborhoodOptions neighborhoodOptions;

	public SingleDefaultOptionsProvider(NeighborhoodOptions neighborhoodOptions) {
		this.neighborhoodOptions = neighborhoodOptions;
	}

	@Override
	public DialogOptions[] get() {
		return provide(neighborhoodOptions);
	}

	/**
	 * Static, so it needs no instance. The group goes through Preconditions.checkNotNullFromProvides before it
	 * is returned.
	 */
	public static DialogOptions[] provide(NeighborhoodOptions neighborhoodOptions) {
		return Preconditions.checkNotNullFromProvides(neighborhoodOptions.getSingleDefaultOptions());
	}
}
