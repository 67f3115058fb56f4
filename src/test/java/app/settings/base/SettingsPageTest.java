/*
 * Opens the Settings page through the drawer and checks that its switches, pickers and sub-screen
 * buttons change stored preferences and the behaviour that reads them. That behaviour covers
 * window flags, spoken distance units, speech and vibration. Each test begins with openSettings,
 * which sets consent flags and permissions before launch and stores the activity. tap and page
 * then use that activity. tap finds its view in the Settings page's container or the newest
 * dialog, clicks it and settles the UI.
 */
package app.settings.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    /**
     * Set by openSettings; tap, page and the assertions all read it, so openSettings must run
     * first in every test.
     */
    private FragmentActivity activity;

    /** From a later start, the drawer's Settings entry. */
    private void openSettings() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        activity = (FragmentActivity) Screen.launch().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        Screen.settle(activity.getWindow().getDecorView());
    }

    private View tap(int id, boolean inDialog) {
        // The lookup is kept to one root, the Settings container or the newest dialog, rather than
        // the whole window.
        View root = inDialog ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : page();
        View view = root.findViewById(id);
        // A missing id fails with its resource name and the screen's texts instead of a
        // NullPointerException on the click.
        assertNotNull("no view " + activity.getResources().getResourceName(id) + " in " + Screen.texts(activity), view);
        view.performClick();
        Screen.settle(activity.getWindow().getDecorView());
        return view;
    }

    private View page() {
        for (Fragment container : activity.getSupportFragmentManager().getFragments()) {
            // The container is recognized by a child fragment tagged currentSettingsFragment, not
            // by its own class or tag.
            if (container.getChildFragmentManager().findFragmentByTag("currentSettingsFragment") != null) {
                return container.getView();
            }
        }
        throw new AssertionError("no Settings page");
    }


    @Test
    public void autolockSwitchLetsTheScreenTurnOff() throws Exception {
        openSettings();
        // The starting value is read rather than assumed, so the test holds from either state.
        boolean before = PrefsUtils.getBoolean("autolock_preference");
        tap(R.id.settings_autolock_switch, false);
        assertEquals(!before, PrefsUtils.getBoolean("autolock_preference"));
        int flags = activity.getWindow().getAttributes().flags;
        // The keep-screen-on flag must match the old value: when autolock goes from false to true,
        // the flag is expected to be absent.
        assertEquals(before, (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void secondaryMenuDialogSwitchLeavesTheFavouritesSetting() throws Exception {
        openSettings();
        boolean favourites = PrefsUtils.getBoolean("favorite_in_neighborhood");
        tap(R.id.settings_secondary_menu_dialog_switch, false);
        // Expects the option on after one tap, so it depends on it starting off; the favourites
        // key is read before and after to show the tap writes only its own key.
        assertTrue(PrefsUtils.getBoolean("SHOW_SECONDARY_OPTIONS_AS_DIALOG"));
        assertEquals(favourites, PrefsUtils.getBoolean("favorite_in_neighborhood"));
    }

    @Test
    public void repeatCountPickerStoresTheChosenCount() throws Exception {
        openSettings();
        tap(R.id.settings_repeat_infos, false);
        android.widget.ListView list = Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ListView.class);
        // Clicks the fourth row, index 3, which is expected to store 5; the fallback of 3 in
        // getInt makes a missing write fail.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Screen.settle(activity.getWindow().getDecorView());
        assertEquals(5, PrefsUtils.getInt("MAX_INFO_REMEMBERED", 3));
    }

    @Test
    public void eachSubScreenOpens() throws Exception {
        openSettings();
        // Twelve buttons, each expected to open a screen whose first text is no longer the
        // Settings title.
        int[] buttons = {R.id.settings_notifications_btn, R.id.settings_tracks_btn, R.id.settings_distance_announcements_btn,
                R.id.settings_description_of_crossings, R.id.settings_shake_gestures_btn, R.id.settings_tracked_points_btn,
                R.id.settings_database_points_btn, R.id.settings_unit_metrics_btn, R.id.settings_monit_btn,
                R.id.settings_osm_points_btn, R.id.settings_dropbox_btn, R.id.settings_save_restore};
        for (int id : buttons) {
            tap(id, false);
            // The resource entry name labels a failure with the button at fault; back returns to
            // Settings before the next button.
            assertFalse(activity.getResources().getResourceEntryName(id), "Settings".equals(Screen.texts(activity).get(0)));
            activity.onBackPressed();
            Screen.settle(activity.getWindow().getDecorView());
        }
    }

    @Test
    public void profileSaveUnderTheDefaultNameIsRefused() throws Exception {
        openSettings();
        tap(R.id.settings_save_restore, false);
        // The save is tried without changing the profile name, and the refusal message must appear
        // among the screen's texts.
        tap(R.id.profiles_save_btn, false);
        assertTrue(Screen.texts(activity).contains("The profile could not be saved"));
    }

    @Test
    public void unitsScreenChangesHowDistancesAreSpoken() throws Exception {
        openSettings();
        tap(R.id.settings_unit_metrics_btn, false);
        tap(R.id.settings_unit_imperial, false);
        // 100 metres is about 109.4 yards and 328.1 feet, so the expected strings carry the whole
        // numbers 109 and 328 followed by the localized unit.
        assertEquals("109 " + activity.getString(R.string.string_yards), app.util3.LocationUtils.getDistanceText(100));
        tap(R.id.settings_unit_feets, false);
        assertEquals("328 " + activity.getString(R.string.string_feets), app.util3.LocationUtils.getDistanceText(100));
    }

    @Test
    public void notificationSwitchesSilenceAndStillTheNotifications() throws Exception {
        openSettings();
        tap(R.id.settings_notifications_btn, false);
        // One tap each is expected to turn voice and vibration off, so the test depends on both
        // starting on.
        tap(R.id.settings_notification_voice_switch, false);
        tap(R.id.settings_notification_vibration_switch, false);
        // Calls the notification paths directly; the TTS and vibrator shadows must then show
        // neither the phrase nor a running vibration.
        app.util3.NotificationsManager.speak("Crossing ahead", false);
        app.util3.NotificationsManager.vibratePattern(new long[] {0, 100}, -1);
        assertFalse(org.robolectric.Shadows.shadowOf(app.util3.TTSUtils.getTts()).getSpokenTextList().contains("Crossing ahead"));
        assertFalse(org.robolectric.Shadows.shadowOf((android.os.Vibrator) activity.getSystemService(android.content.Context.VIBRATOR_SERVICE)).isVibrating());
    }
}
