/*
 * Exercises the start page's what3words and name search against stub servers, with the position
 * coming from simulate mode. Each test launches the activity, starts a search by button or by
 * start intent, and then polls the visible texts with waitFor, because the answers arrive from a
 * background request. enterWords feeds words through the input dialog that the find-address button
 * opens.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.widget.EditText;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

/** Start-page search jobs: what3words and name search; positions from the simulation. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void inTown() throws Exception {
        // Simulate mode with fixed coordinates gives every test the same position; the stub server
        // settings are written into preferences one key and value at a time, and permissions are
        // granted before any launch.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true)
                .putBoolean("SIMULATE_MODE", true).putFloat("SIMULATE_LATITUDE", 52.2302f).putFloat("SIMULATE_LONGITUDE", 21.0090f).commit();
        StubServers.start().settings().forEach(PrefsUtils::putString);
        Screen.grantPermissions();
    }

    @Test
    public void what3wordsOfThePositionLeadBackToIt() throws Exception {
        Activity activity = Screen.launch().get();
        activity.findViewById(R.id.fragment_main_w3w_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.fragment_w3w_current_position_btn).performClick();

        // Three lowercase words joined by dots; the dialog showing them is dismissed before they
        // are typed back in, and the same words must show up again once decoded.
        String words = waitFor(activity, t -> t.matches("[a-z]+\\.[a-z]+\\.[a-z]+"));
        ShadowDialog.getLatestDialog().dismiss();
        enterWords(activity, words);

        waitFor(activity, t -> t.contains(words));
    }

    @Test
    public void wordsThatDontDecodeAreReported() throws Exception {
        Activity activity = Screen.launch().get();
        activity.findViewById(R.id.fragment_main_w3w_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());

        // Two words instead of three, so the address can't be decoded and a toast reports it.
        enterWords(activity, "apple.apple");

        waitFor(activity, t -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.invalid_or_non_existent_3_word_address), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void what3wordsOfThePositionWithLocationOffAsksForGps() throws Exception {
        Activity activity = Screen.launch().get();
        // Location is turned off after launch, so it is off when the current-position request is
        // made.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        activity.findViewById(R.id.fragment_main_w3w_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());

        activity.findViewById(R.id.fragment_w3w_current_position_btn).performClick();

        waitFor(activity, t -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.selected_option_needs_gps_turned_on_to_work_correctly), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameFromTheStartIntentListsMatchingPlaces() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The activity is built from an intent carrying a name extra rather than through Screen,
        // so an accelerometer is added first.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent intent = new Intent(context, MainActivity.class).putExtra("name", "Pharmacy");
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        waitFor(activity, t -> t.contains("Green Cross Pharmacy"));
    }

    private static void enterWords(Activity activity, String words) {
        activity.findViewById(R.id.fragment_w3w_find_adderess_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The input dialog is the latest one after the button click; no idle follows the OK click,
        // leaving the result to the caller's polling.
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_editText)).setText(words);
        input.findViewById(R.id.dialog_input_ok_button).performClick();
    }

    /** The first visible text that matches, once the background request has come back. */
    private static String waitFor(Activity activity, Predicate<String> match) throws InterruptedException {
        // Polls up to 40 times, 250 ms apart, about ten seconds. A predicate that ignores its
        // argument, such as a toast check, succeeds through the text loop on the first pass if any
        // text exists, and otherwise through the empty-string test from the second pass on, which
        // returns "". On timeout the AssertionError carries the visible texts.
        for (int i = 0; i < 40; i++) {
            List<String> texts = Screen.texts(activity);
            for (String t : texts) if (match.test(t)) return t;
            if (match.test("") && i > 0) return "";
            Thread.sleep(250);
        }
        throw new AssertionError(Screen.texts(activity));
    }
}
