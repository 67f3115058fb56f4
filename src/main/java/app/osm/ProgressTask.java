/*
 * Base AsyncTask that gives its subclasses a shared progress dialog and a PerformanceTrace running
 * from onPreExecute to onPostExecute. A subclass overrides doInBackground and opens the dialog in
 * onPreExecute through showWaitDialog or showProgressDialog. It then closes the dialog from
 * onPostExecute with showErrorAndDismiss, which also reports a message through AlertUtils.
 */
package app.osm;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import io.reactivex.functions.Action;

import javax.annotation.Nullable;

import app.util3.AlertUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

import tracing.PerformanceTrace;

public class ProgressTask<X,Y,Z> extends AsyncTask<X, Y, Z> {
    @SuppressLint("StaticFieldLeak")
    protected final Context context;
    private PerformanceTrace trace;

    public ProgressTask(String iName, Context iContext) {
        this.context = iContext;
        this.trace = new PerformanceTrace(iName);
    }

    // The concrete tasks provide the actual work.
    @Override
    protected Z doInBackground(X... aXes) {
        // Throws if a subclass leaves it in place; all four subclasses shown override it.
        throw new AbstractMethodError();
    }

    /**
     * Written by the show methods and read by showErrorAndDismiss and cancelDialog, so one of the
     * show methods must run first.
     */
    ProgressDialog dialog;

    private void cancelDialog(DialogInterface dialog, int id) {
        // Cancelling the dialog, rather than dismissing it, fires the cancel listener, so the
        // Cancel button and a back press follow the same path.
        this.dialog.cancel();
    }

    private void onDialogCancelled(Action cancelCurrentTask, DialogInterface dialog) {
        if (cancelCurrentTask != null) {
            try {
                cancelCurrentTask.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Per AsyncTask, a cancelled task runs onCancelled instead of onPostExecute, so no result
        // message is reported.
        cancel(true);
    }

    void showWaitDialog(String title, String message) {
        // Not cancelable and without a Cancel button, so the task cannot be stopped from this
        // dialog.
        dialog = ProgressDialog.show(context, title, message, false, false);
    }

    void showErrorAndDismiss(int message) {
        dialog.dismiss();
        AlertUtils.sayMessageWithContext(context, context.getString(message));
    }

    void showProgressDialog(int titleResID, int messageResID, @Nullable Action cancelCurrentTask) {
        showProgressDialogWithOptions(titleResID, messageResID, cancelCurrentTask, -1, -1);
    }
    void showProgressDialogWithOptions(int titleResID, int messageResID, @Nullable Action cancelCurrentTask, int inProgressStyle, int inMax){
        dialog = new ProgressDialog(context);
        dialog.setTitle(SAMove.getString2(titleResID));
        dialog.setMessage(SAMove.getString2(messageResID));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, SAMove.getString2(R.string.cancel), (dialog1, id) -> cancelDialog(dialog1, id));
        dialog.setOnCancelListener(dialog12 -> onDialogCancelled(cancelCurrentTask, dialog12));
        // Negative values, such as the -1 passed by showProgressDialog, keep the dialog's default
        // style and maximum.
        if (inProgressStyle >= 0) {
            dialog.setProgressStyle(inProgressStyle);
        }
        if (inMax >= 0) {
            dialog.setMax(inMax);
        }
        dialog.show();
    }

    @Override
    protected void onPostExecute(Z z) {
        trace.stop();

        super.onPostExecute(z);
    }

    @Override
    protected void onPreExecute() {
        trace.start("start");

        super.onPreExecute();
    }
}
