/*
 * Checks the main window's navigation on a later start: drawer entries, main buttons, a recognised
 * voice command, the geo and web links it can be started with, and the face up, down, up gesture.
 * Pages are recognised by their first text, the title. Voice commands go through speakCommand,
 * which registers a recognizer, clicks the voice button and feeds back the recognised phrase as
 * the activity result.
 */
package pl.com.tt.seeingasistantmove.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import exploration.Monitor;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

/**
 * The main window's jobs on a later start (terms accepted, permissions granted).
 */
@RunWith(RobolectricTestRunner.class)
public class MainWindowJobsTest {

    @Before
    public void laterStart() throws Exception {
        // Runs before every test, so each launch finds the terms accepted and the permissions
        // granted.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
    }

    @Test
    public void drawerEntryOpensItsPage() throws Exception {
        Activity activity = Screen.launch().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);

        drawer.getMenu().performIdentifierAction(R.id.drawer_settings, 0);

        assertEquals(str(R.string.title_settings), Screen.texts(activity).get(0));
    }

    @Test
    public void turnByTurnButtonOpensTurnByTurn() throws Exception {
        Activity activity = Screen.launch().get();

        activity.findViewById(R.id.main_tbt_btn).performClick();

        assertEquals(str(R.string.turn_by_turn_navigation), Screen.texts(activity).get(0));
    }

    @Test
    public void voiceButtonStartsRecognizerAndTheSpokenCommandRuns() throws Exception {
        Activity activity = Screen.launch().get();
        // The voice command button sits in the more-options menu, so that menu is opened first.
        shadowOf(activity).clickMenuItem(R.id.action_more_options);

        speakCommand(activity, "settings");

        assertEquals(str(R.string.title_settings), Screen.texts(activity).get(0));
    }

    @Test
    public void monitoringOffCommandSpeaksOff() throws Exception {
        AccessibilityManager accessibility = (AccessibilityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Touch exploration is turned on before launch, and the command's result is then expected
        // among the spoken texts.
        shadowOf(accessibility).setEnabled(true);
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        Activity activity = Screen.launch().get();

        speakCommand(activity, "monitoring off");

        // The default of true makes a missing key fail as well.
        assertFalse(PrefsUtils.getBoolean("monitor_enabled", true));
        assertTrue(String.valueOf(Screen.spoken()), Screen.spoken().contains(str(R.string.button_monit_off)));
    }

    @Test
    public void geoLinkOpensTurnByTurn() throws Exception {
        // The q label is URL-encoded, and the page is expected to show it decoded as "Post
        // Office".
        Activity activity = launchWith(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:52.1,21.0?q=Post%20Office")));

        assertEquals(str(R.string.turn_by_turn_navigation), Screen.texts(activity).get(0));
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).stream().anyMatch(t -> t.contains("Post Office")));
    }

    @Test
    public void webLinkWithPositionOpensAddPoint() throws Exception {
        Activity activity = launchWith(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.example/?q=52.1,21.0")));

        assertTrue(String.valueOf(Screen.texts(activity)), Screen.texts(activity).contains("52.1"));
    }

    @Test
    public void faceUpDownUpSwitchesMonitoringOn() throws Exception {
        Screen.launch();
        // Monitoring is switched off after launch, so only the gesture can turn it on.
        Monitor.setActive(false);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // A z value near +9.8 is gravity with the screen facing up, and -9.0 is with it facing
        // down, giving up, down, up. All three events carry timestamp 1.
        for (float z : new float[] {9.8f, -9.0f, 9.8f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {0f, 0f, z}).setTimestamp(1).build());
        }

        assertTrue(Monitor.isActive());
    }

    @Test
    public void neighbourhoodScreenIsInjected() throws Exception {
        Activity activity = Screen.launch().get();

        activity.findViewById(R.id.main_neighborhood_btn).performClick();

        assertEquals(str(R.string.closest_points_from_db), Screen.texts(activity).get(0));
    }

    private static void speakCommand(Activity activity, String phrase) {
        // A ResolveInfo registered for ACTION_RECOGNIZE_SPEECH makes that intent resolve when the
        // button starts recognition.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.recognizer";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);

        activity.findViewById(R.id.secondary_menu_voice_commands_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The voice button must start recognition with request code 12. The result is then
        // delivered as if the recognizer returned the phrase as its only match.
        assertEquals(12, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase))));
        // Runs the work the result posted, so the command has acted before the test checks.
        ShadowLooper.idleMainLooper();
    }

    private static Activity launchWith(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        // Registers an accelerometer so that getDefaultSensor finds one while the activity is set
        // up.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // setup() takes the activity through create, start and resume, with the given intent as
        // its start intent.
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
