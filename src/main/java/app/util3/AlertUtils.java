package app.util3;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import androidx.annotation.StringRes;

import pl.com.tt.seeingasistantmove.SAMove;

/**
 * Shows a message as a toast and speaks it, unless a screen reader is exploring by touch, since the
 * screen reader reads the toast itself. Without a context the application context is used.
 */
public class AlertUtils {

    public static void say(@StringRes int resId) {
        sayResource(resId);
    }

    public static void say(Context context, @StringRes int resId) {
        sayResourceWithContext(context, resId);
    }

    public static void sayResource(@StringRes int resId) {
        sayResourceWithContext(SAMove.getAppContext(), resId);
    }

    public static void sayResourceWithContext(Context context, @StringRes int resId) {
        sayMessageWithContext(context, context.getString(resId));
    }

    public static void sayWithContext(Context context, String message) {
        sayMessageWithContext(context, message);
    }

    public static void sayMessageWithContext(Context context, String message) {
        sayMessageWithMode(context, message, TextToSpeech.QUEUE_ADD);
    }

    /**
     * mode is the TextToSpeech queue mode: QUEUE_FLUSH (0) replaces what is being said.
     */
    public static void sayMessageWithMode(Context context, String message, int mode) {
        showMessage(context, message, Toast.LENGTH_LONG);
        if (!AppUtils.isTouchExplorationEnabled()) {
            TTSUtils.speak(message, mode);
        }
    }

    /**
     * Shows a toast of the given duration on the main thread, without speech.
     */
    public static void showMessage(Context context, String message, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, duration).show());
    }

    /**
     * Shows the message in a dialog with an OK button and speaks it.
     */
    public static void showAlertWithTts(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        TTSUtils.speak(message);
    }

    public static void repeatLastNotifications() {
        TTSUtils.repeatLastMessages();
    }
}
