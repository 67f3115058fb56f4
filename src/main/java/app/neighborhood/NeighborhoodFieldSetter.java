/*
 * Static helpers that assign the fragment's injected view model factory and its three option
 * arrays from outside the class; the writes work only because those fields are package-private and
 * both classes share a package.
 */
package app.neighborhood;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

import ui.points.PointOptionsViewModelFactory;

public final class NeighborhoodFieldSetter {

	public static void setTertiaryOptionsOf(NeighborhoodFragment target, DialogOptions[] value) {
		target.tertiaryOptions = value;
	}

	public static void setViewModelFactoryOf(NeighborhoodFragment target, PointOptionsViewModelFactory value) {
		target.viewModelFactory = value;
	}

	public static void setSecondaryOptionsOf(NeighborhoodFragment target, DialogOptions[] value) {
		target.secondaryOptions = value;
	}

	public static void setPrimaryOptionsOf(NeighborhoodFragment target, DialogOptions[] value) {
		target.primaryOptions = value;
	}
}
