/*
 * Starts the platform speech recogniser from an Activity, with text-to-speech silenced first. If
 * no activity can handle the recognition intent, it offers to open a store search for a voice
 * search app instead. The recognised text reaches the calling Activity's onActivityResult under
 * the request code given here.
 */
package app.speech;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.speech.RecognizerIntent;

import androidx.annotation.NonNull;

import java.util.Locale;

import analytics.Analytics;
import app.util3.TTSUtils;

import pl.com.tt.seeingassistantmove.R;

public class SpeechRecognitionHelper {

    /**
     * The positive button opens the store search; the negative button has no listener, so it only
     * closes the dialog.
     */
    private static void showVoiceSearchInstallDialog(@NonNull final Activity activity) {
        Analytics.log("SpeechRecognitionHelper", "installGoogleVoiceSearch");
        new AlertDialog.Builder(activity)
                .setMessage(R.string.voiceserach_download)
                .setTitle(R.string.alert_error)
                .setPositiveButton(R.string.button_yes, (dialog, which) -> {
                    openVoiceSearchStore(activity, dialog, which);
                })
                .setNegativeButton(R.string.button_no, null)
                .create()
                .show();
    }

    /**
     * Availability means some installed activity resolves ACTION_RECOGNIZE_SPEECH; any exception
     * while resolving counts as unavailable.
     */
    private static boolean isVoiceRecognitionAvailable(@NonNull final Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            ComponentName ri = intent.resolveActivity(pm);

            if (ri != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static void openVoiceSearchStore(Activity activity, DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(
                    Uri.parse("https://play.google.com/store/search?q=voice%20search"));
            // NO_HISTORY keeps the store page off the back stack once the user leaves it; a
            // failure to start it is printed and otherwise ignored.
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startVoiceRecognition(@NonNull final Activity activity) {
        // Uses fixed request code 12, which the caller's onActivityResult must match.
        startVoiceRecognitionWithRequestCode(activity, 12);
    }

    public static void startVoiceRecognitionWithRequestCode(@NonNull final Activity activity,
                                                            int requestCode) {
        // Speech output is stopped and disabled before listening, and nothing in this class turns
        // it back on.
        TTSUtils.stopSpeaking();
        TTSUtils.setTtsDisabled(true);
        if (SpeechRecognitionHelper.isVoiceRecognitionAvailable(activity)) {
            launchRecognitionActivity(activity, requestCode);
        } else {
            showVoiceSearchInstallDialog(activity);
        }
    }

    private static void launchRecognitionActivity(@NonNull final Activity activity,
                                                  int requestCode) {
        Analytics.log("SpeechRecognitionHelper", "startRecognitionActivity");
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Wprowadz tekst"); // user hint
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH); // setting recognition model, optimized for short phrases - search queries
        // Only one result is requested, so the returned result list holds at most one phrase,
        // spoken in the device's default locale.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1); // quantity of results we want to receive
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        activity.startActivityForResult(intent, requestCode);
    }

}
