/*
 * Central point for user feedback: status-bar notifications, counted or looping sound alarms,
 * vibration and spoken text. Each request is logged to Analytics and then gated by preferences,
 * with notifications_enabled working as a master switch beside LOCAL, SOUND, VIBRATE and VOICE.
 * Sounds come from two lazily built SoundPools, one for alarms played a set number of times and
 * one for looping alarms whose stream ids are kept so stopSounds can halt them. A sample is loaded
 * from assets on its first use and played from a load-complete listener; later requests reuse the
 * stored sample id and play at once.
 */
package app.util3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import analytics.Analytics;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.enums.SoundAlarms;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class NotificationsManager {

    /**
     * Pool for alarms played a fixed number of times; it is built on the first playSoundRepeated
     * and is not released by stopSounds.
     */
    private static SoundPool repeatSoundPool;
    /**
     * Sample ids per alarm in repeatSoundPool, stored at load time so later calls skip loading.
     */
    private static final Map<SoundAlarms, Integer> repeatSoundIds = new HashMap<>();
    private static SoundPool loopSoundPool;
    /**
     * Sample ids per alarm in loopSoundPool; these ids belong to that pool and are cleared when it
     * is released.
     */
    private static final Map<SoundAlarms, Integer> loopSoundIds = new HashMap<>();

    /**
     * Stream ids returned by play on loopSoundPool, collected so stopSounds can stop every looping
     * stream; created lazily on the first play.
     */
    private static ArrayList<Integer> streamIds;

    /**
     * Channel used for local notifications on Android 8 (O) and newer.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "local_notifications";

    /**
     * Load-complete callback for the loop pool: plays the just-loaded sample with loop -1, which
     * SoundPool repeats until stopped, and records the stream id.
     */
    private static void onSoundLoaded(SoundPool soundPool, int sampleId, int status) {
        if (streamIds == null) {
            streamIds = new ArrayList<>();
        }
        streamIds.add(soundPool.play(sampleId, 1f, 1f, 0, -1, 1f));
    }

    /**
     * SoundPool's loop argument counts extra plays, so repeatCount 3 gives loop 2 and three plays,
     * repeatCount 1 gives a single play, and 0 gives -1, an endless loop.
     */
    private static void playRepeatedOnLoad(int repeatCount, SoundPool soundPool, int sampleId, int status) {
        soundPool.play(sampleId, 1f, 1f, 0, repeatCount - 1, 1f);
    }

    public static void showTextNotification(String text, boolean addSound) {
        // The notification is shown only while SAMove.isAppReady returns false; addSound decides
        // whether the default sound goes with it.
        showLocalNotification(text, !SAMove.isAppReady(), addSound);
    }

    public static void showLocalNotification(String text, boolean foreground, boolean addSound) {
        Analytics.logValues("NotificationsManager, localNotification", "text:", text, "show:", foreground, "addSound:", addSound);
        // Does nothing when LOCAL or notifications_enabled is off (both default to on) or when
        // foreground is false.
        if (!PrefsUtils.getBoolean("LOCAL", true) || !foreground || !PrefsUtils.getBoolean("notifications_enabled", true)) {
            return;
        }
        Intent intent = new Intent(SAMove.getAppContext(), MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(SAMove.getAppContext());
        stackBuilder.addParentStack(MainActivity.class);

        stackBuilder.addNextIntent(intent);

        PendingIntent resultPendingIntent;
        // Android 12 and later require a PendingIntent to declare its mutability, so FLAG_MUTABLE
        // is added only there; FLAG_UPDATE_CURRENT refreshes any existing intent with request code
        // 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            resultPendingIntent = stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
            );
        }
        NotificationManager mNotifyMgr = (NotificationManager) SAMove.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8 and later need a channel for every notification; creating the same channel id
        // again on each call is accepted by the platform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyMgr.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    SAMove.getString2(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(SAMove.getAppContext(), NOTIFICATION_CHANNEL_ID)
                        .setContentTitle(SAMove.getString2(R.string.app_name))
                        .setContentText(text)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(resultPendingIntent)
                        .setLights(0xFF00FF00, 700, 300)
                        .setAutoCancel(true);
        if (addSound) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // A fixed id of 1 means each notification replaces the previous one instead of piling up.
        mNotifyMgr.notify(1, mBuilder.build());
    }

    /**
     * Returns false when playback is suppressed or the asset cannot be opened. True means the
     * alarm either started or will start once its sample finishes loading.
     */
    synchronized public static boolean playLoopSound(SoundAlarms alarmType) {
        Analytics.logValues("NotificationsManager, loopNotification", "alarmType:", alarmType.getSoundNameStringRes());
        if (TTSUtils.isDisabled() && SAMove.logEnabled) {
            return false;
        }
        if (!PrefsUtils.getBoolean("SOUND", true) || !PrefsUtils.getBoolean("notifications_enabled", true)) {
            return false;
        }
        try {
            // A one-stream media pool, so at most one looping alarm sounds at a time; it is
            // rebuilt here after stopSounds releases it.
            if (loopSoundPool == null) {
                AudioAttributes audioAttributes =
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .build();
                loopSoundPool = new SoundPool.Builder()
                        .setMaxStreams(1)
                        .setAudioAttributes(audioAttributes)
                        .build();
            }
            // The listener is attached on every call because a freshly built pool has none; it
            // fires only for samples loaded below.
            loopSoundPool.setOnLoadCompleteListener((mSoundPool, i, i1) -> onSoundLoaded(mSoundPool, i, i1));
            Integer soundId = loopSoundIds.get(alarmType);
            if (soundId != null) {
                if (streamIds == null) {
                    streamIds = new ArrayList<>();
                }
                streamIds.add(loopSoundPool.play(soundId, 1f, 1f, 0, -1, 1f));
            } else {
                // On the first request for this alarm, the returned sample id is stored now and
                // playback starts later in onSoundLoaded, once loading completes.
                loopSoundIds.put(alarmType, loopSoundPool.load(SAMove.getAppContext().getAssets().openFd(alarmType.getResName()), 0));
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void vibrateFeedback() {
        Analytics.logValue("NotificationsManager, radioButtonCheckedVibration", 500);
        vibrate(500);
    }

    public static boolean playSound(SoundAlarms alarmType) {
        return playSoundRepeated(alarmType, 1);
    }

    /**
     * Uses the same gating as playLoopSound but its own pool with up to 10 streams, so short
     * alarms may overlap; repeatCount maps to SoundPool's loop value as in playRepeatedOnLoad.
     */
    public static boolean playSoundRepeated(SoundAlarms alarmType, int repeatCount) {
        Analytics.logValues("NotificationsManager, soundNotification", "alarmType:", alarmType.getSoundNameStringRes(), "repeatCount:", repeatCount);
        if (TTSUtils.isDisabled() && SAMove.logEnabled) {
            return false;
        }
        if (!PrefsUtils.getBoolean("SOUND", true) || !PrefsUtils.getBoolean("notifications_enabled", true)) {
            return false;
        }
        try {
            if (repeatSoundPool == null) {
                AudioAttributes audioAttributes =
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                                .build();
                repeatSoundPool = new SoundPool.Builder()
                        .setMaxStreams(10)
                        .setAudioAttributes(audioAttributes)
                        .build();
                repeatSoundPool.setOnLoadCompleteListener(null);
            }
            // The listener is replaced on every call, so a load that finishes later applies the
            // repeatCount of the most recent call.
            repeatSoundPool.setOnLoadCompleteListener((mSoundPool, sampleId, status) -> playRepeatedOnLoad(repeatCount, mSoundPool, sampleId, status));
            Integer soundId = repeatSoundIds.get(alarmType);
            if (soundId != null) {
                repeatSoundPool.play(soundId, 1f, 1f, 0, repeatCount - 1, 1f);
            } else {
                repeatSoundIds.put(alarmType, repeatSoundPool.load(SAMove.getAppContext().getAssets().openFd(alarmType.getResName()), 0));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stops and forgets every recorded looping stream, then releases the loop pool; the repeat
     * pool and its sounds are not touched.
     */
    synchronized public static void stopSounds() {
        Analytics.logValue("NotificationsManager, stopMediaPlayer", "stop");
        if (loopSoundPool != null) {
            if (streamIds != null) {
                for (Iterator<Integer> iterator = streamIds.iterator(); iterator.hasNext(); ) {
                    loopSoundPool.stop(iterator.next());
                    // Removing each id as it is stopped leaves streamIds empty for the next pool.
                    iterator.remove();
                }
            }
            loopSoundPool.release();
            // Nulling the pool and clearing loopSoundIds makes the next playLoopSound build a
            // fresh pool and reload its samples.
            loopSoundPool = null;
            loopSoundIds.clear();
        }
    }

    public static void vibrateSequence() {
        Analytics.logValue("NotificationsManager, turnedOnVibration", false);
        // The pattern starts at once, then buzzes for 200 ms three times with 100 ms pauses;
        // repeat -1 plays it only once.
        vibratePattern(new long[]{
                0, 200, 100, 200, 100, 200}, -1);
    }

    public static void vibrateAlert() {
        Analytics.logValue("NotificationsManager, turnedOnVibration", true);
        vibrate(500);
    }

    /**
     * The argument is a single duration in milliseconds, passed straight to Vibrator.vibrate when
     * VIBRATE and notifications_enabled allow it.
     */
    public static void vibrate(int patternLong) {
        Analytics.logValues("NotificationsManager, vibrateNotification", "patternLong:", patternLong);
        if (!PrefsUtils.getBoolean("VIBRATE", true) || !PrefsUtils.getBoolean("notifications_enabled", true)) {
            return;
        }
        Vibrator v = (Vibrator) SAMove.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(patternLong);
    }

    public static void vibratePattern(long[] patternLong, int repeat) {
        Analytics.logValues("NotificationsManager, vibrateNotification", "patternLong:", patternLong, "repeat:", repeat);
        if (!PrefsUtils.getBoolean("VIBRATE", true) || !PrefsUtils.getBoolean("notifications_enabled", true)) {
            return;
        }
        Vibrator v = (Vibrator) SAMove.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(patternLong, repeat);
    }

    /**
     * showNotification is passed on as the addSound flag; whether a notification appears at all
     * depends on the checks in showTextNotification.
     */
    public static void speakAndNotify(String text, boolean priority, boolean showNotification) {
        NotificationsManager.speak(text, priority);
        NotificationsManager.showTextNotification(text, showNotification);
    }

    public static void speak(String text, boolean priority) {
        Analytics.logValues("NotificationsManager, text", "text:", text, "queue:", priority);
        if (!PrefsUtils.getBoolean("VOICE", true) || !PrefsUtils.getBoolean("notifications_enabled", true)) {
            return;
        }
        // A true priority routes the text to TTSUtils.speakNotify, and otherwise to
        // TTSUtils.sayText; Analytics logs the flag under the name queue.
        if (priority) {
            TTSUtils.speakNotify(text);
        } else {
            TTSUtils.sayText(text);
        }
    }
}
