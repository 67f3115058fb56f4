/*
 * Enum of two beacon actions, each pairing a string resource id for its label with an int id from
 * BeaconActionsId, plus a lookup from string keys to constants. Both constants, NOTIFICATION and
 * CHANGE_PROFILE, also appear in BeaconActions with the same ids and label resources.
 */
package pl.com.tt.seeingasistantmove.enums;

import androidx.annotation.StringRes;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public enum Actions {
    NOTIFICATION(R.string.local_notification, BeaconActionsId.NOTIFICATION_ID),
    CHANGE_PROFILE(R.string.change_profile, BeaconActionsId.CHANGE_PROFILE_ID);

    private final int id;
    @StringRes
    private int title;

    Actions(@StringRes int title, int id) {
        this.title = title;
        this.id = id;
    }

    /**
     * Keys match exactly and case-sensitively, so "play_sound" or an empty string falls to default
     * and yields null. A null argument throws NullPointerException, because a switch on a String
     * dereferences it.
     */
    public static Actions getBeaconActionFromString(String action) {
        Actions beaconAction;
        switch (action) {
            case "show_notification":
                beaconAction = Actions.NOTIFICATION;
                break;
            case "change_profile":
                beaconAction = Actions.CHANGE_PROFILE;
                break;
            default:
                beaconAction = null;
        }
        return beaconAction;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return SAMove.getString2(title);
    }

    public int getTitleId() {
        return title;
    }

    /**
     * Enum constants are single shared instances, so this changes the label resource seen by every
     * later getTitle and getTitleId call in the process.
     */
    public void setTitleId(int titleId) {
        this.title = titleId;
    }
}
