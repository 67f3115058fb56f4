/*
 * Reacts to beacon region enter and exit callbacks by looking up the actions stored for that
 * region and carrying them out. Both callbacks go through handleBeacon, which turns the transition
 * into the string "enter" or "exit", parses the region's unique id as an integer and asks
 * BeaconsHelper for the matching actions. Each action's parameter name selects the branch: showing
 * a notification, loading a saved settings profile, playing a sound, or doing nothing. The
 * action's notification message is reused as notification text, profile name or sound URI
 * depending on the branch. The notification and profile branches finish by passing a formatted
 * message to AlertUtils.
 */
package app.util3;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import analytics.Analytics;
import app.beacon.BeaconCursorReader;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.events.ProfileChangedEvent;
import pl.com.tt.seeingasistantmove.events.SettingsLoadedEvent;
import pl.com.tt.seeingasistantmove.models.SASettings;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import app.storage.BeaconsHelper;
import app.storage.ProfileChangeEventHelper;

public class BeaconBootstrapNotifier implements BootstrapNotifier {

    @Override
    public Context getApplicationContext() {
        // Supplies the application-wide context that the BootstrapNotifier interface requires.
        return SAMove.getAppContext();
    }

    @Override
    public void didEnterRegion(Region region) {
        handleBeacon(region, RegionTransition.ENTER);
    }

    @Override
    public void didExitRegion(Region bluetoothAddress) {
        handleBeacon(bluetoothAddress, RegionTransition.EXIT);
    }

    /**
     * Only enter and exit transitions lead to actions, so state reports are ignored.
     */
    @Override
    public void didDetermineStateForRegion(int state, Region region) {
    }

    private void handleBeacon(Region region, RegionTransition transition) {
        Analytics.logDetails("BeaconBootstrapNotifier, handleBeacon", region.getBluetoothAddress(),
            "action:",
            transition.name());
        // Stored actions are matched by this lowercase string, so ENTER maps to "enter" and EXIT
        // to "exit".
        String action = "enter";
        if (transition == RegionTransition.EXIT) {
            action = "exit";
        }
        // A region whose id is "hack" is never looked up. Every other id must parse as an integer,
        // because Integer.parseInt below throws NumberFormatException otherwise and this method
        // does not catch it.
        if (region.getUniqueId().equals("hack")) {
            return;
        }
        ArrayList<BeaconCursorReader> beaconActions = BeaconsHelper.getActionsForBeacon(
            Integer.parseInt(region.getUniqueId()), action);
        if (beaconActions.size() > 0) {
            for (BeaconCursorReader beaconAction : beaconActions) {

                String actionName =
                    beaconAction.getBeaconParameter().getName();

                // An action name that matches no branch falls through all of them and has the same
                // effect as "nothing".
                if (actionName.equals("show_notification")) {
                    handleBeaconNotificationAction(transition, beaconAction);
                } else if (actionName.equals("change_profile")) {
                    handleBeaconProfileChangeAction(transition, beaconAction);
                } else if (actionName.equals("nothing")) {
                } else if (actionName.equals("play_sound")) {
                    try {

                        // For sounds, the notification message holds the URI. prepare() runs
                        // synchronously before start(). Any failure, such as an unreadable URI, is
                        // printed, and the loop moves on to the next action.
                        Uri u = Uri.parse(beaconAction.getBeaconAction().getNotificationMsg());

                        MediaPlayer mp = new MediaPlayer();
                        mp.setDataSource(SAMove.getAppContext(), u);
                        mp.prepare();
                        mp.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void handleBeaconNotificationAction(RegionTransition beaconTransition,
        BeaconCursorReader beaconAction) {
        Analytics.logValue("BeaconBootstrapNotifier, handleBeaconNotificationAction, action:",
            beaconTransition.name());
        // The raw message is shown as a notification first. The spoken text then strips a file
        // extension from it, so a message "door.mp3" puts "door" into the enter or exit template.
        NotificationsManager.showTextNotification(beaconAction.getBeaconAction()
            .getNotificationMsg(), true);
        String message = "";
        if (beaconTransition == RegionTransition.ENTER) {
            message = String.format(
                    SAMove.getString2(R.string.notification_on_enter),
                FilenameUtils.removeExtension(beaconAction.getBeaconAction()
                    .getNotificationMsg()));
        } else {
            message = String.format(
                    SAMove.getString2(R.string.notification_on_exit),
                FilenameUtils.removeExtension(beaconAction.getBeaconAction()
                    .getNotificationMsg()));
        }
        AlertUtils.sayMessageWithContext(SAMove.getAppContext(), message);
    }

    private void handleBeaconProfileChangeAction(RegionTransition beaconTransition,
        BeaconCursorReader beaconAction) {
        Analytics.logValue("BeaconBootstrapNotifier, handleBeaconProfileChangeAction, action:",
            beaconTransition.name());
        File folder = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
        String fileName = beaconAction.getBeaconAction().getNotificationMsg();

        // The profile file name is the message plus ".samdat". A message equal to the localized
        // default profile name maps to "default.samdat" instead. For example, "Office" reads
        // Office.samdat from the profiles folder.
        String defaultFileName = fileName + ".samdat";

        if (fileName.equals(SAMove.getString2(R.string.default_profile))) {
            defaultFileName = "default.samdat";
        }
        File profile = new File(folder, defaultFileName);
        Gson gson = new Gson();
        try {
            // A failure reading or parsing the file, or a null result from Gson, lands in the
            // empty catch below. In that case none of the later steps run and no message is
            // produced.
            SASettings settings = gson.fromJson(FileUtils.readFileToString(profile), SASettings.class);
            // Preferences are written and current_profile is updated before either event is
            // posted. The profile history entry stores the file's raw JSON, tagged with "beacon"
            // as its source.
            settings.writeToPreferences();
            PrefsUtils.putString(
                "current_profile",
                FilenameUtils.removeExtension(
                    beaconAction.getBeaconAction().getNotificationMsg()));

            EventBus.getDefault()
                .post(new ProfileChangedEvent(beaconAction.getBeaconAction()
                    .getNotificationMsg()));

            ProfileChangeEventHelper.addProfileChangeEvent(defaultFileName,
                FileUtils.readFileToString(profile), "beacon");

            EventBus.getDefault().post(new SettingsLoadedEvent());
            String message = "";
            if (beaconTransition == RegionTransition.ENTER) {
                message = String.format(
                        SAMove.getString2(R.string.profile_loaded_on_enter),
                    FilenameUtils.removeExtension(
                        beaconAction.getBeaconAction().getNotificationMsg()));
            } else {
                message = String.format(
                        SAMove.getString2(R.string.profile_loaded_on_exit),
                    FilenameUtils.removeExtension(
                        beaconAction.getBeaconAction().getNotificationMsg()));
            }
            AlertUtils.sayMessageWithContext(SAMove.getAppContext(), message);
        } catch (Exception e) {
        }
    }

    /**
     * Selects both the stored action string to look up and which message template is used.
     */
    enum RegionTransition {
        ENTER, // Transition from outside range to inside range.
        EXIT // Transition from inside range to outside range.
    }
}
