/*
 * Static setters that assign the three DialogOptions arrays and the ViewModelFactory of
 * TalneNexPointsFragment; they write its package-private injected fields, so this class must stay
 * in the app.talnenex package.
 */
package app.talnenex;

import app.points.viewmodel.ViewModelFactory;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class TalneNexFragmentInjector {
    public static void setThirdOptions(TalneNexPointsFragment pointsFragment, DialogOptions[] options) {
        pointsFragment.optionsThird = options;
    }

    public static void setViewModelFactory(TalneNexPointsFragment talneNexPointsFragment, ViewModelFactory viewModelFactory) {
        talneNexPointsFragment.viewModelFactory = viewModelFactory;
    }

    public static void setSecondOptions(TalneNexPointsFragment pointsFragment, DialogOptions[] options) {
        pointsFragment.optionsSecond = options;
    }

    public static void setFirstOptions(TalneNexPointsFragment pointsFragment, DialogOptions[] options) {
        pointsFragment.optionsFirst = options;
    }
}
