package help;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.speech.SpeechRecognitionHelper;

/**
 * The voice-commands button: listens for a command, whose result comes back to the activity
 * under request code 12.
 */
public class HelpDialogs {

    public static void show(@NonNull Activity activity) {
        SpeechRecognitionHelper.startVoiceRecognition(activity);
    }
}
