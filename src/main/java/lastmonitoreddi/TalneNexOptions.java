package lastmonitoreddi;

import dagger.Module;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;

/**
 * Supplies the three default option groups of the last monitored points list from OptionsGroups.
 */
@Module
public class TalneNexOptions {

    DialogOptions[] zeroDefaultOptions() {
        return OptionsGroups.getLAST_MONITORED_ZERO_DEFAULT();
    }

    DialogOptions[] singleDefaultOptions() {
        return OptionsGroups.getLAST_MONITORED_SINGLE_DEFAULT();
    }

    DialogOptions[] multiDefaultOptions() {
        return OptionsGroups.getLAST_MONITORED_MULTI_DEFAULT();
    }
}
