/*
 * Static setters that assign SelraZoFragment's package-visible option arrays and view-model
 * factory directly on a given instance. Each call replaces the field's current value.
 */
package app.selrazo;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

import app.viewmodel.ViewModelFactory;

public final class PointsFieldSetter {

    public static void setThirdOptions(SelraZoFragment target, DialogOptions[] value) {
        target.thirdOptions = value;
    }

    public static void setSecondOptions(SelraZoFragment target, DialogOptions[] value) {
        target.secondOptions = value;
    }

    public static void setFirstOptions(SelraZoFragment target, DialogOptions[] value) {
        target.firstOptions = value;
    }

    public static void setViewModelFactory(SelraZoFragment target, ViewModelFactory value) {
        target.viewModelFactory = value;
    }

}
