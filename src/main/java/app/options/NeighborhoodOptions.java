/*
 * Returns the neighborhood-points option groups, multi, single and zero default, straight from
 * OptionsGroups; the methods are package-private, so only classes in app.options call them.
 */
package app.options;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;

public class NeighborhoodOptions {
	DialogOptions[] getMultiDefaultOptions() {
		return OptionsGroups.getNEIGHBORHOOD_POINTS_MULTI_DEFAULT();
	}

	DialogOptions[] getSingleDefaultOptions() {
		return OptionsGroups.getNEIGHBORHOOD_POINTS_SINGLE_DEFAULT();
	}

	DialogOptions[] getZeroDefaultOptions() {
		return OptionsGroups.getNEIGHBORHOOD_POINTS_ZERO_DEFAULT();
	}
}
