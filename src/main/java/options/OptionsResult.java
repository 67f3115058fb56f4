/*
 * Holds three option arrays, set once in the constructor. The getters return those same arrays,
 * not copies, so a change to an element is seen by every holder of the result.
 */
package options;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

/**
 * The three option groups of a points dialog, as rebuilt for the current selection.
 */
public class OptionsResult {

    private final DialogOptions[] primaryOptions;
    private final DialogOptions[] secondaryOptions;
    private final DialogOptions[] tertiaryOptions;

    public OptionsResult(DialogOptions[] primaryOptions, DialogOptions[] secondaryOptions, DialogOptions[] tertiaryOptions) {
        // The constructor accepts null arrays and returns them as given.
        this.primaryOptions = primaryOptions;
        this.secondaryOptions = secondaryOptions;
        this.tertiaryOptions = tertiaryOptions;
    }

    public DialogOptions[] getPrimaryOptions() {
        return primaryOptions;
    }

    public DialogOptions[] getSecondaryOptions() {
        return secondaryOptions;
    }

    public DialogOptions[] getTertiaryOptions() {
        return tertiaryOptions;
    }
}
