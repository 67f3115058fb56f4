/*
 * Static setters that each write one injected value, an option array or the view-model factory,
 * straight into a RoutePointsFragment's package-private field; sharing its package is what lets
 * them reach those fields.
 */
package app.routepoints;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

import app.routeviewmodel.RoutePointsViewModelFactory;

public final class RoutePointsFieldSetters {
	public static void setSelectOptions(RoutePointsFragment instance, DialogOptions[] object) {
		instance.selectOptions = object;
	}

	public static void setViewModelFactory(RoutePointsFragment instance, RoutePointsViewModelFactory object) {
		instance.viewModelFactory = object;
	}

	public static void setMoveOptions(RoutePointsFragment instance, DialogOptions[] object) {
		instance.moveOptions = object;
	}

	public static void setAllOptions(RoutePointsFragment instance, DialogOptions[] object) {
		instance.allOptions = object;
	}
}
