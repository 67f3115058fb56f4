package privatepointsdi;

import dagger.Module;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;

/**
 * Supplies the three default option groups of the saved points list from OptionsGroups.
 */
@Module
public class SelraZoOptions {

    DialogOptions[] zeroDefaultOptions() {
        return OptionsGroups.getSAVED_POINTS_ZERO_DEFAULT();
    }

    DialogOptions[] singleDefaultOptions() {
        return OptionsGroups.getSAVED_POINTS_SINGLE_DEFAULT();
    }

    DialogOptions[] multiDefaultOptions() {
        return OptionsGroups.getSAVED_POINTS_MULTI_DEFAULT();
    }
}
