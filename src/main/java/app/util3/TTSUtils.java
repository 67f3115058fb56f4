/*
 * Holds one lazily built TextToSpeech in static state. Each public speaking method ends in the
 * private speak, which checks the off switches, keeps a short history for repeating and holds back
 * text that fails before the engine is ready. init builds the engine from preferences and
 * registers onInit and a progress listener; ensureTts rebuilds it when the ENGINE preference
 * changes, and shutdown releases it so that the next call builds a new one. After each finished
 * utterance, one of the public kept messages is spoken. scheduleVolumeCheck separately keeps the
 * media volume in line with the accessibility volume.
 */
package app.util3;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

/**
 * Speech output through one shared TextToSpeech. The engine and the rate come from the ENGINE and
 * SPEECH_RATE preferences, and nothing is spoken while ENABLED is off or speech is disabled.
 */
public class TTSUtils {

    /**
     * How many spoken texts are kept for repeating when the MAX_INFO_REMEMBERED preference is
     * unset.
     */
    private static final int LAST_MESSAGES_COUNT = 3;

    /**
     * Messages kept while the engine was speaking. The next finished utterance speaks one of them.
     */
    public static String trackingMsg = "";
    public static String monitoringMessage = "";
    public static String docMsg = "";

    private static TextToSpeech tts;
    /**
     * The ENGINE preference value the current engine was built with; ensureTts compares against
     * it.
     */
    private static String engine;
    /**
     * Reset by init and set by a successful onInit; speak holds back a failed text only while this
     * is false.
     */
    private static boolean ready;
    /**
     * Runtime off switch, checked together with the ENABLED preference in isDisabled.
     */
    private static boolean disabled;
    /**
     * Incremented on every speak call, so each utterance gets its own id string: "0", "1" and so
     * on.
     */
    private static int nextUtteranceId;
    /**
     * Texts refused before the engine was ready; onInit speaks them and clears the list.
     */
    private static final List<String> pending = new ArrayList<>();
    /**
     * Oldest first; trimmed in speak to the remembered count and read by repeatLastMessages.
     */
    private static final LinkedList<String> lastMessages = new LinkedList<>();

    public static void init() {
        // An empty preference passes null, which lets TextToSpeech use its default engine.
        engine = PrefsUtils.getString("ENGINE");
        ready = false;
        tts = new TextToSpeech(SAMove.getAppContext(), TTSUtils::onInit,
                TextUtils.isEmpty(engine) ? null : engine);
        tts.setSpeechRate(PrefsUtils.getFloat("SPEECH_RATE", 1f));
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Each finished utterance speaks at most one kept message, and that utterance's
                // own onDone takes the next one, so the kept messages drain one after another.
                sayKeptMessage();
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
    }

    /**
     * Creates the engine when there is none, and again when the ENGINE preference has changed.
     */
    public static void ensureTts() {
        // Switching the ENGINE preference makes the next getTts build a new engine; init also
        // resets ready, so texts that fail on the new engine wait for its onInit.
        if (tts == null || !PrefsUtils.getString("ENGINE").equals(engine)) {
            shutdown();
            init();
        }
    }

    public static TextToSpeech getTts() {
        ensureTts();
        return tts;
    }

    public static TextToSpeech getTTS() {
        return getTts();
    }

    public static boolean isBusy() {
        // Does not create an engine, so it stays false before the first speech or after shutdown.
        return tts != null && tts.isSpeaking();
    }

    public static boolean isDisabled() {
        // Speech is off when either the runtime switch is set or the ENABLED preference is false;
        // the preference defaults to true.
        return disabled || !PrefsUtils.getBoolean("ENABLED", true);
    }

    public static void setTtsDisabled(boolean ttsDisabled) {
        disabled = ttsDisabled;
    }

    public static void setSpeechRate(float rate) {
        // The rate is saved first, so an engine rebuilt later by init picks it up as well.
        PrefsUtils.putFloat("SPEECH_RATE", rate);
        getTts().setSpeechRate(rate);
    }

    public static void speak(String text) {
        speak(text, TextToSpeech.QUEUE_ADD, true);
    }

    public static void say(String text) {
        speak(text);
    }

    public static void sayText(String text) {
        speak(text);
    }

    public static void speakNotify(String text) {
        speak(text, TextToSpeech.QUEUE_FLUSH, true);
    }

    public static void sayImmediately(String text, boolean flush) {
        speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, true);
    }

    public static void speakAtSpeed(String text, boolean flush) {
        // The stored rate is applied again before speaking, replacing any rate set directly on the
        // engine.
        getTts().setSpeechRate(PrefsUtils.getFloat("SPEECH_RATE", 1f));
        sayImmediately(text, flush);
    }

    /**
     * Speaks what a screen reader would say about a changed view. It is not kept for repeating.
     */
    public static void simulateTalkback(String text) {
        // keep is false, so this text is not repeated by repeatLastMessages.
        speak(text, TextToSpeech.QUEUE_FLUSH, false);
    }

    public static void sayClosestPointDirection(Point origin, Point point) {
        speak(point.getName() + ", "
                + LocationUtils.getDistanceText(LocationUtils.calculateDistance(origin, point)) + ", "
                + LocationUtils.getDirectionText(origin, point), TextToSpeech.QUEUE_FLUSH, true);
    }

    public static void sayDirection(double bearing) {
        // The bearing is turned into an index into the directions string array, and that entry is
        // spoken in place of the current speech.
        speak(SAMove.getAppContext().getResources().getStringArray(R.array.directions)[
                LocationUtils.getGeographicalDirectionPosition(bearing)], TextToSpeech.QUEUE_FLUSH, true);
    }

    /**
     * Reads the names of the tracked points not reached yet, in route order.
     */
    public static void sayTrackingPoints() {
        StringBuilder sb = new StringBuilder();
        // A separator goes before every name except the first, giving for example "A, B, C"; when
        // no points are left, an empty string is spoken.
        for (TrackedPoint trackedPoint : SAMove.getTrackingStructure().getUnApproachedTrackedPoints()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(trackedPoint.getPoint().getName());
        }
        speak(sb.toString());
    }

    public static void stopSpeaking() {
        if (tts != null) {
            // Only interrupts speech; the engine stays alive for the next call.
            tts.stop();
        }
    }

    public static void shutdown() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            // Clearing the field makes the next getTts or ensureTts build a new engine.
            tts = null;
        }
    }

    /**
     * Every second while EQUALIZE_SOUND is on, sets the media volume, which speech uses, to the
     * level of the accessibility volume.
     */
    public static Disposable scheduleVolumeCheck(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The preference is read on every tick, so turning EQUALIZE_SOUND on or off takes effect
        // within a second; the caller must dispose the returned Disposable to stop the checks.
        return Observable.interval(1, TimeUnit.SECONDS)
                .filter(tick -> PrefsUtils.getBoolean("EQUALIZE_SOUND", true))
                .subscribe(tick -> matchAccessibilityVolume(audioManager));
    }

    static void speak(String text, int queueMode) {
        speak(text, queueMode, true);
    }

    /**
     * Speaks the last kept messages again, the first one replacing whatever is being said.
     */
    static void repeatLastMessages() {
        List<String> messages;
        synchronized (lastMessages) {
            // Copying under the lock lets speaking go on without holding it while other threads
            // add messages.
            messages = new ArrayList<>(lastMessages);
        }
        // The first message flushes the queue and the rest are queued behind it: kept A, B, C are
        // said as A, then B, then C. keep is false, so the repeats do not add to the history.
        int queueMode = TextToSpeech.QUEUE_FLUSH;
        for (String message : messages) {
            speak(message, queueMode, false);
            queueMode = TextToSpeech.QUEUE_ADD;
        }
    }

    /**
     * A text the engine refuses before it is ready is kept and spoken once onInit reports success.
     */
    private static void speak(String text, int queueMode, boolean keep) {
        // A text spoken while speech is off is neither kept nor queued, so it is lost.
        if (isDisabled()) {
            return;
        }
        if (keep) {
            synchronized (lastMessages) {
                lastMessages.addLast(text);
                // The limit is read on each call. With a limit of 3, a fourth text drops the
                // oldest, and a limit of 0 or less empties the list.
                int remembered = PrefsUtils.getInt(PrefsUtils.MAX_INFO_REMEMBERED, LAST_MESSAGES_COUNT);
                while (lastMessages.size() > remembered) {
                    lastMessages.removeFirst();
                }
            }
        }
        TextToSpeech textToSpeech = getTts();
        // Only failures before onInit succeeds are held back; a failure once the engine is ready
        // drops the text.
        if (textToSpeech.speak(text, queueMode, null, String.valueOf(nextUtteranceId++)) == TextToSpeech.ERROR && !ready) {
            synchronized (pending) {
                pending.add(text);
            }
        }
    }

    private static void onInit(int status) {
        // On failure ready stays false and pending is kept, so the texts are not spoken by this
        // engine.
        if (status != TextToSpeech.SUCCESS) {
            return;
        }
        ready = true;
        synchronized (pending) {
            for (String text : pending) {
                // Queued behind anything already spoken, in the order the texts were refused.
                tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(nextUtteranceId++));
            }
            pending.clear();
        }
    }

    /**
     * Tracking messages go first, then monitoring, then the description of crossings.
     */
    private static void sayKeptMessage() {
        // Each field is cleared before speaking, so a kept message is said only once; at most one
        // is spoken per call, in the priority order given above.
        String message;
        if (!TextUtils.isEmpty(trackingMsg)) {
            message = trackingMsg;
            trackingMsg = "";
        } else if (!TextUtils.isEmpty(monitoringMessage)) {
            message = monitoringMessage;
            monitoringMessage = "";
        } else if (!TextUtils.isEmpty(docMsg)) {
            message = docMsg;
            docMsg = "";
        } else {
            return;
        }
        // sayText keeps the message, so it can also be repeated later.
        sayText(message);
    }

    private static void matchAccessibilityVolume(AudioManager audioManager) {
        // Rescales the accessibility level to the media scale, multiplying before dividing so the
        // int division loses less. For example, level 5 of 15 with a media maximum of 25 gives 5 *
        // 25 / 15 = 8, with the fraction cut off.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_ACCESSIBILITY)
                * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_ACCESSIBILITY);
        // The volume is set only when it differs, and flag 0 changes it without showing the volume
        // UI.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }
}
