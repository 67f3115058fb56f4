/*
 * Enum of twelve sound cues, each holding a sound file name and a string resource for a readable
 * label. ALL_SOUNDS lists the same constants as a ready array. getResName returns the file name
 * with its extension, and getSoundNameStringRes passes the label resource to SAMove.getString2 and
 * returns the resulting text.
 */
package pl.com.tt.seeingasistantmove.enums;

import androidx.annotation.StringRes;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public enum SoundAlarms {

    ALARM("beep_alert_radius.wav", R.string.alarm_sound),
    REACHED_TRACKED_POINT("beep_reached_destination.wav", R.string.reached_tracked_point_sound),
    GPS_ACCURACY_HIGH("beep_high_accuracy.wav", R.string.high_accuracy_gps_sound),
    GPS_ACCURACY_LOW("beep_low_accuracy.wav", R.string.low_gps_accuracy_sound),
    SEARCHING("beep_searching.wav", R.string.searching_sound),
    APPROACHING("beep_approaching.wav", R.string.approaching_to_tracked_point_sound),
    MONITORING("beep_monitoring.wav", R.string.monitoring_sound),
    TRACING_POINT_CHANGED("beep_point_changed.wav", R.string.tracked_point_changed_sound),
    NEARBY_FAVOURITE("beep_nearby_favourite.wav", R.string.nearby_favorite_sound),
    STRAIGHT_DIRECTION("namiar4.mp3", R.string.straight_direction),
    OSM_SEARCHING_SOUND("beep_new_searching.wav", R.string.searching_osm_sound),
    DESCRIPTION_OF_CROSSING_SOUND("4_tone_message_ultrafast.wav", R.string.crossings_sound);

    /**
     * Matches values() in content and order, but is kept by hand, so a new constant must also be
     * appended here to be included.
     */
    public static final SoundAlarms[] ALL_SOUNDS = new SoundAlarms[]{SoundAlarms.ALARM, SoundAlarms.REACHED_TRACKED_POINT,
            SoundAlarms.GPS_ACCURACY_HIGH, SoundAlarms.GPS_ACCURACY_LOW, SoundAlarms.SEARCHING,
            SoundAlarms.APPROACHING, SoundAlarms.MONITORING, SoundAlarms.TRACING_POINT_CHANGED,
            SoundAlarms.NEARBY_FAVOURITE, SoundAlarms.STRAIGHT_DIRECTION, SoundAlarms.OSM_SEARCHING_SOUND, SoundAlarms.DESCRIPTION_OF_CROSSING_SOUND};

    /**
     * File name including its extension. Eleven entries end in .wav, while STRAIGHT_DIRECTION ends
     * in .mp3, so code loading these must not assume one format.
     */
    private final String mResName;
    @StringRes
    private final int mSoundNameStringRes;

    SoundAlarms(String resName, int mSoundNameStringRes) {
        this.mResName = resName;
        this.mSoundNameStringRes = mSoundNameStringRes;
    }

    public String getResName() {
        return mResName;
    }

    /**
     * Despite the name, this returns the String from SAMove.getString2 rather than the int
     * resource id, which has no getter.
     */
    public String getSoundNameStringRes() {
        return SAMove.getString2(mSoundNameStringRes);
    }
}
