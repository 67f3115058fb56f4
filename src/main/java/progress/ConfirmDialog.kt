package progress

import android.content.Context
import android.app.AlertDialog
import pl.com.tt.seeingassistantmove.R

/**
 * Asks the user to confirm or decline; each answer runs its own action.
 */
class ConfirmDialog(context: Context) : AlertDialog(context) {

    fun setup(cancelable: Boolean, onConfirm: () -> Unit, onDecline: () -> Unit) {
        setCancelable(cancelable)
        setMessage(context.getString(R.string.permission_needed))
        setButton(BUTTON_POSITIVE, context.getString(R.string.settings)) { _, _ -> onConfirm() }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel)) { _, _ -> onDecline() }
    }
}
