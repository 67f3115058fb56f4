/*
 * Tests the result tabs of a show-area search and of a spoken find-point command: the options
 * dialog behind the toolbar's actions item, selecting and tracking points, exploration toggled
 * there and steered by the orientation sensor, the short-name check, and matches from user
 * databases. Before each test the position is simulated, only OSM search is on, stub settings are
 * stored and the app-wide tracking structure is emptied. Each test launches its own activity into
 * the shared field the helpers read. Options are picked by text in chooseAction or by adapter id
 * in chooseOption; several helpers poll because results arrive in the background.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page.points_finding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import app.db.DatabaseManager;
import app.storage.DatabaseHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

/** The result tabs of a show-area search, their point options through the toolbar's actions item. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {

    private Activity activity;

    @Before
    public void inTown() throws Exception {
        // OSM search on and Foursquare off, so results come from the OSM stub alone and the result
        // tab is labelled OSM with its count.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true)
                .putBoolean("SIMULATE_MODE", true).putFloat("SIMULATE_LATITUDE", 52.2300f).putFloat("SIMULATE_LONGITUDE", 21.0100f)
                .putBoolean("FIND_SEARCH_OSM", true).putBoolean("FIND_SEARCH_FOURSQUARE", false).commit();
        StubServers.start().settings().forEach(PrefsUtils::putString);
        Screen.grantPermissions();
        // the tracked points are the process's own; each test starts as a new process
        SAMove.getTrackingStructure().clear();
    }

    @Test
    public void selectAllThenTrackTracksTheFoundPoints() throws Exception {
        showResultsFor("Bank");

        // Select all marks every found point; track then adds the selected ones to the tracking
        // structure.
        chooseAction(R.string.button_select_all);
        chooseAction(R.string.button_track);

        List<String> tracked = new ArrayList<>();
        // Polls the tracking structure up to 40 times, 250 ms apart, until it holds any point; the
        // texts Screen returns on each pass are discarded.
        for (int i = 0; i < 40 && tracked.isEmpty(); i++) {
            Screen.texts(activity);
            for (TrackedPoint p : SAMove.getTrackingStructure().getTrackingPoints()) tracked.add(p.getPoint().getName());
            if (tracked.isEmpty()) Thread.sleep(250);
        }
        assertTrue(tracked.toString(), tracked.stream().anyMatch(n -> n != null && n.contains("Town Bank")));
        assertTrue(tracked.toString(), tracked.stream().anyMatch(n -> n != null && n.contains("Savings Bank")));
    }

    @Test
    public void eachOsmPointIsListedOnce() throws Exception {
        showResultsFor("Bank");

        // The two found banks give a tab count of 2.
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).contains("OSM( 2 )"));
    }

    @Test
    public void explorationIsToggledFromTheOptions() throws Exception {
        showResultsFor("Bank");

        chooseAction(R.string.activate_exploration);
        // After activating, the options are opened again and must offer deactivation in place of
        // activation.
        shadowOf(activity).clickMenuItem(R.id.action_actions);

        List<String> options = optionTexts();
        assertTrue(options.toString(), options.contains(activity.getString(R.string.deactive_exploration)));
        assertTrue(options.toString(), !options.contains(activity.getString(R.string.activate_exploration)));
    }

    @Test
    public void explorationSpeaksTheResultThePhonePointsAt() throws Exception {
        // between the banks: Town Bank lies north-west, Savings Bank south-east
        SAMove.getPreferences().edit().putFloat("SIMULATE_LONGITUDE", 21.0124f).commit();
        showResultsFor("Bank");
        chooseAction(R.string.activate_exploration);
        Screen.settle(activity.getWindow().getDecorView());
        // Only utterances after this index count, so announcements from launch and the search
        // can't satisfy the check.
        int before = Screen.spoken().size();

        // Azimuth 135 points south-east toward Savings Bank and must not announce Town Bank; then
        // 315 points north-west toward Town Bank, with the start index moved forward so the first
        // bank's announcement is left out.
        List<String> spoken = pointPhoneUntilSpoken(135, "Savings Bank", before);
        assertTrue(spoken.toString(), spoken.stream().noneMatch(t -> t.contains("Town Bank")));
        before = Screen.spoken().size();
        spoken = pointPhoneUntilSpoken(315, "Town Bank", before);
        assertTrue(spoken.toString(), spoken.stream().noneMatch(t -> t.contains("Savings Bank")));
    }

    /** Turns the phone to the azimuth (the tab takes a new direction once 250 ms have passed) until the name is spoken. */
    private List<String> pointPhoneUntilSpoken(float azimuth, String name, int from) throws InterruptedException {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        List<String> spoken = new ArrayList<>();
        // Each pass sends one orientation reading with the azimuth as its first value and a
        // growing timestamp, idles the looper and re-reads the speech since from; with 100 ms
        // sleeps between passes, the tab's 250 ms interval passes after a few readings. After 40
        // passes the assertion fails with what was spoken.
        for (int i = 0; i < 40 && spoken.stream().noneMatch(t -> t.startsWith(name)); i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[] {azimuth, 0, 0}).setTimestamp(i + 1).build());
            ShadowLooper.idleMainLooper();
            spoken = Screen.spoken().subList(from, Screen.spoken().size());
            if (spoken.stream().noneMatch(t -> t.startsWith(name))) Thread.sleep(100);
        }
        assertTrue(spoken.toString(), spoken.stream().anyMatch(t -> t.startsWith(name)));
        // All speech since from is returned, so callers can check that the other name was not
        // spoken.
        return spoken;
    }

    @Test
    public void tooShortNameIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Opened with a name extra to reach a results screen; back returns to the search form,
        // where a two-letter name is typed.
        Intent intent = new Intent(context, MainActivity.class).putExtra("name", "Pharmacy");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        waitFor(t -> t.contains("Green Cross Pharmacy"));
        activity.onBackPressed();
        Screen.settle(activity.getWindow().getDecorView());

        ((EditText) activity.findViewById(R.id.searched_name)).setText("ab");
        activity.findViewById(R.id.search_nominatim_button).performClick();

        // The expected entry joins the warning title and the too-short message with a dot.
        String warning = activity.getString(R.string.alert_warning) + "." + activity.getString(R.string.alert_name_too_short);
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).contains(warning));
    }

    @Test
    public void findPointCommandListsMatchesOfActiveDatabasesAndTracksThem() throws Exception {
        // The matches must hold both bakeries from the active shops database, but not Shoe Shop,
        // which doesn't match, nor Old Bakery, whose database is not active.
        findPointsSpoken("find point bakery");
        List<String> texts = waitFor(t -> t.contains("Corner Bakery"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Bakery Express")));
        assertTrue(texts.toString(), texts.stream().noneMatch(t -> t.contains("Shoe Shop") || t.contains("Old Bakery")));
        // Options are picked by adapter item id, 11 then 18; afterwards both bakeries must be
        // tracked while nothing is saved in privatedb.
        chooseOption(11);
        chooseOption(18);

        assertEquals("[Bakery Express, Corner Bakery]", awaitTracked(2).toString());
        assertTrue(DatabaseHelper.getInstance().getAllPoints("privatedb").isEmpty());
    }

    @Test
    public void databaseResultsDeselectAllThenAddAndTrack() throws Exception {
        findPointsSpoken("find point bakery");
        waitFor(t -> t.contains("Corner Bakery"));

        // Ids 11 then 27 come before checking that the options offer select-all and not
        // unselect-all; that options dialog is dismissed before ids 11 and 13, after which both
        // bakeries are tracked and also saved in privatedb.
        chooseOption(11);
        chooseOption(27);
        shadowOf(activity).clickMenuItem(R.id.action_actions);
        List<String> options = optionTexts();
        assertTrue(options.toString(), options.contains(activity.getString(R.string.button_select_all))
                && !options.contains(activity.getString(R.string.button_unselect_all)));
        ShadowDialog.getLatestDialog().dismiss();
        chooseOption(11);
        chooseOption(13);

        assertEquals("[Bakery Express, Corner Bakery]", awaitTracked(2).toString());
        List<String> saved = new ArrayList<>();
        for (Point p : DatabaseHelper.getInstance().getAllPoints("privatedb")) saved.add(p.getName());
        // Sorting keeps the comparison independent of the order the database returns the points
        // in.
        Collections.sort(saved);
        assertEquals("[Bakery Express, Corner Bakery]", saved.toString());
    }

    /** Shops in an active database and one in an inactive database; the phrase through the voice button. */
    private void findPointsSpoken(String phrase) throws Exception {
        // createDatabase takes the bare name, while insertPoint and setDatabaseActiveState take it
        // with .sql; only shops.sql is marked active.
        activity = Screen.launch().get();
        new DatabaseManager(activity).createDatabase("shops");
        new DatabaseManager(activity).createDatabase("other");
        save("shops.sql", "Corner Bakery", 52.2302, 21.0102);
        save("shops.sql", "Bakery Express", 52.2305, 21.0105);
        save("shops.sql", "Shoe Shop", 52.2303, 21.0103);
        save("other.sql", "Old Bakery", 52.2301, 21.0101);
        PrefsUtils.setDatabaseActiveState("shops.sql", true);
        // Registers an activity for ACTION_RECOGNIZE_SPEECH so the voice button finds a
        // recognizer; the activity it then starts for a result is answered with RESULT_OK and the
        // phrase as the only recognition result.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.recognizer";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        activity.findViewById(R.id.secondary_menu_voice_commands_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase))));
        ShadowLooper.idleMainLooper();
        // More options is pressed once the spoken command has been processed; in the main window
        // this item toggles the secondary menu.
        shadowOf(activity).clickMenuItem(R.id.action_more_options);
    }

    private static void save(String database, String name, double latitude, double longitude) {
        // The point is built from coordinates alone and named afterwards, then inserted into the
        // given database.
        Point point = new Point(latitude, longitude);
        point.setName(name);
        DatabaseHelper.getInstance().insertPoint(database, point);
    }

    /** Picks the option with the id from the options of the toolbar's actions item. */
    private void chooseOption(int optionId) {
        // The options dialog is opened anew for each pick; the row is clicked by position with a
        // null view and the id itself, and idling runs the handler. An absent id fails with the
        // visible option texts.
        shadowOf(activity).clickMenuItem(R.id.action_actions);
        ListView options = optionList();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (options.getAdapter().getItemId(i) == optionId) {
                options.performItemClick(null, i, optionId);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no option " + optionId + " in " + optionTexts());
    }

    private List<String> awaitTracked(int count) throws InterruptedException {
        List<String> tracked = new ArrayList<>();
        // Rebuilds the list from the tracking structure on each of up to 40 passes, 250 ms apart,
        // until it has count names; sorting makes the result independent of tracking order, and on
        // timeout it returns fewer names, so the caller's equality check fails.
        for (int i = 0; i < 40 && tracked.size() < count; i++) {
            Screen.texts(activity);
            tracked.clear();
            for (TrackedPoint p : SAMove.getTrackingStructure().getTrackingPoints()) tracked.add(p.getPoint().getName());
            if (tracked.size() < count) Thread.sleep(250);
        }
        Collections.sort(tracked);
        return tracked;
    }

    private void showResultsFor(String name) throws Exception {
        // Launches, opens the search dialog from the find-points button, enters the name and
        // searches, then waits for the OSM tab label.
        activity = Screen.launch().get();
        activity.findViewById(R.id.main_find_points_or_show_area_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        ((EditText) activity.findViewById(R.id.dialog_search_editText)).setText(name);
        activity.findViewById(R.id.dialog_search_button).performClick();
        waitFor(t -> t.startsWith("OSM("));
    }

    /** Opens the options of the result tab through the toolbar's actions item and picks one. */
    private void chooseAction(int option) {
        // Each row is built through the adapter and matched by any of its texts, so the option's
        // title can sit anywhere in the row; the built row is what performItemClick receives.
        shadowOf(activity).clickMenuItem(R.id.action_actions);
        ListView list = optionList();
        String wanted = activity.getString(option);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (textsOf(row).contains(wanted)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(wanted + " not in " + optionTexts());
    }

    private ListView optionList() {
        // The latest dialog must exist and be showing; the first ListView found depth-first in its
        // window is the option list, and find returns null when there is none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog != null && dialog.isShowing());
        return find(dialog.getWindow().getDecorView());
    }

    private List<String> optionTexts() {
        ListView list = optionList();
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Rows are built through the adapter for every position rather than read from the
        // ListView, so options outside the visible rows are included too.
        for (int i = 0; i < adapter.getCount(); i++) texts.addAll(textsOf(adapter.getView(i, null, list)));
        return texts;
    }

    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects the text of every TextView, buttons and edit fields included, walking the tree
     * depth-first in child order.
     */
    private static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private List<String> waitFor(Predicate<String> match) throws InterruptedException {
        List<String> texts = Screen.texts(activity);
        // Polls up to 40 times, 250 ms apart, then asserts that some text matches, so a timeout
        // fails with the texts in the message.
        for (int i = 0; i < 40 && texts.stream().noneMatch(match); i++) {
            Thread.sleep(250);
            texts = Screen.texts(activity);
        }
        assertTrue(texts.toString(), texts.stream().anyMatch(match));
        return texts;
    }
}
