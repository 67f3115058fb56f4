package routepointsdi;

import dagger.Module;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;

/**
 * Supplies the three default option groups of the route points list from OptionsGroups.
 */
@Module
public class RouteOptions {

    DialogOptions[] zeroDefaultOptions() {
        return OptionsGroups.getROUTE_POINTS_ZERO_DEFAULT();
    }

    DialogOptions[] singleDefaultOptions() {
        return OptionsGroups.getROUTE_POINTS_SINGLE_DEFAULT();
    }

    DialogOptions[] multiDefaultOptions() {
        return OptionsGroups.getROUTE_POINTS_MULTI_DEFAULT();
    }
}
