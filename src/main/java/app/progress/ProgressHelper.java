/*
 * Shows a cancelable progress dialog with a black-coloured title from a string resource, a "please
 * wait" message and a positive button labelled cancel. It then lets callers cancel or dismiss that
 * dialog. The listeners passed in are attached unchanged, and either one may be null.
 */
package app.progress;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public class ProgressHelper {

    /**
     * Each showProgress call replaces this reference with a new dialog, so cancel and dismiss act
     * only on the latest one.
     */
    private ProgressDialog progressDialog;

    /**
     * Cancels the dialog but keeps the reference, unlike dismiss.
     */
    public void cancel() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes further dismiss and cancel calls do nothing.
            progressDialog = null;
        }
    }

    public void showProgress(@NonNull Activity activity, @StringRes final int messageId,
                             @Nullable final DialogInterface.OnCancelListener onCancelListener,
                             @Nullable final DialogInterface.OnClickListener onClickListener) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        SpannableString spannableString = new SpannableString(SAMove.getString2(messageId));
        // The colour span covers the whole title, from index 0 to the title string's length.
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.black)),
                0, SAMove.getString2(messageId).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressDialog.setTitle(spannableString);
        progressDialog.setMessage(SAMove.getString2(R.string.please_wait));

        progressDialog.setOnCancelListener(onCancelListener);
        // The positive button, not the cancel listener, runs onClickListener when tapped.
        progressDialog.setButton(Dialog.BUTTON_POSITIVE, SAMove.getString2(R.string.cancel), onClickListener);

        progressDialog.show();
    }
}
