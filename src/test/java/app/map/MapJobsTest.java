/*
 * Robolectric tests of the map screens. They cover the OSM map page with stored ways, monitored
 * OSM points and a tap, and the Settings toggle that adds the map page after a restart. They also
 * cover the points-map, route-plan and track-map fragments opened from turn-by-turn, saved points,
 * tracked points and the routes list. Each test gets the acceptance flags, permissions and
 * stub-server settings from laterStart and launches through launch(), so closeActivities can
 * destroy what it opened. Fragments are found by walking nested fragment managers, and choose,
 * findView and tapRow drive list rows and the options dialog by text and option id.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.mapview.PointClusterer;
import app.mapview.RoutePolyline;
import app.provider.AppContract;
import app.ui.adapters.MainPagerAdapter;
import de.greenrobot.event.EventBus;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.events.MonitoringOSMChange;
import pl.com.tt.seeingasistantmove.models.network.Center;
import pl.com.tt.seeingasistantmove.models.osm.my_osm.MyWay;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

/**
 * The OSM map page's tap-to-geocode, its OSM markers and ways, the Settings map toggle, and the Google-map screens opened from their callers.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * Runs before each test, so every launch sees the flags, permissions and stub-server
     * preferences.
     */
    @Before
    public void laterStart() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        StubServers.start().settings().forEach(PrefsUtils::putString);
    }

    /**
     * Controllers of the activities launched through launch(), kept so closeActivities can destroy
     * them.
     */
    private final List<org.robolectric.android.controller.ActivityController<? extends Activity>> started = new ArrayList<>();

    private Activity launch() throws Exception {
        started.add(Screen.launch());
        // Returns the activity that was just launched, after its controller has been recorded.
        return started.get(started.size() - 1).get();
    }

    /** The app's statics (EventBus subscribers, the pager's page count) outlive a test: close its activities. */
    @org.junit.After
    public void closeActivities() {
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : started) {
            // Activities that a test already destroyed are skipped.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /**
     * Depth-first through child fragment managers; the first MapFragment found is returned whether
     * or not it is shown.
     */
    private static MapFragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof MapFragment) return (MapFragment) f;
            MapFragment inner = find(f.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Idles before each check, so posted work runs even on the first try. Waits up to 200 rounds
     * of 50 ms, about 10 seconds, and returns false instead of failing so callers can assert with
     * their own message.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Every overlay of the given type in the map's current overlay list, in list order.
     */
    private static <T> List<T> overlays(MapView map, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay o : map.getOverlays()) if (type.isInstance(o)) found.add(type.cast(o));
        return found;
    }

    /**
     * latLon holds latitude and longitude pairs; an odd count throws at latLon[i + 1]. The way,
     * with its name tag and geometry, is inserted through the content resolver at the OSM ways
     * URI.
     */
    private static void storeWay(long id, String name, double... latLon) {
        MyWay way = new MyWay(id);
        way.getTags().put("name", name);
        ArrayList<Center> geometry = new ArrayList<>();
        for (int i = 0; i < latLon.length; i += 2) {
            Center c = new Center();
            c.setLat(latLon[i]);
            c.setLon(latLon[i + 1]);
            geometry.add(c);
        }
        way.setGeometry(geometry);
        SAMove.getAppContext().getContentResolver().insert(AppContract.OsmWays.contentUri, way.toContentValues());
    }

    /**
     * The second launch goes through launch() so it is closed after the test, and it starts with
     * map_enabled set. The method then selects page 0 and returns the map view of the first
     * MapFragment found; assertNotNull fails if there is none.
     */
    private MapView openMapPage() throws Exception {
        Screen.launch().pause().stop().destroy();   // the first start writes the defaults
        PrefsUtils.putBoolean("map_enabled", true);
        Activity activity = launch();
        Screen.texts(activity);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        Screen.texts(activity);
        MapFragment page = find(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        assertNotNull(page);
        return page.requireView().findViewById(R.id.map_page_map);
    }

    @Test
    public void mapShowsOsmMarkersAndWaysAndATapSpeaksTheAddress() throws Exception {
        storeWay(101, "Brook Street", 52.2300, 21.0080, 52.2300, 21.0120);
        storeWay(102, "Mill Lane", 52.2290, 21.0100, 52.2310, 21.0100);
        MapView map = openMapPage();

        assertTrue(waitFor(() -> overlays(map, RoutePolyline.class).size() >= 4));   // 2 route lines + 2 ways
        List<String> wayTitles = new ArrayList<>();
        for (RoutePolyline p : overlays(map, RoutePolyline.class)) if (p.getTitle() != null) wayTitles.add(p.getTitle());
        assertTrue(wayTitles.toString(), wayTitles.contains("Brook Street") && wayTitles.contains("Mill Lane"));

        // Monitoring is switched on before the OSM change event is posted, and the main looper is
        // then idled so the map has handled the event.
        PrefsUtils.putBoolean("monitor_enabled", true);
        ArrayList<Point> osmPoints = new ArrayList<>();
        osmPoints.add(new Point(52.2301, 21.0101, "Town Hall"));
        osmPoints.add(new Point(52.2295, 21.0090, "Bakery"));
        EventBus.getDefault().post(new MonitoringOSMChange(osmPoints));
        ShadowLooper.idleMainLooper();
        int markers = 0;
        // Items are summed over every clusterer overlay, so the count does not depend on how the
        // two points are grouped.
        for (PointClusterer c : overlays(map, PointClusterer.class)) markers += c.getItems().size();
        assertEquals(2, markers);

        long t = SystemClock.uptimeMillis();
        // The tap lands at the map view's centre, in view coordinates.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        // A down and an up at the same spot, 50 ms apart, make a single tap.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);   // past the double-tap timeout
        // the map's centre (52.2322, 21.0083) lies next to Morning Bakery, Maple Street 3
        assertTrue(Screen.spoken().toString(), waitFor(() -> Screen.spoken().toString().contains("Maple Street")));
    }

    @Test
    public void settingsMapToggleStoresItAndTheNewStartGainsTheMapPage() throws Exception {
        Activity activity = launch();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Six pages before the toggle; after the restart the map page brings the count to seven.
        assertEquals(6, pager.getAdapter().getCount());
        ((com.google.android.material.navigation.NavigationView) activity.findViewById(R.id.navigation_left_menu_view))
                .getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        Screen.texts(activity);
        activity.findViewById(R.id.settings_map_view_btn).performClick();
        // Idling lets the dialog opened by the click appear before the latest dialog's positive
        // button is pressed.
        ShadowLooper.idleMainLooper();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(PrefsUtils.getBoolean("map_enabled"));
        // Accepting the toggle starts the restart activity asserted below; the test then launches
        // a new main activity itself.
        Intent rebirth = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(rebirth);
        assertEquals("com.jakewharton.processphoenix.PhoenixActivity", rebirth.getComponent().getClassName());

        // A new launch reads the stored map_enabled value.
        Activity restarted = launch();
        Screen.texts(restarted);
        ViewPager newPager = restarted.findViewById(R.id.viewpager);
        MainPagerAdapter adapter = (MainPagerAdapter) newPager.getAdapter();
        assertEquals(7, adapter.getCount());
        // Both titles must map back to their own page positions, so adding the map page has not
        // broken the title lookup.
        assertEquals(SAMove.getString2(R.string.title_map), adapter.getPageTitle(adapter.getPositionForTitle(R.string.title_map)));
        assertEquals(SAMove.getString2(R.string.title_settings), adapter.getPageTitle(adapter.getPositionForTitle(R.string.title_settings)));
        // Switching to the map page must create a MapFragment.
        newPager.setCurrentItem(adapter.getPositionForTitle(R.string.title_map));
        Screen.texts(restarted);
        assertNotNull(find(((FragmentActivity) restarted).getSupportFragmentManager().getFragments()));
    }

    /**
     * The same depth-first search as find, for the points-map fragment.
     */
    private static app.base.PointsMapFragment findPointsMap(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof app.base.PointsMapFragment) return (app.base.PointsMapFragment) f;
            app.base.PointsMapFragment inner = findPointsMap(f.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void turnByTurnShowsTheTrackedPointsOnTheGoogleMapScreen() throws Exception {
        app.tracking2.PointHelper.startSimulation(new Point(52.2300, 21.0070, "here"));
        Activity activity = launch();
        ArrayList<Point> points = new ArrayList<>();
        points.add(new Point(52.2301, 21.0101, "Town Hall"));
        points.add(new Point(52.2295, 21.0090, "Bakery"));
        app.tracking2.PointHelper.addPointsToTracking(activity, points, false);
        // Waits until both points are in the unfiltered tracked list before the buttons are
        // pressed.
        assertTrue(waitFor(() -> SAMove.getTrackingStructure().getTrackedPointsNotFiltered().size() == 2));

        activity.findViewById(R.id.main_tbt_btn).performClick();
        Screen.texts(activity);
        activity.findViewById(R.id.tbt_show_tracked_on_map_btn).performClick();
        Screen.texts(activity);

        app.base.PointsMapFragment map = findPointsMap(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        assertNotNull(map);
        // The fragment must be resumed, not only added.
        assertTrue(map.isResumed());
        ArrayList<Point> shown = map.requireArguments().getParcelableArrayList("points");
        assertEquals(2, shown.size());
        // The first shown point is the first one added, so the order is kept.
        assertEquals("Town Hall", shown.get(0).getName());
    }

    @Test
    public void turnByTurnWithNothingTrackedSaysSoAndOpensNoMap() throws Exception {
        // Nothing is added to tracking before the button presses in this test.
        Activity activity = launch();
        activity.findViewById(R.id.main_tbt_btn).performClick();
        Screen.texts(activity);
        activity.findViewById(R.id.tbt_show_tracked_on_map_btn).performClick();
        Screen.texts(activity);

        assertTrue(Screen.spoken().toString(), Screen.spoken().contains(SAMove.getString2(R.string.msg_no_tracking_point)));
        assertEquals(null, findPointsMap(((FragmentActivity) activity).getSupportFragmentManager().getFragments()));
    }

    private static <T> T shown(Activity activity, Class<T> type) {
        return shown(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Unlike find and findPointsMap, only resumed fragments count, so a fragment left on the back
     * stack is passed over in favour of the visible one.
     */
    private static <T> T shown(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isResumed()) return type.cast(f);
            T inner = shown(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Opens the shown list's options dialog and picks the option with this id. */
    private static void choose(Activity activity, int optionId) {
        // Opens the options dialog from the action_actions menu item, clicks the first item with a
        // matching id and settles the screen. An id with no item fails with an AssertionError that
        // names it.
        shadowOf(activity).clickMenuItem(R.id.action_actions);
        ShadowLooper.idleMainLooper();
        android.widget.ListView options = findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ListView.class, null);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (options.getAdapter().getItemId(i) == optionId) {
                options.performItemClick(null, i, optionId);
                Screen.settle(activity.getWindow().getDecorView());
                return;
            }
        }
        throw new AssertionError("no option " + optionId);
    }

    /** The first shown view of this type (and with this text, if given). */
    private static <T> T findView(android.view.View view, Class<T> type, String text) {
        // A view counts only when it is shown and, if text is given, is a TextView whose full text
        // equals it; otherwise its children are searched depth-first.
        if (type.isInstance(view) && view.isShown()
                && (text == null || view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = findView(((android.view.ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the list row that shows this text (the row is the text's first clickable parent). */
    private static void tapRow(Activity activity, String text) throws InterruptedException {
        // A one-element array lets the lambda hand the found label out, because captured locals
        // must be effectively final.
        android.view.View[] label = new android.view.View[1];
        assertTrue(Screen.texts(activity).toString(), waitFor(() -> {
            Screen.settle(activity.getWindow().getDecorView());
            label[0] = findView(activity.getWindow().getDecorView(), android.widget.TextView.class, text);
            return label[0] != null;
        }));
        android.view.View row = label[0];
        while (!row.isClickable()) row = (android.view.View) row.getParent();
        row.performClick();
        Screen.settle(activity.getWindow().getDecorView());
    }

    private static void simulateAt(double latitude, double longitude) {
        // Stored as floats, so the coordinates lose precision: 52.2300 comes back close to 52.23
        // but not exactly equal, which is why the route-plan start below is rounded to four
        // decimals.
        SAMove.getPreferences().edit().putBoolean("SIMULATE_MODE", true).putFloat("SIMULATE_LATITUDE", (float) latitude)
                .putFloat("SIMULATE_LONGITUDE", (float) longitude).commit();
    }

    @Test
    public void savedPointsOpenOnePointAndItsRoutePlanOnGoogleMapScreens() throws Exception {
        simulateAt(52.2300, 21.0100);
        Activity activity = launch();
        for (Point p : List.of(new Point(52.2304, 21.0104, "Kiosk"), new Point(52.2302, 21.0102, "Bench"))) {
            app.storage.DatabaseHelper.getInstance().insertPoint("privatedb", p);
        }
        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        ((com.google.android.material.navigation.NavigationView) activity.findViewById(R.id.navigation_left_menu_view))
                .getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.points_saved_points_btn).performClick();
        tapRow(activity, "Kiosk");

        choose(activity, 22);   // show point on map
        app.base.MapFragment point = shown(activity, app.base.MapFragment.class);
        assertNotNull(Screen.texts(activity).toString(), point);
        // The point fragment's arguments carry the tapped point's exact coordinates.
        assertEquals(52.2304, point.requireArguments().getDouble("LATITUDE"), 1e-9);
        assertEquals(21.0104, point.requireArguments().getDouble("LONGITUDE"), 1e-9);

        // Back returns to the saved points list so the next row can be tapped.
        activity.onBackPressed();
        tapRow(activity, "Bench");
        choose(activity, 65);   // route plan from here to the point
        // The route-plan screen may appear only after background work, so it is polled for.
        assertTrue(waitFor(() -> shown(activity, app.map2.MapFragment.class) != null));
        android.os.Bundle plan = shown(activity, app.map2.MapFragment.class).requireArguments();
        // The start comes from the float-stored simulated position and is rounded: about 52.2300
        // times 1e4 rounds to 522300, and dividing by 1e4 gives 52.23. The end comes from the
        // saved point and is compared unrounded.
        assertEquals(List.of(52.2300, 21.0100, 52.2302, 21.0102), List.of(Math.round(plan.getDouble("START_LAT") * 1e4) / 1e4,
                Math.round(plan.getDouble("START_LNG") * 1e4) / 1e4, plan.getDouble("END_LAT"), plan.getDouble("END_LNG")));
    }

    @Test
    public void trackedPointsShowTheSelectedRouteOnTheGoogleMapScreen() throws Exception {
        app.tracking2.PointHelper.startSimulation(new Point(52.2300, 21.0070, "here"));
        Activity activity = launch();
        ArrayList<Point> points = new ArrayList<>();
        points.add(new Point(52.2301, 21.0101, "Town Hall"));
        points.add(new Point(52.2295, 21.0090, "Bakery"));
        app.tracking2.PointHelper.addPointsToTracking(activity, points, false);
        assertTrue(waitFor(() -> SAMove.getTrackingStructure().getTrackedPointsNotFiltered().size() == 2));
        ((com.google.android.material.navigation.NavigationView) activity.findViewById(R.id.navigation_left_menu_view))
                .getMenu().performIdentifierAction(R.id.drawer_tracked, 0);
        Screen.settle(activity.getWindow().getDecorView());

        choose(activity, 11);   // select all
        choose(activity, 74);   // show on map
        app.base.PointsMapFragment map = shown(activity, app.base.PointsMapFragment.class);
        assertNotNull(Screen.texts(activity).toString(), map);
        List<String> names = new ArrayList<>();
        for (Point p : map.requireArguments().<Point>getParcelableArrayList("points")) names.add(p.getName());
        // Names come back in the order they were added.
        assertEquals(List.of("Town Hall", "Bakery"), names);
    }

    @Test
    public void routesListShowsARoutesPointsAndItsGpsTrackOnTheGoogleMapScreen() throws Exception {
        simulateAt(52.2300, 21.0100);
        Screen.launch().pause().stop().destroy();   // a walker who has the app already receives a route file
        org.apache.commons.io.FileUtils.writeStringToFile(new java.io.File(app.util3.TileFiles.getExternalFile("Seeing Assistant Move/route_import"), "walk.gpx"),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
                        + "<trk><name>walk</name><trkseg>\n<trkpt lat=\"52.2300\" lon=\"21.0100\"><name>Gate</name></trkpt>\n"
                        + "<trkpt lat=\"52.2310\" lon=\"21.0100\"><name>Fountain</name></trkpt>\n</trkseg></trk></gpx>\n",
                java.nio.charset.StandardCharsets.UTF_8);
        // Created before the launch whose startup imports walk.gpx.
        Screen.ImportEnd imported = new Screen.ImportEnd();
        Activity activity = launch();
        imported.await();
        // The route is stored as walk.sql with both track points.
        assertEquals(2, app.storage.RouteDatabaseHelper.getPointsFromRoute("walk.sql", false).size());
        ((com.google.android.material.navigation.NavigationView) activity.findViewById(R.id.navigation_left_menu_view))
                .getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.points_route_lists_btn).performClick();
        // The route row is found by the name taken from walk.gpx.
        tapRow(activity, "walk");

        choose(activity, 22);   // show on map: the route's points
        app.base.TrackMapFragment route = shown(activity, app.base.TrackMapFragment.class);
        assertNotNull(Screen.texts(activity).toString(), route);
        // SHOW_TRACK separates the two screens: false here for the route's points, true below for
        // the track, with the same ROUTE argument in both.
        assertFalse(route.requireArguments().getBoolean("SHOW_TRACK"));
        List<String> names = new ArrayList<>();
        // The ROUTE argument names the stored route, so its points can be read back from the route
        // database.
        for (Point p : app.storage.RouteDatabaseHelper.getPointsFromRoute(route.requireArguments().getString("ROUTE"), false)) names.add(p.getName());
        assertEquals(List.of("Gate", "Fountain"), names);

        activity.onBackPressed();
        tapRow(activity, "walk");
        choose(activity, 61);   // show GPS track
        app.base.TrackMapFragment track = shown(activity, app.base.TrackMapFragment.class);
        assertNotNull(Screen.texts(activity).toString(), track);
        assertTrue(track.requireArguments().getBoolean("SHOW_TRACK"));
        assertEquals(route.requireArguments().getString("ROUTE"), track.requireArguments().getString("ROUTE"));
    }
}
