/*
 * Adapts an ActionCallback to a dialog button listener: every click, whatever button index it
 * carries, goes to AlertDialogHelper.onPositive, which runs the callback.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.content.DialogInterface;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    private final AlertDialogHelper.ActionCallback callback;

    public ActionClickListener(AlertDialogHelper.ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AlertDialogHelper.onPositive(callback, dialog, which);
    }
}
