/*
 * Static setters that write the fragment's injected fields directly, one setter per field. They
 * can reach the package-private fields because they are in the same package. The option arrays set
 * here are later replaced by showOptionsDialog.
 */
package app.foursquare;

import app.points.PointsViewModelFactory;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class FoursquareFragmentInjector {

	public static void setViewModelFactory(FoursquareFragment injectable, PointsViewModelFactory viewModelFactory) {
		injectable.viewModelFactory = viewModelFactory;
	}

	public static void setTertiaryOptions(FoursquareFragment injectable, DialogOptions[] tertiaryOptions) {
		injectable.tertiaryOptions = tertiaryOptions;
	}

	public static void setSecondaryOptions(FoursquareFragment injectable, DialogOptions[] secondaryOptions) {
		injectable.secondaryOptions = secondaryOptions;
	}

	public static void setPrimaryOptions(FoursquareFragment injectable, DialogOptions[] primaryOptions) {
		injectable.primaryOptions = primaryOptions;
	}
}
