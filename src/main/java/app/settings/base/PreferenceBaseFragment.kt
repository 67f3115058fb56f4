/*
 * A base settings fragment that ties switches and list dialogs to stored preferences. Each bind
 * call records a switch under its preference key, sets its checked state from the stored value,
 * writes every later toggle back and then calls an optional SwitchListener. The dialog methods
 * read the stored int and build labels from int array resources as seconds, degrees or distances.
 * The unit comes from "curent_metrics_system" (0 meters, 1 yards, 2 feet, anything else meters). A
 * pick stores the array value at the picked index, dismisses the dialog held in mCurrentDialog
 * and, in most paths, calls onValueSaved for subclasses.
 */
package app.settings.base

import android.app.AlertDialog
import android.widget.CompoundButton
import android.widget.TextView

import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

import app.base.BaseFragment

import app.util3.AlertUtils
import app.util3.AppUtils
import app.util3.LocationUtils

import de.greenrobot.event.EventBus

import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.dialoges.AlertDialogHelper
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.events.ChangeSwitchStateEvent
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

open class PreferenceBaseFragment : BaseFragment() {
    override fun getTitle(): String =
        ""
    /**
     * Each dialog method assigns this before showing, and click callbacks dismiss through it, so
     * it always refers to the most recently created dialog. Reading it before any dialog has been
     * built throws UninitializedPropertyAccessException.
     */
    protected lateinit var mCurrentDialog: AlertDialog
    /**
     * Switches registered by bindSwitchWithListener, keyed by preference key. Binding the same key
     * again replaces the entry.
     */
    private val switches = HashMap<String, CompoundButton>()

    companion object

    /**
     * True only when all five monitoring preferences read false. Defaults differ: an unset
     * nomination or camera key counts as off, while an unset where_i_am, saved or osm key counts
     * as on. The nested listener classes call it even though it is private.
     */
    private fun isMonitoringDisabled(): Boolean {
        val monitorClosestOsmNominationValue = PrefsUtils.getBoolean("monitor_closest_osm_nomination", false)
        val monitorWhereIAmValue = PrefsUtils.getBoolean("monitor_where_i_am", true)
        val monitorCrossroadValue = PrefsUtils.getBoolean("monitor_saved", true)
        val monitorCameraValue = PrefsUtils.getBoolean("monitor_active", false)
        val monitorOsmValue = PrefsUtils.getBoolean("monitor_osm", true)
        return !monitorClosestOsmNominationValue && !monitorWhereIAmValue && !monitorCrossroadValue && !monitorCameraValue && !monitorOsmValue
    }

    /**
     * Treats value as meters and picks the unit by distanceType; unknown types fall back to
     * meters.
     */
    private fun formatDistance(value: Int, distanceType: Int): String {
        return when (distanceType) {
            0 -> formatMetersOrKm(value.toFloat())
            1 -> formatYardsOrMiles(value.toFloat())
            2 -> formatFeetOrMiles(value.toFloat())
            else -> formatMetersOrKm(value.toFloat())
        }
    }

    /**
     * Below one mile (5280 ft) it shows truncated whole feet; otherwise it shows miles. Example:
     * 2000 m is 6561.7 ft, or 1.2427 mi, shown as "1.24". 3219 m is 2.0002 mi, which rounds to
     * 2.00, so "%.0f" gives "2". The format uses the default locale, so the decimal separator can
     * vary.
     */
    private fun formatFeetOrMiles(meters: Float): String {
        val feets = meters * 3.28084f
        return when {
            feets < 5280 -> "${feets.toInt()} ${SAMove.getString2(R.string.string_feets)}"
            (Math.round(feets / 5280 * 100) / 100.0 % 1) == 0.0 -> "${"%.0f".format(feets / 5280)} ${SAMove.getString2(R.string.string_miles)}"
            else -> "${"%.2f".format(feets / 5280)} ${SAMove.getString2(R.string.string_miles)}"
        }
    }

    /**
     * Example: 1500 gives 1.5 km, and 1.50 % 1 is not zero, so the text is "1.50". 2000 gives "2".
     * 999 stays "999" meters.
     */
    private fun formatMetersOrKm(value: Float): String {
        return when {
            value < 1000 -> "${value.toInt()} ${SAMove.getString2(R.string.string_meters)}"
            (Math.round(value / 1000 * 100) / 100.0 % 1) == 0.0 -> "${"%.0f".format(value / 1000)} ${SAMove.getString2(R.string.km)}"
            else -> "${"%.2f".format(value / 1000)} ${SAMove.getString2(R.string.km)}"
        }
    }

    /**
     * Converts to yards; one mile is 1760 yd. Example: 1609 m is 1759.6 yd, still under a mile, so
     * the text is "1759" yards.
     */
    private fun formatYardsOrMiles(meters: Float): String {
        val yars = meters * 1.0936f
        return when {
            yars < 1760 -> "${yars.toInt()} ${SAMove.getString2(R.string.string_yards)}"
            (Math.round(yars / 1760 * 100) / 100.0 % 1) == 0.0 -> "${"%.0f".format(yars / 1760)} ${SAMove.getString2(R.string.string_miles)}"
            else -> "${"%.2f".format(yars / 1760)} ${SAMove.getString2(R.string.string_miles)}"
        }
    }

    /**
     * The value array follows the current unit, and buildMetricLabels sizes its labels to that
     * same array, so the picked index addresses both. The array is read again when the click
     * happens.
     */
    protected fun showSelectionDialog(textView: TextView, @StringRes zeroValueRes: Int, @ArrayRes metersRes: Int, @ArrayRes yardsRes: Int, @ArrayRes feetRes: Int, prefKey: String) {
        val distancesType = PrefsUtils.getInt("curent_metrics_system", 0)
        val oldValue = PrefsUtils.getInt(prefKey, 0)
        // A stored 0 is shown with the zero label instead of a formatted distance.
        val oldValStr = if (oldValue == 0) SAMove.getString2(zeroValueRes) else formatDistance(oldValue, distancesType)
        val description = SAMove.getString2(R.string.current_value)+oldValStr
        val values =  when(distancesType){
            0 -> metersRes
            1 -> yardsRes
            2 ->  feetRes
            else -> metersRes
        }
        val labels = buildMetricLabels(zeroValueRes, metersRes, yardsRes, feetRes)
        // The dialog is assigned before it can be clicked, so the dismiss inside the callback
        // closes this dialog.
        mCurrentDialog = Dialogs.createListDialog(requireActivity(),  labels, description) { which ->
            textView.text = labels[which]
            // The value is stored before onValueSaved runs, so an override that reads the
            // preference sees the new value.
            PrefsUtils.putInt(prefKey, SAMove.getAppContext().resources.getIntArray(values)[which])
            mCurrentDialog.dismiss()
            onValueSaved(prefKey, SAMove.getAppContext().resources.getIntArray(values)[which])
        }
        mCurrentDialog.show()
    }

    protected fun showSelectionDialogWithNone(textView: TextView, @ArrayRes metersRes: Int, @ArrayRes yardsRes: Int, @ArrayRes feetRes: Int, prefKey: String) {
        showSelectionDialog(textView, R.string.string_interval_none, metersRes, yardsRes, feetRes, prefKey)
    }

    /**
     * Finds the label whose array value equals the stored one. With no match, the label stays
     * empty and the description is only the "current value" text.
     */
    protected fun showIntArrayDialog(textView: TextView, @ArrayRes arrayRes: Int, @StringRes zeroValueRes: Int, prefKey: String) {
        val value = PrefsUtils.getInt(prefKey, 0)
        val values = SAMove.getAppContext().resources.getIntArray(arrayRes)
        var label = ""
        for (i in values.indices) {
            if (values[i] == value) {
                val labels = buildSecondsLabels(arrayRes, zeroValueRes)
                label = labels[i]
                break
            }
        }
        val description = SAMove.getString2(R.string.current_value) + label
        showArrayDialog(textView, arrayRes, prefKey, description, buildSecondsLabels(arrayRes, zeroValueRes))
    }

    protected fun showIntArrayDialogWithNone(textView: TextView, @ArrayRes arrayRes: Int, prefKey: String) {
        showIntArrayDialog(textView, arrayRes, R.string.string_interval_none, prefKey)
    }

    /**
     * The names come from intArrayRes read as a string array, and the stored values come from
     * strArrayRes read as an int array, so the two resources must have matching lengths and order.
     */
    protected fun showStringArrayDialog(textView: TextView, @ArrayRes strArrayRes: Int, @ArrayRes intArrayRes: Int, prefKey: String) {
        val valuesNames = SAMove.getAppContext().resources.getStringArray(intArrayRes)
        val dialogTitle = SAMove.getString2(R.string.current_value)+ " " + getCurrentLabel(strArrayRes, intArrayRes, prefKey)
        // showValuesDialog only builds the dialog, so it is shown here.
        showValuesDialog(textView, strArrayRes, prefKey, valuesNames, dialogTitle)
        mCurrentDialog.show()
    }

    protected fun showIntArrayValueDialog(textView: TextView, @ArrayRes arrayRes: Int, prefKey: String) {
        SAMove.getAppContext().resources.getIntArray(arrayRes)
        // The title shows the raw stored number, and the list labels are the array's numbers as
        // text.
        val dialogTitle = SAMove.getString2(R.string.current_value) + " " + PrefsUtils.getInt(prefKey, 0)
        showValuesDialog(textView, arrayRes, prefKey, getIntArrayAsStrings(arrayRes), dialogTitle)
        mCurrentDialog.show()
    }

    /**
     * Leaves the text unchanged when the value is not in the array.
     */
    protected fun setTextFromIntArray(textView: TextView, value: Int, @ArrayRes stringArrayId: Int) {
        val values = SAMove.getAppContext().resources.getIntArray(stringArrayId)
        for (i in 0 until values.size) {
            if (values[i] == value) {
                textView.text = getDegreeLabels(stringArrayId)[i]
                break
            }
        }
    }

    /**
     * A value found in the current unit's array gets the interval label at its index, so 0 shows
     * the "none" label. Any other value is formatted as meters in the chosen unit. Example: unit
     * feet and value 500 not listed gives 500 m = 1640.4 ft, so "1640" feet.
     */
    protected fun setTextFromMetricArray(textView: TextView, value: Int, @ArrayRes metersArray: Int, @ArrayRes yardsArray: Int, @ArrayRes feetArray: Int) {
        val distanceType = PrefsUtils.getInt("curent_metrics_system", 0)
        val arrayForMetricEntries = when (distanceType) {
            0 -> metersArray
            1 -> yardsArray
            2 -> feetArray
            else -> metersArray
        }
        val values = SAMove.getAppContext().resources.getIntArray(arrayForMetricEntries)
        for (i in 0 until values.size) {
            if (values[i] == value) {
                textView.text = getIntervalLabels(metersArray, yardsArray, feetArray)[i]
                return
            }
        }
        textView.text = formatDistance(value, distanceType)
    }

    /**
     * Uses seconds labels with the "none" zero label; unmatched values leave the text unchanged.
     */
    protected fun setTextFromIntArrayValues(textView: TextView, value: Int, @ArrayRes values: Int) {
        val valuesArray = SAMove.getAppContext().resources.getIntArray(values)
        for (i in valuesArray.indices) {
            if (valuesArray[i] == value) {
                textView.text = getSecondsLabels(values)[i]
                break
            }
        }
    }

    protected fun setTextFromIntArrayResource(textView: TextView, value: Int, @ArrayRes arrayId: Int, @StringRes zeroOptionLabel: Int) {
        val values = SAMove.getAppContext().resources.getIntArray(arrayId)
        for (i in values.indices) {
            if (values[i] == value) {
                textView.text = buildSecondsLabels(arrayId, zeroOptionLabel)[i]
                break
            }
        }
    }

    /**
     * Changing isChecked to a different state fires the listener attached in
     * bindSwitchWithListener. That writes the same value back and calls the SwitchListener again.
     */
    protected fun restoreSwitchStates() {
        for (key in switches.keys) {
            switches[key]?.isChecked = PrefsUtils.getBoolean(key)
        }
    }

    protected fun bindSwitch(key: String, switchVal: CompoundButton) {
        bindSwitchWithListener(key, switchVal, listener = null)
    }

    protected fun bindSwitchWithListener(key: String, switchVal: CompoundButton, listener: SwitchListener?) {
        switches[key] = switchVal
        // The state is set before this call's listener is attached, so the initial sync never
        // reaches the new listener.
        switchVal.isChecked = PrefsUtils.getBoolean(key)
        // The preference is written before the SwitchListener runs, so isMonitoringDisabled
        // already sees the new value.
        switchVal.setOnCheckedChangeListener { buttonView, isChecked ->
            PrefsUtils.putBoolean(key, isChecked)
            listener?.onToggled(isChecked)
        }
    }

    protected fun bindMonitorSwitch(key: String, switchVal: CompoundButton) {
        bindSwitchWithListener(key, switchVal, MonitorOsmSwitchListener(key, this, switchVal))
    }

    /**
     * Same as bindMonitorSwitch, but the listener also posts ChangeSwitchStateEvent on the default
     * EventBus.
     */
    protected fun bindMonitorSwitchEvent(key: String, switchVal: CompoundButton) {
        bindSwitchWithListener(key, switchVal, MonitorSwitchListener(key, this, switchVal))
    }

    /**
     * Builds the dialog but does not show it; callers must call mCurrentDialog.show().
     */
    protected fun showValuesDialog(textView: TextView, @ArrayRes valuesResId: Int, prefKey: String, valuesNames: Array<String>, dialogTitle: String) {
        mCurrentDialog = Dialogs.createListDialog(requireActivity(), valuesNames, dialogTitle) { which ->
            textView.text = valuesNames[which]
            val resultValue = SAMove.getAppContext().resources.getIntArray(valuesResId)[which]
            PrefsUtils.putInt(prefKey, resultValue)
            mCurrentDialog.dismiss()
            onValueSaved(prefKey, resultValue)
        }
    }

    /**
     * Index 0 stores true. With getPassedPointsLabels, index 0 is the "hide" label, so true means
     * hide. onValueSaved is not called here.
     */
    protected fun showOptionsDialog(textView: TextView,  dialogTitle: String, values: Array<String>, prefKey: String) {
        mCurrentDialog = Dialogs.createListDialog(requireActivity(), values, dialogTitle) { which ->
            val value = which == 0
            PrefsUtils.putBoolean(prefKey, value)
            textView.setText(if (value) R.string.hide_passed_points else R.string.show_passed_points)
            mCurrentDialog.dismiss()
        }
        mCurrentDialog.show()
    }

    /**
     * 360 gets the "without using direction" prefix before the number. Example: 45 becomes "45 "
     * followed by the degrees string.
     */
    protected fun getDegreeLabels(@ArrayRes values: Int): Array<String> {
        val valuesArray = SAMove.getAppContext().resources.getIntArray(values)
        val items = arrayOfNulls<String>(valuesArray.size)
        for (i in valuesArray.indices) {
            if (valuesArray[i] == 360) {
                items[i] = SAMove.getString2(R.string.monitoring_without_using_direction) + valuesArray[i] + " " + SAMove.getString2(R.string.degrees)
            } else {
                items[i] = valuesArray[i].toString() + " " + SAMove.getString2(R.string.degrees)
            }
        }
        // Every slot was filled in the loop, and Array<String?> and Array<String> are the same
        // type on the JVM, so the cast succeeds.
        @Suppress("UNCHECKED_CAST")
        return items as Array<String>
    }

    protected fun getPassedPointsLabels(): Array<String> = arrayOf(SAMove.getString2(R.string.hide_passed_points), SAMove.getString2(R.string.show_passed_points))

    protected fun getIntervalLabels(@ArrayRes metersValuesArrayId: Int, @ArrayRes yardsValuesArrayId: Int, @ArrayRes feetValuesArrayId: Int): Array<String> {
        return buildMetricLabels(R.string.string_interval_none, metersValuesArrayId, yardsValuesArrayId, feetValuesArrayId)
    }

    /**
     * The label count and zero checks follow the current unit's array, while the non-zero text
     * always uses the meters array at the same index. The meters array therefore needs at least as
     * many entries as the yards and feet arrays.
     */
    protected fun buildMetricLabels(@StringRes zeroOptionLabelId: Int, @ArrayRes metersValuesArrayId: Int, @ArrayRes yardsValuesArrayId: Int, @ArrayRes feetValuesArrayId: Int): Array<String> {
        val distancesType = PrefsUtils.getInt("curent_metrics_system", 0)
        val metersValues = SAMove.getAppContext().resources.getIntArray(metersValuesArrayId)
        val yardsValues = SAMove.getAppContext().resources.getIntArray(yardsValuesArrayId)
        val feetValues = SAMove.getAppContext().resources.getIntArray(feetValuesArrayId)
        
        val items = when(distancesType){
            0 -> arrayOfNulls<String>(metersValues.size)
            1 ->  arrayOfNulls<String>(yardsValues.size)
            2 ->  arrayOfNulls<String>(feetValues.size)
            else ->  arrayOfNulls<String>(metersValues.size)
        }
       // Non-zero entries are always labelled from the meters values
       for(i in items.indices){
           when(distancesType){
               0 -> if (metersValues[i] == 0) items[i] = SAMove.getString2(zeroOptionLabelId) else items[i] = LocationUtils.getDistanceText(metersValues[i].toDouble())
               1 -> if (yardsValues[i] == 0) items[i] = SAMove.getString2(zeroOptionLabelId) else items[i] = LocationUtils.getDistanceText(metersValues[i].toDouble())
               2 -> if (feetValues[i] == 0) items[i] = SAMove.getString2(zeroOptionLabelId) else items[i] = LocationUtils.getDistanceText(metersValues[i].toDouble())
           }
       }
        @Suppress("UNCHECKED_CAST")
        return items as Array<String>
    }

    protected fun getSecondsLabels(@ArrayRes valuesArrayId: Int): Array<String> {
        return buildSecondsLabels(valuesArrayId, R.string.string_interval_none)
    }

    /**
     * 0 gives the zero label, under 60 gives seconds, and larger values give whole minutes by
     * integer division. Example: 45 gives "45" plus the seconds string, and 90 gives "1  min",
     * since the remainder is dropped.
     */
    protected fun buildSecondsLabels(@ArrayRes valuesArrayId: Int, @StringRes zeroOptionLabelId: Int): Array<String> {
        val values = SAMove.getAppContext().resources.getIntArray(valuesArrayId)
        val items = arrayOfNulls<String>(values.size)

        for (i in values.indices) {
            val seconds = values[i]
            if (seconds == 0) {
                items[i] = SAMove.getString2(zeroOptionLabelId)
            } else if (seconds < 60) {
                items[i] = values[i].toString() + " " + SAMove.getString2(R.string.string_seconds)
            } else {
                items[i] = (values[i] / 60).toString() + "  min"
            }
        }
        @Suppress("UNCHECKED_CAST")
        return items as Array<String>
    }

    protected fun getIntArrayAsStrings(@ArrayRes valuesId: Int): Array<String> {
        val values = SAMove.getAppContext().resources.getIntArray(valuesId)
        val items = arrayOfNulls<String>(values.size)
        for (i in values.indices) {
            items[i] = values[i].toString()
        }
        @Suppress("UNCHECKED_CAST")
        return items as Array<String>
    }

    /**
     * The title asks what happens on reaching a point; the choice is stored as a boolean through
     * showOptionsDialog.
     */
    protected fun showPassedPointsDialog(textView: TextView, prefKey: String) {
        val labels = getPassedPointsLabels()
        val dialogTitle = SAMove.getString2(R.string.when_reach_the_point)
        showOptionsDialog(textView, dialogTitle, labels, prefKey)
    }

    /**
     * The labels are read as strings and the values as ints at the same index. Example: values [0,
     * 5, 10] with 10 stored gives labels[2]. An unset key reads as 0.
     */
    protected fun getCurrentLabel(@ArrayRes valuesId: Int, @ArrayRes arrayId: Int, prefKey: String): String {
        val values = SAMove.getAppContext().resources.getIntArray(valuesId)
        val labels = SAMove.getAppContext().resources.getStringArray(arrayId)
        // Falls back to the second label when the stored value is not listed
        var index = 1

        val value = PrefsUtils.getInt(prefKey, 0)

        for (i in values.indices) {
            if (values[i] == value) {
                index = i
                break
            }
        }
        return labels[index]
    }

    /**
     * Called after the value is stored and the dialog dismissed, from showSelectionDialog,
     * showValuesDialog and showArrayDialog.
     */
    protected open fun onValueSaved(prefKey: String?, value: Int) {}

    protected fun showDegreesDialog(textView: TextView, @ArrayRes valuesId: Int, prefKey: String) {
        val value = PrefsUtils.getInt(prefKey, 0)
        // The title shows the stored number even when it is not in the array.
        showArrayDialog(textView, valuesId, prefKey, "${SAMove.getString2(R.string.current_value)}$value ${SAMove.getString2(R.string.degrees)}", getDegreeLabels(valuesId))
    }

    /**
     * The items must line up with the valuesId array, since one index is used for both the label
     * and the stored value.
     */
    private fun showArrayDialog(textView: TextView, @ArrayRes valuesId: Int, prefKey: String, dialogTitle: String, items: Array<String>) {
        mCurrentDialog = Dialogs.createListDialog(requireActivity(), items, dialogTitle) { which ->
            val value = SAMove.getAppContext().resources.getIntArray(valuesId)[which]
            textView.text = items[which]

            PrefsUtils.putInt(prefKey, value)
            mCurrentDialog.dismiss()
            onValueSaved(prefKey, value)
        }
        mCurrentDialog.show()
    }

    interface SwitchListener {
        fun onToggled(isChecked: Boolean)
    }

    /**
     * Turning "monitor_osm" on without a network only shows a warning, and the switch stays on.
     * Turning any switch off when all five monitoring preferences are now off shows an alert. Its
     * callback checks the switch again, and through the switch's listener that also stores true.
     */
    class MonitorOsmSwitchListener(private val key: String, private val fragment: PreferenceBaseFragment, private val switchVal: CompoundButton) : SwitchListener {
        override fun onToggled(isChecked: Boolean) {
            if (isChecked && key == "monitor_osm") {
                if (!AppUtils.isNetworkConnected(fragment.activity)) {
                    AlertUtils.say(fragment.activity, R.string.internet_connection_isnt_available)
                }
            }
            if (!isChecked && fragment.isMonitoringDisabled()) {
                AlertDialogHelper.buildAlertDialog(fragment.requireActivity(), "", fragment.getString(R.string.monitoring_switch_alert_dialog)) {
                    switchVal.isChecked = true
                }.show()
            }
        }
    }

    /**
     * Adds ChangeSwitchStateEvent posts: one whenever "monitor_osm" is turned on, whatever the
     * network state. The other comes right after the alert is shown, before the user answers it.
     */
    class MonitorSwitchListener(private val key: String, private val fragment: PreferenceBaseFragment, private val switchVal: CompoundButton) : SwitchListener {
        override fun onToggled(isChecked: Boolean) {
            if (isChecked && key == "monitor_osm") {
                if (!AppUtils.isNetworkConnected(fragment.activity)) {
                    AlertUtils.say(fragment.activity, R.string.internet_connection_isnt_available)
                }
                 EventBus.getDefault().post(ChangeSwitchStateEvent())
            }
            if (!isChecked && fragment.isMonitoringDisabled()) {
                AlertDialogHelper.buildAlertDialog(fragment.requireActivity(), "", fragment.getString(R.string.monitoring_switch_alert_dialog)) {
                    switchVal.isChecked = true
                }.show()
                EventBus.getDefault().post(ChangeSwitchStateEvent())
            }
        }
    }
}
