/*
 * Builds plain AlertDialogs and runs an ActionCallback when their OK button is pressed.
 * buildAlertDialog attaches an ActionClickListener, whose click comes back through onPositive to
 * runCallback.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import pl.com.tt.seeingassistantmove.R;

public class AlertDialogHelper {

    public interface ActionCallback {
        void execute();
    }

    public static void onPositive(ActionCallback callback, DialogInterface dialogInterface, int i) {
        runCallback(callback, dialogInterface, i);
    }

    /**
     * Title and text must be non-null, since equals is called on them. An empty one is simply not
     * set. A null callback yields a dialog with no button at all.
     */
    public static AlertDialog buildAlertDialog(Context context, String title, String text, final ActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (!title.equals(""))
            builder.setTitle(title);

        if (!text.equals(""))
            builder.setMessage(text);

        if (callback != null) {
            builder.setPositiveButton(context.getString(R.string.button_ok), new ActionClickListener(callback));
        }

        return builder.create();
    }

    private static void runCallback(ActionCallback callback, DialogInterface dialogInterface, int i) {
        callback.execute();
    }
}
