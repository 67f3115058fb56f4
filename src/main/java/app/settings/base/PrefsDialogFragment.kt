/*
 * Shows single-choice list dialogs that save the picked entry to preferences and then tell
 * subclasses through onPreferenceChanged. Each protected entry point first builds a dialog into
 * the shared mCurrentDialog field and then shows it. The selection callback reads the same field
 * to dismiss the dialog, so a dialog must be built before its callback can fire.
 */
package app.settings.base

import android.app.AlertDialog
import android.widget.TextView
import app.base.TabPagesFragment
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

open class PrefsDialogFragment : TabPagesFragment() {
    /**
     * Holds the most recently built list dialog. Every build overwrites it, and the selection
     * handlers dismiss whatever it holds at that moment. Reading it before any dialog has been
     * built throws, because it is lateinit.
     */
    private lateinit var mCurrentDialog: AlertDialog


    private fun showArrayPrefDialog(
        names: Array<String>,
        arrayRes: Int,
        title: String,
        prefKey: String
    ) {
        mCurrentDialog = Dialogs.createListDialog(requireActivity(), names, title) { which ->
            onArrayPrefSelected(arrayRes, prefKey, which)
        }
    }

    private fun onArrayPrefSelected(arrayRes: Int, prefKey: String, which: Int) {
        // The chosen index is looked up in the resource array, so names and arrayRes must list
        // entries in the same order. The theme picker passes the same array for both, so the
        // stored string equals the label the user tapped.
        val av = SAMove.getAppContext().resources.getStringArray(arrayRes)[which]
        PrefsUtils.putString(prefKey, av)
        mCurrentDialog.dismiss()
        // The list index is passed here, not the stored value, so subclasses see 0 for the first
        // entry.
        onPreferenceChanged(prefKey, which)
    }

    private fun showIntArrayPrefDialog(
        textView: TextView,
        arrayRes: Int,
        prefKey: String,
        values: Array<String>,
        title: String
    ) {
        mCurrentDialog = Dialogs.createListDialog(requireActivity(), values, title) { which ->
            onIntArrayPrefSelected(textView, values, arrayRes, prefKey, which)
        }
    }

    private fun onIntArrayPrefSelected(
        textView: TextView,
        valuesNames: Array<String>,
        arrayRes: Int,
        prefKey: String,
        which: Int
    ) {
        textView.text = valuesNames[which]
        // The values shown in the list came from this same int array through
        // loadIntArrayAsStrings, so the label at index i maps back to the int at index i.
        val value = SAMove.getAppContext().resources.getIntArray(arrayRes)[which]
        PrefsUtils.putInt(prefKey, value)
        mCurrentDialog.dismiss()
        // Unlike the string handler, this reports the stored int itself: in a list 3, 5, 10,
        // picking "5" reports 5, not 1.
        onPreferenceChanged(prefKey, value)
    }

    open protected fun onPreferenceChanged(key: String?, value: Int) {
//nothing
    }

    protected fun showThemePickerDialog(prefKey: String) {
        val themesNames = SAMove.getAppContext().resources.getStringArray(R.array.theme_values_names)
        val info = SAMove.getString2(R.string.theme_switch_info)
        showArrayPrefDialog(themesNames, R.array.theme_values_names, info, prefKey)
        mCurrentDialog.show()
    }

    private fun loadIntArrayAsStrings(arrayRes: Int): Array<String> {
        val intArray = SAMove.getAppContext().getResources().getIntArray(arrayRes)
        val list = intArray.map { it.toString() }
        return list.toTypedArray()
    }

    protected fun showIntPickerDialog(textView: TextView, arrayRes: Int, prefKey: String) {
        val values = loadIntArrayAsStrings(arrayRes)
        // The title shows the currently stored int, falling back to 0 when the key is unset.
        val title = SAMove.getString2(R.string.current_value) +
                " " + PrefsUtils.getInt(prefKey, 0)
        showIntArrayPrefDialog(textView, arrayRes, prefKey, values, title)
        mCurrentDialog.show()
    }}
