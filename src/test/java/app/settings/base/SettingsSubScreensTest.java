/*
 * Changes one option on each Settings sub-screen through its own controls, then checks the code
 * that consumes it. That code covers turn significance, direction phrases, shake handling and
 * crossing descriptions. It also covers tracking speech, tilt vibration, the neighbourhood list,
 * monitoring categories, cyclical info and repeated announcements. start seeds consent and
 * permissions and launches; openSettings adds the drawer's Settings entry. tap, pick, row and
 * toggle settle the UI after acting, and page narrows lookups to the container holding an open
 * sub-screen. Several tests post locations and poll spoken output, idling the main looper between
 * checks.
 */
package app.settings.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.control.ShakeHandler;
import app.location.LocationBroadcaster;
import app.storage.DatabaseHelper;
import app.tracking2.PointHelper;
import app.util3.TrackingUtils;
import app.util3.LocationUtils;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

/**
 * The Settings page's sub-screens, each changed through its screen and read back by the code that
 * uses the setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSubScreensTest {

    /**
     * Replaced after each recreate in the categories test; every helper reads it, so it must point
     * at the current activity.
     */
    private FragmentActivity activity;

    private void start() throws Exception {
        // The consent flags are committed before launch, where the activity reads them.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        activity = (FragmentActivity) Screen.launch().get();
    }

    /** From a later start, the drawer's Settings entry. */
    private void openSettings() throws Exception {
        start();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        Screen.settle(window());
    }

    private View window() {
        return activity.getWindow().getDecorView();
    }

    private View tap(int id) {
        // Searches the whole window, so secondary-menu buttons and sub-screen views are found
        // alike.
        View view = window().findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceName(id) + " in " + Screen.texts(activity), view);
        view.performClick();
        Screen.settle(window());
        return view;
    }

    private void back() {
        activity.onBackPressed();
        Screen.settle(window());
    }

    /** The row at position in the list dialog on top. */
    private void pick(int position) {
        ListView list = Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The row view is built by the adapter with no recycled view, so a position not laid out
        // can still be clicked, and the id passed is the adapter's own.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        Screen.settle(window());
    }

    @Test
    public void tracksAndAnnouncementsScreensSetTurnsAndDirections() throws Exception {
        openSettings();
        tap(R.id.settings_tracks_btn);
        tap(R.id.settings_min_turn_angle_value);
        // The seventh choice is expected to make a 60-degree turn not significant.
        pick(6);
        Point point = new Point();
        point.setTurnAngle(60);
        assertFalse(point.isSignificantTurn());
        back();
        tap(R.id.settings_distance_announcements_btn);
        // With compass announcements set for standing still, a bearing of 90 is expected to end
        // with the localized right message.
        tap(R.id.settings_announcements_compass_stopped);
        String direction = LocationUtils.getDirectionAnnouncement(false, 90);
        assertTrue(direction, direction.endsWith(activity.getString(R.string.msg_right)));
    }

    @Test
    public void shakeAndCrossingsScreensSwitchTheirFeatures() throws Exception {
        StubServers.start().settings().forEach(PrefsUtils::putString);
        openSettings();
        tap(R.id.settings_shake_gestures_btn);
        tap(R.id.settings_shake_switch);
        // One tap is expected to switch shake off, so the test depends on it starting on; the
        // exploration switch must then be disabled.
        assertFalse(PrefsUtils.getBoolean("SHAKE"));
        assertFalse(window().findViewById(R.id.settings_shake_monitoring_exploration_switch).isEnabled());
        // The handler is bound to this activity explicitly; a shake must then leave exploration
        // monitoring off while shake is disabled.
        ShakeHandler shake = ShakeHandler.getInstance((MainActivity) activity);
        shake.setActivity((MainActivity) activity);
        shake.onShake();
        assertFalse(PrefsUtils.getBoolean("monitoring_exploration"));
        back();
        tap(R.id.settings_description_of_crossings);
        // The old value is kept; the asserts below compare against its inverse, the value after
        // the tap.
        boolean simple = PrefsUtils.getBoolean("DOC_SIMPLE_DIRECIONS");
        tap(R.id.fragment_doc_switch);
        assertEquals(!simple, PrefsUtils.getBoolean("DOC_SIMPLE_DIRECIONS"));
        // walking to the crossing, its streets come with their directions only in the simple form
        tap(R.id.secondary_menu_doc_btn);
        String described = null;
        // Up to 120 rounds, each advancing looper time by 2 seconds and posting one eastbound
        // location at bearing 90. Each round then idles ten more times with 50 ms sleeps before
        // scanning speech for the intersection line.
        for (int i = 0; i < 120 && described == null; i++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Location location = new Location("fused");
            location.setLatitude(52.2300);
            // The first two positions step east, 21.0091 then 21.0095; later ones alternate
            // 21.0099 and 21.00995, so each differs from the one before.
            location.setLongitude(i < 2 ? 21.0091 + i * 0.0004 : i % 2 == 0 ? 21.0099 : 21.00995);
            location.setAccuracy(5);
            location.setBearing(90);
            LocationBroadcaster.sendLocation(location, new android.content.Intent());
            for (int j = 0; j < 10; j++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            described = Screen.spoken().stream().filter(t -> t.contains("Intersection") && t.contains("Market Street")).findFirst().orElse(null);
        }
        assertNotNull(Screen.spoken().toString(), described);
        // Expects Church Street followed by two words joined by and exactly when the option is now
        // on, that is when simple was false before the tap.
        assertEquals(described, !simple, described.matches(".*Church Street +\\w+ +and +\\w+.*"));
    }

    @Test
    public void trackingSettingsOpenItsParametersAndDirectionScreens() throws Exception {
        StubServers.start().settings().forEach(PrefsUtils::putString);
        openSettings();
        tap(R.id.settings_tracked_points_btn);
        tap(R.id.settings_tracked_type_btn);
        boolean forced = PrefsUtils.getBoolean("sequence_forced");
        tap(R.id.tracking_way_force_order_switch);
        assertEquals(!forced, PrefsUtils.getBoolean("sequence_forced"));
        back();
        tap(R.id.settings_tracked_go_to_directions);
        boolean horizontal = PrefsUtils.getBoolean("horizontal_tracking");
        tap(R.id.settings_tracked_direction_only_switch);
        assertEquals(!horizontal, PrefsUtils.getBoolean("horizontal_tracking"));
        // reaching a tracked point, the next one is named as the order's next or as the closest
        walkTo(52.2300);
        for (double latitude : new double[] {52.2300, 52.2310, 52.2320}) {
            TrackingUtils.addPointToTrack(new TrackedPoint(new Point(latitude, 21.0100, "Stop"), false, false));
        }
        // Two positions at the second point, the second 0.00002 degrees north, about 2 metres.
        walkTo(52.2310);
        walkTo(52.23102);
        // forced is the value before the tap, so a now-forced order expects the next-point phrase
        // and an unforced one the closest-point phrase.
        String next = activity.getString(forced ? R.string.closest_point : R.string.next_point_on);
        // Polls up to 200 times at 50 ms for an approach announcement containing that phrase.
        for (int i = 0; i < 200 && Screen.spoken().stream().noneMatch(t -> t.startsWith("You are approaching") && t.contains(next)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(Screen.spoken().toString(), Screen.spoken().stream().anyMatch(t -> t.startsWith("You are approaching") && t.contains(next)));
        // facing the next point with the phone tilted: cued only when not horizontal-only
        PrefsUtils.putBoolean("VIBRATE_ON_STRAIGHT", true);
        android.os.Vibrator vibrator = (android.os.Vibrator) activity.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        // Clears any earlier vibration so only the tilt cue can register.
        vibrator.cancel();
        // An orientation event whose second value is 60, which the test uses as the phone held
        // tilted.
        android.hardware.SensorEvent tilted = org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ORIENTATION))
                .setValues(new float[] {0, 60, 0}).build();
        ((MainActivity) activity).onSensorChanged(tilted);
        ShadowLooper.idleMainLooper();
        // A 300 ms vibration is expected exactly when horizontal was true before the tap, that is
        // when horizontal-only is now off.
        assertEquals(horizontal, shadowOf(vibrator).isVibrating() && shadowOf(vibrator).getMilliseconds() == 300);
    }

    /**
     * Starts simulation at the latitude on the shared longitude, nudges the broadcaster with an
     * empty fused location, then gives the looper six one-second steps with 20 ms real sleeps.
     */
    private static void walkTo(double latitude) throws InterruptedException {
        PointHelper.startSimulation(new Point(latitude, 21.0100, "here"));
        LocationBroadcaster.getInstance().onLocationChanged(new Location("fused"));
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void databasePointsScreenSetsTheNeighbourhoodRadius() throws Exception {
        // Simulation preferences place the user at 52.2300, 21.0100 before launch, the reference
        // for the saved points' distances.
        SAMove.getPreferences().edit().putBoolean("SIMULATE_MODE", true).putFloat("SIMULATE_LATITUDE", 52.2300f)
                .putFloat("SIMULATE_LONGITUDE", 21.0100f).commit();
        openSettings();
        tap(R.id.settings_database_points_btn);
        tap(R.id.settings_neighborhood_radius);
        pick(2);
        // Compared with the third entry of the metric radius array rather than a literal.
        int[] radii = activity.getResources().getIntArray(R.array.monit_radius_metric_values);
        assertEquals(radii[2], PrefsUtils.getInt("neighborhood_radius", 0));
        // the start page's neighbourhood list then keeps to the new 500 m
        save("Kiosk", 52.2330);
        save("Tower", 52.2360);
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_home, 0);
        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        Screen.settle(window());
        tap(R.id.main_neighborhood_btn);
        List<String> rows = new ArrayList<>();
        // Polls up to 100 times at 50 ms until the shown list yields rows; each position is
        // scrolled to so its holder exists before its name is read.
        for (int i = 0; i < 100 && rows.isEmpty(); i++) {
            Thread.sleep(50);
            Screen.settle(window());
            RecyclerView list = shownList(window());
            for (int r = 0; list != null && r < list.getAdapter().getItemCount(); r++) {
                list.scrollToPosition(r);
                Screen.settle(window());
                rows.add(((android.widget.TextView) list.findViewHolderForAdapterPosition(r).itemView.findViewById(R.id.cell_point_name)).getText().toString());
            }
        }
        // An exact list, so an extra Tower row or a missing Kiosk both fail.
        assertEquals("[Kiosk]", rows.toString());
    }

    private static void save(String name, double latitude) {
        Point point = new Point(latitude, 21.0100);
        point.setName(name);
        // Inserted straight into the privatedb database, not through any screen.
        DatabaseHelper.getInstance().insertPoint("privatedb", point);
    }

    private static RecyclerView shownList(View view) {
        // Depth-first; returns the first points list that is shown and has at least one item,
        // passing over hidden or empty copies.
        if (view.getId() == R.id.fragment_child_points_recycler_view && view.isShown()
                && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = shownList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void monitoringCategoriesOpenTheStreetCrossingAndDirectionSettings() throws Exception {
        openSettings();
        tap(R.id.settings_monit_btn);
        tap(R.id.monitor_osm_catgories_btn);
        // toggle returns the street-names value after its tap.
        boolean streets = toggle(R.string.crossing, R.string.announce_street_names, "announce_streets_monit");
        RecyclerView switches = page().findViewById(R.id.subcategory_adapter);
        // The directions row's switch must be enabled exactly when street names are now announced.
        assertEquals(streets, row(switches, activity.getString(R.string.give_directions)).findViewById(R.id.cell_switch).isEnabled());
        back();
        // Each toggle starts from the category list, so back first leaves the previous sub-screen.
        toggle(R.string.people_transport, R.string.crossing_island, "island_crossing_monit");
        back();
        toggle(R.string.people_crossings, R.string.doc_show_directions, "DOC_SHOW_DIRECTIONS_MONITOR");
    }

    @Test
    public void categorySettingsScreensComeBackAfterARecreateAndRebindWithoutWriting() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        // The controller is kept so the activity can be recreated below.
        org.robolectric.android.controller.ActivityController<? extends android.app.Activity> controller = Screen.launch();
        activity = (FragmentActivity) controller.get();
        // ref_enabled_monit starts false, so the check after the rebind can tell whether the
        // rebind wrote that key.
        PrefsUtils.putBoolean("ref_enabled_monit", false);
        PrefsUtils.putBoolean("local_ref_enabled_monit", true);
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        Screen.settle(window());
        tap(R.id.settings_monit_btn);
        tap(R.id.monitor_osm_catgories_btn);
        int[][] screens = {{R.string.crossing, R.string.announce_street_names}, {R.string.people_transport, R.string.crossing_island},
                {R.string.people_crossings, R.string.doc_show_directions}};
        for (int[] screen : screens) {
            row(page().findViewById(R.id.nearest_osm_categories_recyclerview), activity.getString(screen[0]))
                    .findViewById(R.id.cell_osm_category_subcategory).performClick();
            Screen.settle(window());
            // Recreates with the sub-screen open; the field is refreshed from the controller
            // because recreate yields a new instance.
            controller.recreate();
            activity = (FragmentActivity) controller.get();
            Screen.settle(window());
            // row throws when the label is missing, so this call alone asserts the sub-screen came
            // back.
            row(page().findViewById(R.id.subcategory_adapter), activity.getString(screen[1]));
            if (screen[0] == R.string.crossing) {
                // the first row's holder, bound to the second row, leaves the first row's setting alone
                RecyclerView switches = page().findViewById(R.id.subcategory_adapter);
                // Binds adapter position 1 into the holder currently showing position 0.
                switches.getAdapter().bindViewHolder(switches.findViewHolderForAdapterPosition(0), 1);
                assertFalse(PrefsUtils.getBoolean("ref_enabled_monit"));
            }
            back();
        }
    }

    /** The Settings page's container (the pager keeps other pages, with lists of the same ids). */
    private View page() {
        for (Fragment container : activity.getSupportFragmentManager().getFragments()) {
            // A non-empty child back stack marks the container with a sub-screen pushed.
            if (container.getChildFragmentManager().getBackStackEntryCount() > 0) {
                return container.getView();
            }
        }
        throw new AssertionError("no sub-screen open");
    }

    /** In the categories list, the category's settings, then its switch; gives the new value. */
    private boolean toggle(int category, int label, String key) {
        RecyclerView categories = page().findViewById(R.id.nearest_osm_categories_recyclerview);
        row(categories, activity.getString(category)).findViewById(R.id.cell_osm_category_subcategory).performClick();
        Screen.settle(window());
        // The old value is read after the sub-screen opens and before the switch, so the assert
        // checks that the click flipped it.
        boolean before = PrefsUtils.getBoolean(key);
        row(page().findViewById(R.id.subcategory_adapter), activity.getString(label)).findViewById(R.id.cell_switch).performClick();
        Screen.settle(window());
        assertEquals(key, !before, PrefsUtils.getBoolean(key));
        return !before;
    }

    /** The row of the list that shows text, scrolled into view. */
    private View row(RecyclerView list, String text) {
        // Scrolls to each position in turn and scans the laid-out children, so off-screen rows are
        // reached; throws with the screen's texts if none matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screen.settle(window());
            for (int c = 0; c < list.getChildCount(); c++) {
                if (textsOf(list.getChildAt(c)).contains(text)) {
                    return list.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no row " + text + " in " + Screen.texts(activity));
    }

    /**
     * Collects texts depth-first, the view's own before its children's.
     */
    private static java.util.List<String> textsOf(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void cyclicalDialogFromTheSecondaryMenuNamesWhatRepeats() throws Exception {
        start();
        // The secondary menu's notifications button on the start screen, reached without opening
        // Settings.
        View notifications = window().findViewById(R.id.secondary_menu_notifications_btn);
        notifications.performClick();
        Screen.settle(window());
        // A plain click first, then a long click, which is expected to open the dialog tagged
        // CyclicalSettingsDialog.
        notifications.performLongClick();
        Screen.settle(window());
        boolean monitoring = PrefsUtils.getBoolean("CYCLICAL_MONITORING");
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("CyclicalSettingsDialog");
        assertNotNull(Screen.texts(activity).toString(), dialog);
        dialog.requireView().findViewById(R.id.fragment_cyclical_information_monitoring_cb).performClick();
        Screen.settle(window());
        assertEquals(!monitoring, PrefsUtils.getBoolean("CYCLICAL_MONITORING"));
        // The button's content description must mention cyclical monitoring exactly when it is now
        // on.
        assertEquals(!monitoring, String.valueOf(notifications.getContentDescription())
                .contains(activity.getString(R.string.cyclical_info_monitoring)));
    }

    @Test
    public void repeatCountSetsHowManyAnnouncementsTheRepeatButtonSays() throws Exception {
        openSettings();
        tap(R.id.settings_repeat_infos);
        pick(3);
        // The fallback of 0 makes a missing write fail.
        assertEquals(5, PrefsUtils.getInt("MAX_INFO_REMEMBERED", 0));
        for (int i = 0; i < 5; i++) {
            // Five taps on the crossing-description button; the last five spoken lines are copied
            // afterwards.
            tap(R.id.secondary_menu_doc_btn);
        }
        List<String> said = new ArrayList<>(Screen.spoken().subList(Screen.spoken().size() - 5, Screen.spoken().size()));
        tap(R.id.secondary_menu_repeat_announcements_btn);
        // The repeat button must say those same five lines again, in the same order.
        assertEquals(said, Screen.spoken().subList(Screen.spoken().size() - 5, Screen.spoken().size()));
    }

    @Test
    public void anOldPreferencesFileIsMigratedAtStart() throws Exception {
        // Seeds preferences marked version 69 with a radius of 100 and a count of 7 before start
        // runs the migration.
        SAMove.getPreferences().edit().putInt(PrefsUtils.KEY_PREFERENCES_VERSION, 69)
                .putBoolean("first_run", false).putString("current_profile", "default")
                .putInt("DOC_STREETS_RADIUS", 100).putInt("MAX_INFO_REMEMBERED", 7).commit();
        start();
        assertEquals(PrefsUtils.PREFERENCES_VERSION, SAMove.getPreferences().getInt(PrefsUtils.KEY_PREFERENCES_VERSION, 0));
        // The radius is expected reset to 30, the nominatim flag set, and the stored count of 7
        // kept.
        assertEquals(30, PrefsUtils.getInt("DOC_STREETS_RADIUS", 0));
        assertTrue(PrefsUtils.getBoolean("poi_address_nominatim"));
        assertEquals(7, PrefsUtils.getInt("MAX_INFO_REMEMBERED", 0));
    }
}
