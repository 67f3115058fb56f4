/*
 * Enum of four beacon actions, each holding a string resource id for its label and an int id from
 * BeaconActionsId, with a lookup from string keys. It has the two constants of Actions, with the
 * same ids and labels, plus NOTHING and PLAY_SOUND.
 */
package pl.com.tt.seeingasistantmove.enums;

import androidx.annotation.StringRes;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public enum BeaconActions {
    NOTHING(R.string.nothing, BeaconActionsId.NOTHING),
    NOTIFICATION(R.string.local_notification, BeaconActionsId.NOTIFICATION_ID),
    CHANGE_PROFILE(R.string.change_profile, BeaconActionsId.CHANGE_PROFILE_ID),
    PLAY_SOUND(R.string.play_sound, BeaconActionsId.PLAY_SOUND_ID);

    private final int id;
    @StringRes
    private int title;

    BeaconActions(@StringRes int title, int id) {
        this.title = title;
        this.id = id;
    }

    /**
     * Keys match exactly and case-sensitively, so "Play_Sound" or an empty string yields null, and
     * a null key throws NullPointerException. Callers must handle the null result before calling
     * getId or getTitle.
     */
    public static BeaconActions getBeaconActionFromString(String action) {
        BeaconActions beaconAction;
        switch (action) {
            case "show_notification":
                beaconAction = NOTIFICATION;
                break;
            case "change_profile":
                beaconAction = CHANGE_PROFILE;
                break;
            case "play_sound":
                beaconAction = PLAY_SOUND;
                break;
            case "nothing":
                beaconAction = NOTHING;
                break;
            default:
                beaconAction = null;
        }
        return beaconAction;
    }

    public int getId() {
        return id;
    }

    /**
     * The text comes from SAMove.getString2 on each call, so it follows any earlier setTitleId
     * change.
     */
    public String getTitle() {
        return SAMove.getString2(title);
    }

    public int getTitleId() {
        return title;
    }

    /**
     * Changes the label resource on the one shared constant; id is final and stays as declared.
     */
    public void setTitleId(int titleId) {
        this.title = titleId;
    }
}
