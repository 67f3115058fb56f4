/*
 * Supplies three default dialog option arrays (single, multi and zero), each read from
 * OptionsGroups on every call, for the provider classes in this package.
 */
package app.di;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;

public class DefaultOptionsModule {
  DialogOptions[] singleDefaultOptions() {
    return OptionsGroups.getFOURSQUARE_SINGLE_DEFAULT();
  }

  DialogOptions[] multiDefaultOptions() {
    return OptionsGroups.getFOURSQUARE_MULTI_DEFAULT();
  }

  DialogOptions[] zeroDefaultOptions() {
    return OptionsGroups.getFOURSQUARE_ZERO_DEFAULT();
  }
}
