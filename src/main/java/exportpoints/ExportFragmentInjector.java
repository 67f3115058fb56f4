package exportpoints;

import app.viewmodel.ViewModelFactory;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

/**
 * Writes the injected package-private fields of ExportFragment.
 */
public final class ExportFragmentInjector {

    public static void setFirstOptions(ExportFragment target, DialogOptions[] value) {
        target.firstOptions = value;
    }

    public static void setSecondOptions(ExportFragment target, DialogOptions[] value) {
        target.secondOptions = value;
    }

    public static void setThirdOptions(ExportFragment target, DialogOptions[] value) {
        target.thirdOptions = value;
    }

    public static void setViewModelFactory(ExportFragment target, ViewModelFactory value) {
        target.viewModelFactory = value;
    }
}
