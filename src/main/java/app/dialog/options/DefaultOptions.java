/*
 * Supplies the three favourite default option groups (zero, single and multi) by returning what
 * the matching OptionsGroups getter gives.
 */
package app.dialog.options;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;

public class DefaultOptions {

    DialogOptions[] zeroDefaultOptions() {
        return OptionsGroups.getFAVOURITE_ZERO_DEFAULT();
    }

    DialogOptions[] singleDefaultOptions() {
        return OptionsGroups.getFAVOURITE_SINGLE_DEFAULT();
    }

    DialogOptions[] multiDefaultOptions() {
        return OptionsGroups.getFAVOURITE_MULTI_DEFAULT();
    }
}
