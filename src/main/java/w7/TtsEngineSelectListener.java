/*
 * Callback that receives the TextToSpeech engine chosen from the installed engines.
 */
package w7;

import android.speech.tts.TextToSpeech;

public interface TtsEngineSelectListener {
    void onEngineSelected(TextToSpeech.EngineInfo engine);
}
