/*
 * Base for sensor fragments that let the user reorder one of three option groups, picked by the
 * value of code. openOrderOptions pairs the group with a preference key, filters the group by ids
 * saved as JSON under that key, and opens OrderOptionsFragment through the parent fragment. The
 * listener it passes writes the user's final list back through PrefsUtils.saveOptions in the
 * matching slot. The filter helpers use the same pairing: zero with description, single with url,
 * multiple with label.
 */
package pl.com.tt.seeingasistantmove.features

import listeners.ActionListener
import android.os.Parcel
import app.info.InfoSource
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingasistantmove.enums.OptionsGroups
import pl.com.tt.seeingasistantmove.features.pages.settings_page.oder_options.OrderOptionsFragment
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import app.exploration.BaseSensorFragment
import app.util3.FragmentNavigator

abstract class ChildPointsFragmentWithOptions : BaseSensorFragment(),
    ActionListener, InfoSource {

    /**
     * The option groups BaseSensorFragment keeps: zero under all, single under main, multiple
     * under second.
     */
    protected val zeroOptionsSelectedOptions: Array<DialogOptions> get() = allOptions
    protected val singleOptionsSelectedOptions: Array<DialogOptions> get() = mainOptions
    protected val multipleOptionsSelectedOptions: Array<DialogOptions> get() = secondOptions

    open fun openOrderOptions() {
        val selectedOptions: Array<DialogOptions>
        val selectedOptionsType: Int
        // Only an exact 0 or 1 picks the first two branches; any other code, negative ones
        // included, falls to the multiple group.
        when {
            code == 0 -> {
                selectedOptions = OptionsGroups.filterByIds(
                    zeroOptionsSelectedOptions,
                    with(OptionsGroups) { PrefsUtils.getString(description).jsonToIds() }
                )
                selectedOptionsType = 0
            }
            code == 1 -> {
                selectedOptions = OptionsGroups.filterByIds(
                    singleOptionsSelectedOptions,
                    with(OptionsGroups) { PrefsUtils.getString(url).jsonToIds() }
                )
                selectedOptionsType = 1
            }
            else -> {
                selectedOptions = OptionsGroups.filterByIds(
                    multipleOptionsSelectedOptions,
                    with(OptionsGroups) { PrefsUtils.getString(label).jsonToIds() }
                )
                selectedOptionsType = 2
            }
        }
        // requireParentFragment throws if this fragment is not hosted inside another fragment, so
        // this must only run as a child fragment.
        FragmentNavigator.replaceChildFragmentWithBackStack(
            requireParentFragment(), OrderOptionsFragment.newInstance(
                selectedOptions,
                object : OrderOptionsFragment.OrderOptionsLister {
                    override fun describeContents(): Int = 0

                    override fun onOptionsSelected(list: Array<DialogOptions>) {
                        // takeIf yields null for the two slots that do not match the captured
                        // type, so exactly one slot gets the list; for code 1 the call is
                        // saveOptions(description, url, label, null, list, null).
                        PrefsUtils.saveOptions(
                            description, url, label,
                            list.takeIf { selectedOptionsType == 0 },
                            list.takeIf { selectedOptionsType == 1 },
                            list.takeIf { selectedOptionsType == 2 })
                    }

                    // The listener carries no state of its own to write.
                    override fun writeToParcel(dest: Parcel, flags: Int) {
                    }
                }), "OrderOptionsFragment"
        )
    }

    protected fun filterZeroOptions() = OptionsGroups.filterByIds(zeroOptionsSelectedOptions, getSavedIds(description))
    protected fun filterSingleOptions() = OptionsGroups.filterByIds(singleOptionsSelectedOptions, getSavedIds(url))
    protected fun filterMultipleOptions() = OptionsGroups.filterByIds(multipleOptionsSelectedOptions, getSavedIds(label))
    /**
     * Reads the string stored under prefKey and parses it with jsonToIds, an extension brought
     * into scope by with(OptionsGroups).
     */
    protected fun getSavedIds(prefKey: String) = with(OptionsGroups) { PrefsUtils.getString(prefKey).jsonToIds() }
}
