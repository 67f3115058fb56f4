/*
 * Exercises the route list end to end under Robolectric. openRoutes turns on simulated location at
 * the GPX's first point and launches the app once, then closes it. It then writes the GPX into the
 * route import folder, launches again, and waits for the import to end before opening Points and
 * then the route lists. Each test starts there with a route named walk holding Gate, Fountain and
 * Bench. Helpers pick menu options by id, answer the text dialog, tap rows by shown name, and
 * confirm alerts. Results are read from the tracking structure or from route databases through
 * RouteDatabaseHelper.
 */
package ui.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.storage.RouteDatabaseHelper;
import app.util3.TileFiles;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

/**
 * The routes list (Points → Routes): a route imported at start (route_import/walk.gpx) and the
 * list's jobs on it.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteListJobsTest {

    /**
     * One track of three named points on one longitude, 0.001 degrees of latitude apart (52.2300,
     * 52.2310, 52.2320). Saved order is therefore Gate, Fountain, Bench, and reversed order is
     * Bench, Fountain, Gate, as the navigation test asserts.
     */
    private static final String GPX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
            + "<trk><name>walk</name><trkseg>\n"
            + "<trkpt lat=\"52.2300\" lon=\"21.0100\"><name>Gate</name></trkpt>\n"
            + "<trkpt lat=\"52.2310\" lon=\"21.0100\"><name>Fountain</name></trkpt>\n"
            + "<trkpt lat=\"52.2320\" lon=\"21.0100\"><name>Bench</name></trkpt>\n"
            + "</trkseg></trk></gpx>\n";

    private Activity activity;

    private void openRoutes() throws Exception {
        // Simulated position equals Gate's coordinates. Everything is committed before the first
        // launch.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true)
                .putBoolean("SIMULATE_MODE", true).putFloat("SIMULATE_LATITUDE", 52.2300f)
                .putFloat("SIMULATE_LONGITUDE", 21.0100f).commit();
        Screen.grantPermissions();
        // a walker who has the app already receives a route file
        Screen.launch().pause().stop().destroy();
        // The file is written only after the first launch is destroyed, so the import happens on
        // the second launch.
        FileUtils.writeStringToFile(new File(TileFiles.getExternalFile("Seeing Assistant Move/route_import"), "walk.gpx"),
                GPX, StandardCharsets.UTF_8);
        // Created before the launch that starts the import, and awaited after it, so the test
        // continues only once the route exists.
        Screen.ImportEnd imported = new Screen.ImportEnd();
        activity = Screen.launch().get();
        imported.await();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.points_route_lists_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
    }

    private void choose(int optionId) {
        Screen.chooseOption(activity, optionId);
    }

    private void pick(int optionId) {
        Screen.pickOption(optionId);
    }


    /**
     * Fills the newest dialog's input and presses its OK button, then idles the main looper so the
     * answer is handled. Each call targets whichever dialog is newest, so a dialog left open after
     * a refusal receives the next call.
     */
    private void type(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_editText)).setText(text);
        input.findViewById(R.id.dialog_input_ok_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Settles first so the RecyclerView has laid out its rows. Only attached rows are searched, so
     * a row scrolled off screen is reported as missing. The AssertionError lists the visible
     * texts.
     */
    private void tap(String shown) {
        Screen.settle(activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(R.id.route_list_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shown.equals(((TextView) row.findViewById(R.id.cell_route_list_name)).getText().toString())) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + shown + " in " + Screen.texts(activity));
    }

    /**
     * Presses the positive button of the newest alert and lets the main looper run its handler.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Names in the order the tracking structure holds them, which is the navigation order the
     * tests compare.
     */
    private static List<String> tracked() {
        List<String> names = new ArrayList<>();
        for (TrackedPoint p : SAMove.getTrackingStructure().getTrackingPoints()) {
            names.add(p.getPoint().getName());
        }
        return names;
    }

    @Test
    public void aNewRouteIsRenamedAndDeletedAndMistakesAreRefused() throws Exception {
        openRoutes();
        choose(25);
        // An empty name is refused with a spoken message, and the next call gives a valid name.
        type("");
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains(SAMove.getString2(R.string.route_name_cannot_be_empty)));
        type("morning");
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.toString(), texts.contains("morning") && texts.contains("walk"));

        tap("morning");
        choose(7);
        // Renaming to an existing name is refused with a toast, and the following call gives a
        // free name instead.
        type("walk");
        assertEquals(SAMove.getString2(R.string.alert_route_exists), ShadowToast.getTextOfLatestToast());
        type("evening");
        texts = Screen.texts(activity);
        assertTrue(texts.toString(), texts.contains("evening") && !texts.contains("morning"));

        tap("evening");
        choose(1);
        // After the confirmation, the route is gone from both the list and the route database,
        // while walk remains.
        confirm();
        texts = Screen.texts(activity);
        assertTrue(texts.toString(), !texts.contains("evening") && texts.contains("walk"));
        assertFalse(RouteDatabaseHelper.routeExists("evening"));
    }

    @Test
    public void aRouteIsNavigatedInSavedAndReversedOrder() throws Exception {
        openRoutes();
        tap("walk");
        clickText(activity.getWindow().getDecorView(), SAMove.getString2(R.string.navigate_along_the_route));
        // This option gives saved order and option 45 gives reversed order, as the two assertions
        // show.
        pick(46);
        Screen.settle(activity.getWindow().getDecorView());
        assertEquals(List.of("Gate", "Fountain", "Bench"), tracked());
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains(SAMove.getString2(R.string.navigation_started)));

        // Emptied so the second assertion sees only the points added by the second navigation.
        SAMove.getTrackingStructure().clear();
        clickText(activity.getWindow().getDecorView(), SAMove.getString2(R.string.navigate_along_the_route));
        pick(45);
        Screen.settle(activity.getWindow().getDecorView());
        assertEquals(List.of("Bench", "Fountain", "Gate"), tracked());
    }

    @Test
    public void aRouteIsSentByEmailAsSqlAndAsGpx() throws Exception {
        openRoutes();
        // Installed before either send option is chosen.
        Screen.installMailApp();

        tap("walk");
        choose(5);
        Intent sql = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sql.getAction());
        // The attachment starts with the SQLite file header, so the route is sent as the database
        // file itself.
        assertTrue(Screen.read(activity, sql.getParcelableExtra(Intent.EXTRA_STREAM)).startsWith("SQLite format 3"));

        choose(24);
        Intent gpx = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, gpx.getAction());
        Uri attached = gpx.getParcelableExtra(Intent.EXTRA_STREAM);
        // The GPX is shared through the app's content provider, and its text holds the point names
        // and the 52.23 latitude.
        assertEquals("pl.com.tt.seeingassistantmove.provider", attached.getAuthority());
        String content = Screen.read(activity, attached);
        assertTrue(content, content.contains("Gate") && content.contains("Bench") && content.contains("52.23"));
    }

    @Test
    public void twoRoutesAreSavedThroughTheFilePickerOneAfterTheOther() throws Exception {
        openRoutes();
        choose(25);
        type("morning");
        tap("morning");
        tap("walk");
        // With two routes selected, only one save picker is opened at first. The second opens only
        // after the first returns a result, even a cancelled one, and the titles follow the
        // selection order.
        choose(101);

        ShadowActivity.IntentForResult first = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, first.intent.getAction());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(activity).receiveResult(first.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult second = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(List.of("morning.sql", "walk.sql"),
                List.of(first.intent.getStringExtra(Intent.EXTRA_TITLE), second.intent.getStringExtra(Intent.EXTRA_TITLE)));
    }

    @Test
    public void aRouteIsSavedAndLoadedThroughTheFilePicker() throws Exception {
        openRoutes();
        // Provides the document URI that the picker answers with, for both the save and the load.
        Uri pickedUri = Screen.pickedFile(activity, "walk copy.sql");

        tap("walk");
        choose(101);
        Screen.answerPicker(activity, pickedUri);
        assertTrue(Screen.read(activity, pickedUri).startsWith("SQLite format 3"));
        // The saved file is a SQLite database, and success is also spoken.
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains(SAMove.getString2(R.string.database_saved)));

        tap("walk");
        choose(102);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, Screen.answerPicker(activity, pickedUri).getAction());
        // The loaded file is handed to import. The file is copied into the import folder, and the
        // relaunch below imports it as a route of the same three points.
        Screen.startImport(activity, pickedUri);
        // a route file carries no type, so the walker is asked what it is
        pick(50);
        assertTrue(new File(TileFiles.getExternalFile("Seeing Assistant Move/route_import"), "walk copy.sql").exists());

        Screen.ImportEnd imported = new Screen.ImportEnd();
        Screen.launch();
        imported.await();
        assertEquals(3, RouteDatabaseHelper.getPointsFromRoute("walk copy.sql", false).size());
    }

    @Test
    public void turnsAreDetectedOnARecordedTrackIntoANewRoute() throws Exception {
        openRoutes();
        // The walk database is opened directly, and five recorded fixes are added to its TRACK
        // table. Three head north along 21.0100, and the last two head east along 52.2320, so the
        // track bends at the third fix.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(TileFiles.getExternalFile("Seeing Assistant Move/route"),
                "walk.sql").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        double[][] track = {{52.2300, 21.0100}, {52.2310, 21.0100}, {52.2320, 21.0100}, {52.2320, 21.0115}, {52.2320, 21.0130}};
        for (double[] p : track) {
            db.execSQL("INSERT INTO TRACK (latitude, longitude, accuracy, speed, course, timestamp) VALUES (?, ?, 5, 1, 0, 0)",
                    new Object[] {p[0], p[1]});
        }
        db.close();

        tap("walk");
        choose(60);
        // The detection writes a new route named walk plus the turns suffix. At least one of its
        // points must be named with the turn prefix.
        String turns = "walk" + SAMove.getString2(R.string.turns);
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).contains(turns));
        List<String> names = new ArrayList<>();
        for (Point p : RouteDatabaseHelper.getPointsFromRoute(turns + ".sql", false)) {
            names.add(p.getName());
        }
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith(SAMove.getString2(R.string.string_turn_name))));
    }

    @Test
    public void aRoutesPointsAreNamedAfterTheNearestPointsOfAChosenDatabase() throws Exception {
        openRoutes();
        // Builds a points database named shops in the app's database folder, with the POINT and
        // PARAMETER tables and version 2. Bakery lies 0.0001 degrees, about 11 m, north of Gate.
        // Far Kiosk is about 1.1 km north and 1.4 km east, so only Gate gains a name.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.storage.DatabaseHelper.getDbPath() + "shops.sql", null);
        db.execSQL(" CREATE TABLE POINT (name TEXT  , latitude REAL  , longitude REAL  , category TEXT  , accuracy TEXT  , osmid TEXT  , name_norm TEXT  , id INTEGER  PRIMARY KEY  );");
        db.execSQL(" CREATE TABLE IF NOT EXISTS PARAMETER (name TEXT  PRIMARY KEY  , value TEXT  );");
        db.execSQL("INSERT INTO PARAMETER VALUES(?, ?)", new Object[] {"db_version", "2"});
        db.execSQL("INSERT INTO POINT (name, latitude, longitude) VALUES (?, ?, ?)", new Object[] {"Bakery", 52.2301, 21.0100});
        db.execSQL("INSERT INTO POINT (name, latitude, longitude) VALUES (?, ?, ?)", new Object[] {"Far Kiosk", 52.2400, 21.0300});
        db.close();

        tap("walk");
        choose(68);
        AlertDialog bases = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = bases.findViewById(R.id.dialog_list);
        // Clicks every row whose label starts with shops, then confirms.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith("shops")) {
                list.performItemClick(null, i, i);
            }
        }
        bases.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String assigned = "walk" + SAMove.getString2(R.string.assigned_bases) + ".sql";
        // The result is written asynchronously. The loop polls up to 200 times, idling the main
        // looper and sleeping between checks, and stops as soon as the route exists; if it never
        // appears, the assertions below fail.
        for (int i = 0; i < 200 && !RouteDatabaseHelper.routeExists(assigned); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        List<String> names = new ArrayList<>();
        for (Point p : RouteDatabaseHelper.getPointsFromRoute(assigned, false)) {
            names.add(p.getName());
        }
        // Only Gate is renamed, as "Gate : Bakery", in the new route, and walk itself keeps its
        // points unchanged.
        assertEquals(List.of("Gate : Bakery", "Fountain", "Bench"), names);
        assertEquals(List.of("Gate", "Fountain", "Bench"), stored());
    }

    @Test
    public void aRoutesPointsAreReorderedSavedAndDeletedInTheEditor() throws Exception {
        openRoutes();
        tap("walk");
        // Opens the route's point editor. The two options after Gate is selected leave Gate after
        // Fountain in the saved route.
        choose(23);
        Screen.settle(activity.getWindow().getDecorView());
        pickPoint("Gate");
        choose(16);
        choose(53);
        assertEquals(List.of("Fountain", "Gate", "Bench"), stored());
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains(SAMove.getString2(R.string.route_saved)));

        // Gate stays selected after its move
        pickPoint("Bench");
        // Deletes both selected points, Gate and Bench, leaving Fountain.
        choose(1);
        confirm();
        assertEquals(List.of("Fountain"), stored());
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.toString(), !texts.contains("Bench") && !texts.contains("Gate"));
    }

    @Test
    public void aRoutesPointsAreNamedAfterTheNearbyOsmPointsOfAChosenCategory() throws Exception {
        // The stub servers are started before the try and stopped in finally, so a failing
        // assertion still shuts them down.
        stubs.StubServers.start().settings().forEach(pl.com.tt.seeingasistantmove.utils.PrefsUtils::putString);
        try {
            openRoutes();
            // Stored after openRoutes and before the option is chosen.
            SAMove.getPreferences().edit().putInt("assign_point_radius", 50).commit();
            tap("walk");
            choose(55);
            AlertDialog categories = (AlertDialog) ShadowDialog.getLatestDialog();
            RecyclerView list = Screen.find(categories.getWindow().getDecorView(), RecyclerView.class);
            String transport = SAMove.getString2(R.string.people_transport);
            // Scrolls to the transport category so its row is laid out. clickText only finds shown
            // views and returns false otherwise, which the assertion reports.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (transport.equals(((adapters.OsmCategoryAdapter) list.getAdapter()).getCategory(i).getName())) {
                    list.scrollToPosition(i);
                }
            }
            Screen.settle(categories.getWindow().getDecorView());
            assertTrue(Screen.texts(activity).toString(), clickText(categories.getWindow().getDecorView(), transport));
            categories.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String done = SAMove.getString2(R.string.created_route_with_adjusted_osm_points);
            // The work ends asynchronously. The loop polls up to 300 times until the done message
            // has been spoken.
            for (int i = 0; i < 300 && !Screen.spoken().contains(done); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            List<String> names = new ArrayList<>();
            for (Point p : RouteDatabaseHelper.getPointsFromRoute("walk( OSM).sql", false)) {
                names.add(p.getName());
            }
            // The new route suffixes Gate with the nearby stub bus stop. The other points and walk
            // itself stay unchanged, and the new route appears in the list.
            assertEquals(List.of("Gate (Bus stop: Market Square)", "Fountain", "Bench"), names);
            assertEquals(List.of("Gate", "Fountain", "Bench"), stored());
            assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).contains("walk( OSM)"));
        } finally {
            stubs.StubServers.stop();
        }
    }

    /**
     * Point names of the walk route database, in stored order.
     */
    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        for (Point p : RouteDatabaseHelper.getPointsFromRoute("walk.sql", false)) {
            names.add(p.getName());
        }
        return names;
    }

    /**
     * Collects the shown point-name labels and clicks the first clickable ancestor of the one
     * whose text matches. It idles the looper after the click, and throws listing the visible
     * texts when no label matches.
     */
    private void pickPoint(String name) {
        Screen.settle(activity.getWindow().getDecorView());
        List<View> rows = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), rows);
        for (View label : rows) {
            if (name.equals(((TextView) label).getText().toString())) {
                View row = label;
                while (!row.isClickable()) {
                    row = (View) row.getParent();
                }
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no point " + name + " in " + Screen.texts(activity));
    }

    /**
     * Depth-first, in child order. It keeps only views that have the point-name id and are shown.
     */
    private static void collect(View view, List<View> found) {
        if (view.getId() == R.id.cell_point_name && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Depth-first. A shown view matches by content description or, for a TextView, by text. The
     * click goes to the view itself or its nearest clickable ancestor, stopping at the root, and
     * only the first match is clicked. Returns false when nothing shown matches.
     */
    private static boolean clickText(View view, String text) {
        if (view.isShown() && (text.contentEquals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
            ShadowLooper.idleMainLooper();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
