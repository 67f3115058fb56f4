/*
 * Drives the main activity under Robolectric through its first-run dialogs, the more-options menu,
 * the GPS and monitoring buttons, the back key, an accelerometer shake and two kinds of VIEW
 * intent, checking what is shown, spoken, stored in preferences or started as a service. Tests
 * that need an accepted first run go through laterStart or launchWith, which store both acceptance
 * flags and grant permissions before launching; launchWith also adds an accelerometer and builds
 * the activity from a given intent. clickPositive and showingDialog idle or settle the main looper
 * so that work posted by a click has run before the next assertion.
 */
package pl.com.tt.seeingasistantmove.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import app.control.ShakeHandler;
import app.location.LocationBroadcaster;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.models.FavoritePoint;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

/**
 * The main window's first run, secondary menu, back, shake and incoming intents.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWindowMoreJobsTest {

    @Test
    public void firstRunAgreeShowsIntroThenAsksPermissionsThenStartsGpsOnce() throws Exception {
        // The first dialog is the terms; agreeing to it leads to the intro, whose tutorial text
        // must then be visible.
        Activity activity = Screen.launch().get();
        clickPositive((AlertDialog) ShadowDialog.getLatestDialog());
        assertTrue(Screen.texts(activity).contains(str(R.string.tutorial_full)));
        clickPositive((AlertDialog) ShadowDialog.getLatestDialog());
        // The third dialog is looked up by isShowing after the window settles, not taken as the
        // latest one, before its positive button is pressed.
        clickPositive(showingDialog(activity));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Permissions are granted through Screen and also reported to onRequestPermissionsResult
        // with one PERMISSION_GRANTED per requested permission, so the request code and array
        // length match the request.
        Screen.grantPermissions();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        ShadowLooper.idleMainLooper();

        // startedServiceActions drains the started-service queue, so the count covers every start
        // since launch; exactly one start.gps action is required, so a second start fails just
        // like none.
        assertEquals(1, startedServiceActions().stream().filter("pl.com.tt.seeingassistantmove.start.gps"::equals).count());
    }

    @Test
    public void moreOptionsHidesAndShowsTheSecondaryMenuWhoseMonitoringButtonSpeaks() throws Exception {
        Activity activity = laterStart();
        assertTrue(Screen.texts(activity).contains(str(R.string.lbl_secondary_menu_force_announcement_btn)));

        // Pressing the item while the secondary menu is visible hides it and stores false for the
        // start-up preference; the second press shows it again.
        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        assertTrue(!Screen.texts(activity).contains(str(R.string.lbl_secondary_menu_force_announcement_btn)));
        assertTrue(!PrefsUtils.getBoolean("SHOW_SECONDARY_MENU_ON_START"));

        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        assertTrue(Screen.texts(activity).contains(str(R.string.lbl_secondary_menu_force_announcement_btn)));
        activity.findViewById(R.id.secondary_menu_monit_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The message carries the whole spoken list; only the last utterance is checked, and only
        // its prefix, so text after the monitoring-off phrase is allowed.
        assertTrue(String.valueOf(Screen.spoken()), Screen.spoken().get(Screen.spoken().size() - 1).startsWith(str(R.string.button_monit_off)));
    }

    @Test
    public void gpsButtonSpeaksTheLocationDescriptionOnce() throws Exception {
        Activity activity = laterStart();
        Location here = new Location("fused");
        here.setLatitude(52.2300);
        here.setLongitude(21.0100);
        here.setAccuracy(5);
        LocationBroadcaster.sendLocation(here, new Intent());
        // Waits up to 100 passes of 20 ms, about two seconds, until the stored last-position time
        // is non-zero, meaning the broadcast location has been taken in before the button is
        // pressed.
        for (int i = 0; i < 100 && PrefsUtils.getLong("LAST_KNOWN_MOVE_POSITION_TIME", 0) == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        activity.findViewById(R.id.secondary_menu_gps_btn).performClick();
        ShadowLooper.idleMainLooper();
        String accuracy = str(R.string.string_gps_accuracy);
        // Exactly one utterance may begin with the accuracy phrase: none and a repeated
        // announcement both fail.
        assertEquals(Screen.spoken().toString(), 1, Screen.spoken().stream().filter(t -> t.startsWith(accuracy)).count());
    }

    @Test
    public void backTwiceQuits() throws Exception {
        Activity activity = laterStart();

        activity.onBackPressed();
        // The first press only shows the press-again toast; the second one ends the process.
        assertEquals(str(R.string.press_again_to_quit), ShadowToast.getTextOfLatestToast());
        SecurityManager previous = System.getSecurityManager();
        // The replacement manager allows every permission check but turns System.exit into a
        // SecurityException, so the second press returns control here instead of stopping the test
        // JVM; the previous manager is put back in finally whatever happens.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
        } catch (SecurityException exit) {
            // the app ends its process here
        } finally {
            System.setSecurityManager(previous);
        }

        assertTrue(activity.isFinishing());
    }

    @Test
    public void shakeTogglesExplorationMonitoring() throws Exception {
        // Sets ShakeHandler's static instance field to null through reflection before the activity
        // is launched.
        java.lang.reflect.Field instance = ShakeHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // the singleton of an earlier test holds that test's sensors
        PrefsUtils.putBoolean("monitoring_exploration", false);
        laterStart();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Six readings alternate the z axis between +20 and -20, 150 ms apart, starting from
        // exploration monitoring stored as false; the shake must flip the preference to true and
        // speak the exploration-active phrase.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(150); // the detector reads the wall clock
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0f, 0f, i % 2 == 0 ? 20f : -20f}).setTimestamp(i).build());
        }

        assertTrue(PrefsUtils.getBoolean("monitoring_exploration", false));
        assertTrue(String.valueOf(Screen.spoken()), Screen.spoken().contains(str(R.string.exploration_active)));
    }

    @Test
    public void navigateLinkOpensTurnByTurn() throws Exception {
        Activity activity = launchWith(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://links.example/navigateTBT?lat=52.1&long=21.0&name=Home")));

        // Index 0 of the visible texts is taken as the screen title.
        assertEquals(str(R.string.turn_by_turn_navigation), Screen.texts(activity).get(0));
    }

    @Test
    public void favouriteShortcutOpensTurnByTurn() throws Exception {
        // The favourite point travels as JSON under the extra_point_key extra of an explicit VIEW
        // intent for MainActivity.
        FavoritePoint home = new FavoritePoint(new Point(52.1, 21.0, "Home"), "Home", "Default", 0);
        Activity activity = launchWith(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("extra_point_key", home.toJson()));

        assertEquals(str(R.string.turn_by_turn_navigation), Screen.texts(activity).get(0));
    }

    /**
     * Stores both acceptance flags and grants permissions so that launch skips the first-run
     * dialogs, then launches through Screen.
     */
    private static Activity laterStart() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        return Screen.launch().get();
    }

    private static Activity launchWith(Intent intent) throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Context context = RuntimeEnvironment.getApplication();
        // Registers an accelerometer with the shadow sensor manager before the activity is
        // created, so getDefaultSensor can return one while it sets up.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // setup takes the activity through create, start and resume with the given intent; idling
        // afterwards runs what those steps posted.
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Accepts either the platform AlertDialog or the AndroidX one; any other Dialog type fails the
     * cast with ClassCastException. Idling after the click runs the work the button posted.
     */
    private static void clickPositive(Dialog dialog) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first dialog in Robolectric's shown-dialog list that is still showing once the
     * window settles; that list can hold dialogs no longer showing, which the isShowing check
     * skips. Throws AssertionError when none is showing.
     */
    private static Dialog showingDialog(Activity activity) {
        Screen.settle(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog is showing");
    }

    /**
     * Pops started-service intents until the queue is empty, so a second call returns only
     * services started since the first; an intent without an action adds null.
     */
    private static List<String> startedServiceActions() {
        Application application = RuntimeEnvironment.getApplication();
        List<String> actions = new ArrayList<>();
        for (Intent started; (started = shadowOf(application).getNextStartedService()) != null; ) {
            actions.add(started.getAction());
        }
        return actions;
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
