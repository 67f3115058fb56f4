/*
 * Int ids for beacon actions, read by both the Actions and BeaconActions enums.
 */
package pl.com.tt.seeingasistantmove.enums;

public class BeaconActionsId {
    public static final int NOTIFICATION_ID = 0;
    public static final int CHANGE_PROFILE_ID = 1;
    public static final int PLAY_SOUND_ID = 2;
    public static final int NOTHING = 3;
}
