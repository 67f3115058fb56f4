package pl.com.tt.seeingasistantmove.features

import actions.ActionListener
import android.os.Parcel
import extensions.replaceChildFragmentWithBackStack
import app.info.InfoSource
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingasistantmove.enums.OptionsGroups
import pl.com.tt.seeingasistantmove.features.pages.settings_page.oder_options.OrderOptionsFragment
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import app.exploration.BaseSensorFragment

abstract class ChildPointsFragmentWithOptions : BaseSensorFragment(),
    ActionListener, InfoSource {

    open fun openOrderOptions() {
        val selectedOptions: Array<DialogOptions?>
        val selectedOptionsType: Int
        // A code of 0 reads ids saved under description and 1 reads url. Any other value,
        // negatives included, falls through to label.
        when {
            code == 0 -> {
                selectedOptions = OptionsGroups.filterByIds(
                    zeroOptionsSelectedOptions,
                    OptionsGroups.jsonToIds(PrefsUtils.getString(description))
                )
                selectedOptionsType = 0
            }
            code == 1 -> {
                selectedOptions = OptionsGroups.filterByIds(
                    singleOptionsSelectedOptions,
                    OptionsGroups.jsonToIds(PrefsUtils.getString(url))
                )
                selectedOptionsType = 1
            }
            else -> {
                selectedOptions = OptionsGroups.filterByIds(
                    multipleOptionsSelectedOptions,
                    OptionsGroups.jsonToIds(PrefsUtils.getString(label))
                )
                selectedOptionsType = 2
            }
        }
        replaceChildFragmentWithBackStack(
            requireParentFragment(), OrderOptionsFragment.newInstance(
                selectedOptions,
                object : OrderOptionsFragment.OrderOptionsLister {
                    // Needed because the listener is Parcelable; it reports no special contents.
                    override fun describeContents(): Int = 0

                    // All three keys are passed, but takeIf nulls every list except the one for
                    // selectedOptionsType, which was captured when the screen opened.
                    override fun onOptionsSelected(list: Array<DialogOptions?>) {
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

    /**
     * Each group is filtered by the ids saved under its own key: zero under description, single
     * under url, multiple under label.
     */
    protected fun filterZeroOptions() = OptionsGroups.filterByIds(zeroOptionsSelectedOptions, getSavedIds(description))
    protected fun filterSingleOptions() = OptionsGroups.filterByIds(singleOptionsSelectedOptions, getSavedIds(url))
    protected fun filterMultipleOptions() = OptionsGroups.filterByIds(multipleOptionsSelectedOptions, getSavedIds(label))
    protected fun getSavedIds(prefKey: String) = OptionsGroups.jsonToIds(PrefsUtils.getString(prefKey))
}
