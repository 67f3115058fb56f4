/*
 * Drives the app's route features end to end under Robolectric: tracking a route designated from a
 * geo: link, recording a walk with interval points, checkpoints and turn detection, refusing a
 * blank route name, and replaying saved tracks in the location simulator. The walker is faked by
 * walkTo, which sets a simulated point, pushes a location change through LocationBroadcaster,
 * waits until the stored last known position matches, then advances the main looper clock.
 * designate opens the app from the geo: link and presses the designate button, and the tracking
 * tests build on the route it leaves in SAMove's tracking structure. await polls a condition while
 * running the main looper and fails with the spoken texts as its message. Static state such as the
 * reroute gate outlives a test and is reset by hand.
 */
package app.tracking3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import java.util.Arrays;
import org.robolectric.shadows.ShadowDialog;
import app.model.GpsSample;
import app.storage.RouteDatabaseHelper;
import app.db.RouteDatabaseManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import app.location.LocationBroadcaster;
import app.tracking2.PointHelper;
import app.util3.TrackingUtils;
import app.storage.DatabaseHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackingStructure;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {

    @Before
    public void setUp() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        // Each entry reported by the started stub servers is stored as a string preference before
        // any test launches an activity.
        StubServers.start().settings().forEach(PrefsUtils::putString);
    }

    @Test
    public void theTrackedPageListsTheRoutePoints() throws Exception {
        // designate returns only once the tracking structure holds at least three points.
        Activity activity = designate();
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_tracked, 0);
        List<String> texts = Screen.texts(activity);
        // The route length and the first step's text come from the route designated in the test;
        // the step is matched by prefix because more text follows it.
        assertTrue(texts.toString(), texts.contains("Route length: 632 metres"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("1.Head north on Oak Avenue, 222 m")));
    }

    @Test
    public void theSelectedTrackedPointsGoToANewDatabase() throws Exception {
        Activity activity = designate();
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_tracked, 0);
        Screen.settle(activity.getWindow().getDecorView());
        // After options 11 and 10 are chosen, the latest dialog is expected to hold the
        // add-database button clicked next.
        Screen.chooseOption(activity, 11);
        Screen.chooseOption(activity, 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_database_btn).performClick();
        nameRoute("walk");
        // Every tracked point of the current route must be in the new database named walk; only
        // the counts are compared.
        assertEquals(SAMove.getTrackingStructure().getTrackingPoints().size(), DatabaseHelper.getInstance().getAllPoints("walk").size());
    }

    @Test
    public void theClosestPointIsSelectedAndTheMoveOptionsFollowItsRow() throws Exception {
        Activity activity = designate();
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_tracked, 0);
        Screen.settle(activity.getWindow().getDecorView());
        // The point order is captured first; a move down followed by a move up of the same point
        // must restore it, so list equality shows the two moves cancel.
        List<Point> before = SAMove.getTrackingStructure().getPoints();
        Screen.chooseOption(activity, 51); // the closest: the first point, where the walker stands
        Screen.chooseOption(activity, 16); // moving down is offered for the one selected point
        Screen.chooseOption(activity, 15); // moving up is offered again once it is no longer first
        assertEquals(before, SAMove.getTrackingStructure().getPoints());
    }

    @Test
    public void theTrackedPageWarnsWhenTheWalkerGoesOutOfRoute() throws Exception {
        Activity activity = designate();
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_tracked, 0);
        Screen.settle(activity.getWindow().getDecorView());

        // away from every point of the route, southwards; the walker's speed is timed by the wall
        // clock in whole seconds
        for (double lat = 52.2290; lat > 52.2265; lat -= 0.0010) {
            walkTo(lat, 21.0070);
            // Sleeping 1100 ms rather than 1000 ms keeps consecutive fixes from ever falling in
            // the same whole second.
            Thread.sleep(1100);
        }
        await(() -> Screen.spoken().contains("You are leaving the route"));
    }

    @Test
    public void leavingTheRouteFetchesANewRouteFromWhereTheWalkerStands() throws Exception {
        designate();
        // Without clearing the gate, a reroute from an earlier test within 15 s would hold back
        // the new route.
        fifteenSecondsLater();

        // 52.2280 is 0.0020 degrees south of the start, off the designated route.
        walkTo(52.2280, 21.0070);

        // The wait ends once the structure holds more than four points, which is the sign used
        // here that the new route has arrived.
        await(() -> SAMove.getTrackingStructure().getSize() > 4);
        Point first = SAMove.getTrackingStructure().get(0).getPoint();
        // The new route starts at the walker's fix, within 1e-4 degrees.
        assertEquals(52.2280, first.getLatitude(), 1e-4);
        ArrayList<Point> points = SAMove.getTrackingStructure().getPoints();
        // Point names carry a leading step number such as "7."; the regex strips only that prefix
        // before the last point's name is compared.
        assertEquals("You have arrived at your destination", points.get(points.size() - 1).getName().replaceFirst("^\\d+\\.", ""));
        // A count of one shows that no second arrival point from the old route remains alongside
        // the new one.
        assertEquals(1, points.stream().filter(p -> p.getName().endsWith("You have arrived at your destination")).count());
    }

    @Test
    public void recordingAWalkSavesItsFixesInTheRouteFile() throws Exception {
        // The simulated position is set before launch, so the app's first known position is the
        // start of the walk.
        PointHelper.startSimulation(new Point(52.2300, 21.0070, "here"));
        Activity activity = Screen.launch().get();
        // Turn detection would go on in the background after the test ends, into the next test.
        PrefsUtils.putBoolean("AUTO_TURNS_DETECTION", false);
        // INTERVAL is set to 1 before recording starts; the check at the end expects the first
        // walked fix to be stored as "cyclic point 1".
        PrefsUtils.putInt("INTERVAL", 1);
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());
        // The same button starts recording here and stops it further down; nameRoute fills in the
        // dialog that opens in between.
        activity.findViewById(R.id.points_register_route_btn).performClick();
        nameRoute("walk");
        await(() -> Screen.spoken().contains("Recording route walk"));

        walkTo(52.2305, 21.0070);
        walkTo(52.2310, 21.0070);
        walkTo(52.2315, 21.0070);
        activity.findViewById(R.id.points_register_route_btn).performClick();
        // The default of true keeps the wait going while the key is absent, so only an explicit
        // false ends it.
        await(() -> !PrefsUtils.getBoolean("IS_RECORDING", true));

        List<Double> track = new ArrayList<>();
        for (GpsSample s : RouteDatabaseHelper.getRouteTrackPoints("walk")) {
            // Latitudes are rounded to four decimals, for example 52.23050000001 becomes
            // Math.round(522305.0000001) / 1e4 = 52.2305, so tiny storage differences do not break
            // the list comparison.
            track.add(Math.round(s.getLatitude() * 1e4) / 1e4);
        }
        // The starting position 52.2300, known before recording began, must not be in the track;
        // only the three walked fixes are.
        assertEquals(Arrays.asList(52.2305, 52.2310, 52.2315), track);
        ArrayList<Point> points = RouteDatabaseHelper.getPointsFromRoute("walk", false);
        assertTrue(String.valueOf(points), points.size() >= 2);
        // the first fix is the first interval point
        assertTrue(String.valueOf(points), points.stream().anyMatch(p -> p.getName().equals("cyclic point 1") && Math.abs(p.getLatitude() - 52.2305) < 1e-5));
    }

    @Test
    public void theCheckpointButtonAddsTheCurrentPositionToTheRecordedRoute() throws Exception {
        PointHelper.startSimulation(new Point(52.2300, 21.0070, "here"));
        Activity activity = Screen.launch().get();
        PrefsUtils.putBoolean("AUTO_TURNS_DETECTION", false);
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());
        View checkpoint = activity.findViewById(R.id.points_add_control_point_btn);
        // The checkpoint button is hidden before recording starts, and it must be hidden again
        // once recording stops, as checked at the end.
        assertEquals(View.GONE, checkpoint.getVisibility());
        activity.findViewById(R.id.points_register_route_btn).performClick();
        nameRoute("marked");
        await(() -> Screen.spoken().contains("Recording route marked"));
        assertEquals(View.VISIBLE, checkpoint.getVisibility());

        walkTo(52.2305, 21.0070);
        checkpoint.performClick();
        await(() -> Screen.spoken().stream().anyMatch(t -> t.startsWith("My checkpoint Checkpoint") && t.endsWith("added to the route")));
        walkTo(52.2310, 21.0070);
        activity.findViewById(R.id.points_register_route_btn).performClick();
        await(() -> !PrefsUtils.getBoolean("IS_RECORDING", true));

        List<String> marks = new ArrayList<>();
        for (Point p : RouteDatabaseHelper.getPointsFromRoute("marked", false)) {
            if (p.getName().startsWith("My checkpoint Checkpoint")) {
                // Each checkpoint is kept as "lat,lon" rounded to four decimals; the
                // double-to-string conversion drops the trailing zero, so 21.0070 prints as
                // 21.007, which matches the expected text.
                marks.add(Math.round(p.getLatitude() * 1e4) / 1e4 + "," + Math.round(p.getLongitude() * 1e4) / 1e4);
            }
        }
        // There is exactly one checkpoint, at the fix where the button was pressed, and none at
        // the later fix 52.2310.
        assertEquals(Arrays.asList("52.2305,21.007"), marks);
        assertEquals(View.GONE, checkpoint.getVisibility());
    }

    @Test
    public void recordingWithTurnDetectionSavesTheRouteWithItsTurn() throws Exception {
        PointHelper.startSimulation(new Point(52.2300, 21.0070, "here"));
        Activity activity = Screen.launch().get();
        PrefsUtils.putBoolean("AUTO_TURNS_DETECTION", true);
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.points_register_route_btn).performClick();
        nameRoute("corner");
        await(() -> Screen.spoken().contains("Recording route corner"));

        // north, then a right turn to the east
        walkTo(52.2305, 21.0070);
        walkTo(52.2310, 21.0070);
        walkTo(52.2315, 21.0070);
        // The walk goes east from 52.2315,21.0070 in steps of 0.0008 degrees of longitude, which
        // makes the corner at 52.2315,21.007 that the turns route must contain.
        walkTo(52.2315, 21.0078);
        walkTo(52.2315, 21.0086);
        activity.findViewById(R.id.points_register_route_btn).performClick();
        // Stopping with turn detection on ends with the spoken "Turn detection finished", after
        // which the saved turns are read.
        await(() -> Screen.spoken().contains("Turn detection finished"));

        List<String> turns = new ArrayList<>();
        // The detected turns are read from a route named after the recording with "Turns"
        // appended, here "cornerTurns".
        for (Point p : RouteDatabaseHelper.getPointsFromRoute("cornerTurns", false)) {
            turns.add(Math.round(p.getLatitude() * 1e4) / 1e4 + "," + Math.round(p.getLongitude() * 1e4) / 1e4);
        }
        assertTrue(String.valueOf(turns), turns.contains("52.2315,21.007"));
    }

    @Test
    public void aBlankRouteNameIsRefused() throws Exception {
        PointHelper.startSimulation(new Point(52.2300, 21.0070, "here"));
        Activity activity = Screen.launch().get();
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.points_register_route_btn).performClick();
        // The route names are taken before the blank name is submitted, so the list can be checked
        // for being unchanged afterwards.
        List<String> routes = Arrays.asList(RouteDatabaseHelper.getRouteNames());
        nameRoute("");
        await(() -> Screen.spoken().contains("The route name cannot be empty"));
        // The default of false lets the check pass even if the flag was never written.
        assertEquals(false, PrefsUtils.getBoolean("IS_RECORDING", false));
        assertEquals(routes, Arrays.asList(RouteDatabaseHelper.getRouteNames()));
    }

    @Test
    public void theSimulatorPlaysASavedRouteInOrderUntilStopped() throws Exception {
        PointHelper.startSimulation(new Point(52.2300, 21.0070, "here"));
        Activity activity = Screen.launch().get();
        // The loop fixes are 2 s apart and the long fixes 6 s apart; latitudes 52.240x and 52.250x
        // tell the two routes apart in what is broadcast.
        saveTrack("loop", 2000, 52.2401, 52.2402, 52.2403);
        saveTrack("long", 6000, 52.2501, 52.2502, 52.2503);
        List<Double> heard = new ArrayList<>();
        // The receiver records the latitude of each broadcast location, rounded to four decimals,
        // in order of arrival; a missing extra reads as 0.
        activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(Math.round(intent.getDoubleExtra("latitude", 0) * 1e4) / 1e4);
            }
        }, new IntentFilter("tt.com.pl.seeing_assistant_move.got.location"));

        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_more, 0);
        Screen.settle(activity.getWindow().getDecorView());
        // The route is picked by its list entry, loop.sql, so saved routes are expected to be
        // listed with a .sql suffix.
        simulate(activity, "loop.sql");
        await(() -> heard.contains(52.2403));
        // All three fixes arrive, in recorded order, with nothing else heard.
        assertEquals(Arrays.asList(52.2401, 52.2402, 52.2403), heard);

        // a second route, stopped from the secondary menu after its first fix
        heard.clear();
        simulate(activity, "long.sql");
        await(() -> heard.contains(52.2501));
        View stop = activity.findViewById(R.id.secondary_menu_gps_btn);
        // The content description is checked before the button is used to stop the running
        // simulation.
        assertEquals("Stop location simulation", String.valueOf(stop.getContentDescription()));
        stop.performClick();
        // without the stop the next fix would come 3 s after the first
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // Only the first fix of the long route was heard.
        assertEquals(Arrays.asList(52.2501), heard);
    }

    @Test
    public void approachingATrackedPointSpeaksItAndMovesOnUntilArrivalEndsTracking() throws Exception {
        designate();
        // The list is copied but its TrackedPoint elements are shared, so isApproached below reads
        // the live state.
        List<TrackedPoint> route = new ArrayList<>(SAMove.getTrackingStructure().getTrackingPoints());
        // Index 1 is the first point after the start, and it is the one walked to first.
        Point turn = route.get(1).getPoint();
        Point end = route.get(route.size() - 1).getPoint();

        // the first fix near the turn sounds its alarm, the next one reaches it
        walkTo(turn.getLatitude(), turn.getLongitude());
        await(() -> Screen.spoken().stream().anyMatch(t -> t.startsWith("0 metres to " + turn.getName())));
        // Moving 0.00002 degrees north, about two metres, gives the second fix that reaches the
        // turn.
        walkTo(turn.getLatitude() + 0.00002, turn.getLongitude());
        await(() -> Screen.spoken().stream().anyMatch(t -> t.startsWith("You are approaching " + turn.getName())));
        assertTrue(route.get(1).isApproached());
        // Approaching index 1 moves the next tracked point on to index 2.
        assertEquals(route.get(2), SAMove.getTrackingStructure().getNextTrackedPoint());
        // from near the end, the route search passes the approached points to the last segment
        PrefsUtils.putLastKnownPosition(end.getLatitude(), end.getLongitude(), System.currentTimeMillis(), 0);
        assertEquals(SAMove.getTrackingStructure().getTrackedPointsNotFiltered().size() - 1, TrackingUtils.findNearestSegmentIndex());

        walkTo(end.getLatitude(), end.getLongitude());
        // Both announcements must come in one spoken text, starting with the approach to the end
        // point and ending with the end of tracking.
        await(() -> Screen.spoken().stream().anyMatch(t -> t.startsWith("You are approaching " + end.getName()) && t.endsWith("Tracking finished")));
        assertEquals(0, SAMove.getTrackingStructure().getUnApproachedPoints().size());
    }

    /**
     * The reroute gate (at most once in 15 s) reads the wall clock and is a static of
     * TrackingStructure, so it carries over from earlier checks and tests: open it as 15 s on.
     */
    private static void fifteenSecondsLater() throws Exception {
        // The field is looked up by its name, date, so renaming it in TrackingStructure makes this
        // fail at run time with NoSuchFieldException.
        Field gate = TrackingStructure.class.getDeclaredField("date");
        gate.setAccessible(true);
        gate.set(null, null);
    }

    /** A saved route whose track fixes were recorded gapMillis apart. */
    private static void saveTrack(String name, long gapMillis, double... latitudes) throws Exception {
        new RouteDatabaseManager(RuntimeEnvironment.getApplication()).createDatabase(name);
        SQLiteDatabase db = new RouteDatabaseManager(RuntimeEnvironment.getApplication()).openDatabase(name);
        for (int i = 0; i < latitudes.length; i++) {
            ContentValues fix = new ContentValues();
            // The ids run from 1; the timestamps start at 1 000 000 ms and step by gapMillis, so
            // 2000 gives 1 000 000, 1 002 000 and 1 004 000.
            fix.put("id", i + 1);
            fix.put("latitude", latitudes[i]);
            // Every fix shares longitude 21.0100 and accuracy 3, so only the latitude tells them
            // apart.
            fix.put("longitude", 21.0100);
            fix.put("accuracy", 3f);
            fix.put("timestamp", 1_000_000L + i * gapMillis);
            db.insert("TRACK", null, fix);
        }
        db.close();
    }

    private static void simulate(Activity activity, String route) {
        activity.findViewById(R.id.more_simulator_btn).performClick();
        // Running the main looper lets the simulator dialog open before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView list = dialog.findViewById(R.id.dialog_list);
        // Each entry equal to the route name is clicked; a name that is not listed clicks nothing,
        // and OK is still pressed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (route.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void nameRoute(String name) {
        // The looper runs first so that the dialog opened by the preceding click exists, and again
        // afterwards so that its OK handling completes before the caller goes on.
        ShadowLooper.idleMainLooper();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_editText)).setText(name);
        input.findViewById(R.id.dialog_input_ok_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** From a geo: link, the turn-by-turn page designates a route from where the walker stands. */
    private static Activity designate() throws Exception {
        PointHelper.startSimulation(new Point(52.2300, 21.0070, "here"));
        Context context = RuntimeEnvironment.getApplication();
        // An accelerometer is registered with the shadow sensor manager before the activity is
        // built, so it is available when the app starts.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The geo: link's coordinates 52.2320,21.0130 and its query "Corner" give the destination;
        // setup() takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:52.2320,21.0130?q=Corner"))).setup().get();
        ShadowLooper.idleMainLooper();
        // the walker's fix is known before the route is designated
        walkTo(52.2300, 21.0070);
        activity.findViewById(R.id.tbt_designate_btn).performClick();
        // At least three points in the tracking structure means the designated route has come in.
        await(() -> SAMove.getTrackingStructure().getSize() >= 3);
        return activity;
    }

    /** One simulated fix, then the clock runs on a few seconds while the app takes it in. */
    private static void walkTo(double lat, double lon) throws InterruptedException {
        // The Location passed in is empty, so the wait below checks that the stored last position
        // matches lat and lon, taken from the simulated point.
        PointHelper.startSimulation(new Point(lat, lon, "here"));
        LocationBroadcaster.getInstance().onLocationChanged(new Location("fused"));
        await(() -> near(PrefsUtils.getLastKnownPosition(), lat, lon));
        Screen.drainBackground();
        // Six rounds each advance the main looper clock by one second, so delayed tasks up to
        // about six seconds ahead run, with short real sleeps in between.
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
    }

    private static boolean near(Point p, double lat, double lon) {
        // A tolerance of 1e-5 degrees is about a metre of latitude; a null point means no position
        // is known yet.
        return p != null && Math.abs(p.getLatitude() - lat) < 1e-5 && Math.abs(p.getLongitude() - lon) < 1e-5;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop makes at most 200 rounds with 50 ms sleeps, about ten seconds of real time, and
        // stops early once the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The condition is read once more; on failure, the message lists what was spoken.
        assertTrue(String.valueOf(Screen.spoken()), condition.getAsBoolean());
    }
}
