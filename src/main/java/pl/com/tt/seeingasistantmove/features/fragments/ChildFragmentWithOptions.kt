/*
 * Base for plain fragments that let the user reorder one of three option groups, which subclasses
 * supply as the abstract arrays. The value of code picks a group and its preference key;
 * openOrderOptions filters that group by the ids saved under the key and opens
 * OrderOptionsFragment through the parent fragment. Its listener saves the user's result back in
 * the same slot. The filter helpers use the same pairing: zero with description, single with url,
 * multiple with label.
 */
package pl.com.tt.seeingasistantmove.features.fragments

import listeners.ActionListener
import android.os.Parcel
import app.base.BaseFragment
import app.util3.FragmentNavigator.replaceChildFragmentWithBackStack
import app.info.InfoSource
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingasistantmove.enums.OptionsGroups
import pl.com.tt.seeingasistantmove.features.pages.settings_page.oder_options.OrderOptionsFragment
import pl.com.tt.seeingasistantmove.utils.PrefsUtils

abstract class ChildFragmentWithOptions : BaseFragment(),
    InfoSource, ActionListener {

    /**
     * Supplied by subclasses: the option set handed to filterByIds for each group.
     */
    abstract val zeroSelectedOptions: Array<DialogOptions>
    abstract val singleSelectedOptions: Array<DialogOptions>
    abstract val multipleSelectedOptions: Array<DialogOptions>

    open fun openOrderOptions() {
        val selectedOptions: Array<DialogOptions>
        val selectedOptionsType: Int
        when {
            // Any code below 1, negatives included, picks the zero group; only 1 picks single, and
            // anything above 1 picks multiple.
            code < 1 -> {
                selectedOptions = OptionsGroups.filterByIds(
                    zeroSelectedOptions,
                    OptionsGroups.run { PrefsUtils.getString(description).jsonToIds() }
                )
                selectedOptionsType = 0
            }
            code == 1 -> {
                selectedOptions = OptionsGroups.filterByIds(
                    singleSelectedOptions,
                    OptionsGroups.run { PrefsUtils.getString(url).jsonToIds() }
                )
                selectedOptionsType = 1
            }
            else -> {
                selectedOptions = OptionsGroups.filterByIds(
                    multipleSelectedOptions,
                    OptionsGroups.run { PrefsUtils.getString(label).jsonToIds() }
                )
                selectedOptionsType = 2
            }
        }
        replaceChildFragmentWithBackStack(
            requireParentFragment(), OrderOptionsFragment.newInstance(
                selectedOptions,
                object : OrderOptionsFragment.OrderOptionsLister {
                    override fun describeContents(): Int = 0

                    override fun onOptionsSelected(list: Array<DialogOptions>) {
                        // takeIf passes the list only in the slot that matches selectedOptionsType
                        // and null in the other two; code 2 gives saveOptions(description, url,
                        // label, null, null, list).
                        PrefsUtils.saveOptions(description, url, label,
                            list.takeIf { selectedOptionsType == 0 },
                            list.takeIf { selectedOptionsType == 1 },
                            list.takeIf { selectedOptionsType == 2 })
                    }

                    // The listener carries no state of its own to write.
                    override fun writeToParcel(dest: Parcel, flags: Int) {
                    }
                }), "OrderOptionsFragment")
    }

    protected fun filterZeroOptions(): Array<DialogOptions> {
        return OptionsGroups.filterByIds(zeroSelectedOptions, getSavedIds(description))
    }

    protected fun filterSingleOptions(): Array<DialogOptions> {
        return OptionsGroups.filterByIds(singleSelectedOptions, getSavedIds(url))
    }

    protected fun filterMultipleOptions(): Array<DialogOptions> {
        return OptionsGroups.filterByIds(multipleSelectedOptions, getSavedIds(label))
    }

    /**
     * Parses the string stored under prefKey with jsonToIds, which run on OptionsGroups brings
     * into scope.
     */
    protected fun getSavedIds(prefKey: String): List<Int> =
        OptionsGroups.run { PrefsUtils.getString(prefKey).jsonToIds() }
}
