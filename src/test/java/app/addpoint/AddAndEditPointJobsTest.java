/*
 * Drives the add-point and edit-point screens under Robolectric the way a user would, then checks
 * the results in the point databases and in a route file. Each test starts from the same
 * preferences, written in the @Before method, and launches the activity through Screen. The
 * private helpers chain together: openEdit walks the drawer to a points list, clicks a row and
 * calls choose, which opens the options dialog, while type and confirm fill and confirm the input
 * dialog that a field opens. waitFor polls until a view is shown, and save and names write and
 * read the "privatedb" and "favorite" databases directly through DatabaseHelper.
 */
package app.addpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.storage.DatabaseHelper;
import app.storage.RouteDatabaseHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

/**
 * Adding the current point from the start page, and editing a saved point from the saved points
 * list, on a later start at a simulated position.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAndEditPointJobsTest {

    /**
     * Each test assigns this from its launch, and every helper reads it, so it must be set before
     * any helper runs.
     */
    private Activity activity;

    @Before
    public void laterStartAtSimulatedPosition() throws Exception {
        // Writes the accepted-terms flags and a simulated position of 52.23, 21.01. commit writes
        // synchronously, so the values are in place before any test launches the activity.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true)
                .putBoolean("SIMULATE_MODE", true).putFloat("SIMULATE_LATITUDE", 52.2300f)
                .putFloat("SIMULATE_LONGITUDE", 21.0100f).commit();
        Screen.grantPermissions();
    }

    /**
     * Offline, the current point opens without an address (the app's own path when no geocoder
     * can answer); the user names it with "add to saved and quit" ticked (the default), then
     * names a second one with it unticked and adds it to the favourites from the options.
     */
    @Test
    public void currentPointIsSavedToSavedPointsAndFavourites() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app has no connection, so the current point opens
        // without an address.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = Screen.launch().get();

        openCurrentPoint();
        // The latitude is stored as the float 52.23f, whose nearest value is 52.2299995…, so the
        // shown text starts with 52.2299 rather than 52.23. The failure message lists the screen's
        // texts.
        assertTrue(String.valueOf(Screen.texts(activity)),
                ((TextView) activity.findViewById(R.id.save_point_latitude)).getText().toString().startsWith("52.2299"));
        assertEquals("", ((TextView) activity.findViewById(R.id.save_point_name)).getText().toString());
        // The checkbox is left ticked here, so confirming the name alone saves Bench to
        // "privatedb", as the first assertion below checks.
        type(R.id.save_point_name, "Bench");
        Screen.settle(activity.getWindow().getDecorView());

        openCurrentPoint();
        // Opens the name's input dialog directly instead of through type, so its checkbox can be
        // unticked before the name is confirmed.
        activity.findViewById(R.id.save_point_name).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_additional_function_cb)).setChecked(false);
        confirm("Kiosk");
        // With saving unticked, Kiosk goes only where option 14 puts it: the "favorite" database.
        choose(14);

        // names lists the stored names in order, so "[Bench]" also proves that the unticked Kiosk
        // was not added to the saved points.
        assertEquals("[Bench]", names("privatedb"));
        assertEquals("[Kiosk]", names("favorite"));
        assertTrue(String.valueOf(Screen.spoken()), Screen.spoken().contains(activity.getString(R.string.msg_point_added_to_saved)));
        assertTrue(String.valueOf(Screen.spoken()), Screen.spoken().contains(activity.getString(R.string.msg_point_added_to_favorite)));
    }

    /** Saved points → select the second point → options → edit; new name and longitude saved back. */
    @Test
    public void editedPointIsSavedBack() throws Exception {
        activity = Screen.launch().get();
        // Both points are written straight into the database before the list is opened, so the
        // list shows them when openEdit walks to it.
        save("privatedb", "Bench", 52.2302, 21.0102);
        save("privatedb", "Kiosk", 52.2304, 21.0104);
        openEdit("Kiosk");

        type(R.id.edit_point_name, "Newsagent");
        // 150 lies inside the longitude range of -180 to 180 and is accepted, unlike the latitude
        // of 95 in the next test.
        type(R.id.edit_point_longitude, "150");
        activity.findViewById(R.id.save_and_back).performClick();
        Screen.settle(activity.getWindow().getDecorView());

        // The edited point keeps its place: Bench is still first, the renamed point is second, and
        // index 1 carries the new longitude.
        assertEquals("[Bench, Newsagent]", names("privatedb"));
        assertEquals(150.0, DatabaseHelper.getInstance().getAllPoints("privatedb").get(1).getLongitude(), 1e-9);
    }

    /** A latitude out of range and an empty name are refused with a message; the fields keep their values. */
    @Test
    public void outOfRangeLatitudeAndEmptyNameAreRefused() throws Exception {
        activity = Screen.launch().get();
        save("privatedb", "Bench", 52.2302, 21.0102);
        save("privatedb", "Kiosk", 52.2304, 21.0104);
        openEdit("Kiosk");

        // 95 exceeds the latitude limit of 90, so it is refused with a toast that starts with the
        // invalid_value text.
        type(R.id.edit_point_latitude, "95");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                .startsWith(activity.getString(R.string.invalid_value)));
        // The refused input dialog stays open, so it is dismissed before the name field opens its
        // own.
        ShadowDialog.getLatestDialog().dismiss();
        type(R.id.edit_point_name, "");
        assertEquals(activity.getString(R.string.field_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        // Both refusals leave the fields as they were opened, with the stored 52.2304 shown as
        // written.
        assertEquals("52.2304", ((TextView) activity.findViewById(R.id.edit_point_latitude)).getText().toString());
        assertEquals("Kiosk", ((TextView) activity.findViewById(R.id.edit_point_name)).getText().toString());
    }

    /** Points → Routes → a route's points → select one → options → edit; the new name and latitude go into the route file. */
    @Test
    public void editedRoutePointIsSavedBackIntoTheRoute() throws Exception {
        // A first launch is taken through to destroy before the route file is written; the second
        // launch below then finds the file in route_import.
        Screen.launch().pause().stop().destroy();
        // Writes a two-point GPX track into the route_import folder: Gate at 52.2300 and Fountain
        // at 52.2310.
        org.apache.commons.io.FileUtils.writeStringToFile(new java.io.File(app.util3.TileFiles.getExternalFile(
                "Seeing Assistant Move/route_import"), "walk.gpx"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
                + "<trk><name>walk</name><trkseg>\n"
                + "<trkpt lat=\"52.2300\" lon=\"21.0100\"><name>Gate</name></trkpt>\n"
                + "<trkpt lat=\"52.2310\" lon=\"21.0100\"><name>Fountain</name></trkpt>\n"
                + "</trkseg></trk></gpx>\n", java.nio.charset.StandardCharsets.UTF_8);
        // Created before the launch whose route import it waits for; await blocks until that
        // import ends.
        Screen.ImportEnd imported = new Screen.ImportEnd();
        activity = Screen.launch().get();
        imported.await();
        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.points_route_lists_btn).performClick();
        RecyclerView routes = waitFor(R.id.route_list_recyclerview);
        routes.getChildAt(0).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        // Option 23 on the chosen route leads to its points list, which is awaited next.
        choose(23);
        RecyclerView list = waitFor(R.id.fragment_child_points_recycler_view);
        // Row 1 holds the track's second point, so the list keeps the order of the GPX file.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Fountain", ((TextView) row.findViewById(R.id.cell_point_name)).getText().toString());
        row.performClick();
        choose(99);
        waitFor(R.id.edit_point_name);

        type(R.id.edit_point_name, "Pond");
        type(R.id.edit_point_latitude, "52.25");
        activity.findViewById(R.id.save_and_back).performClick();
        Screen.settle(activity.getWindow().getDecorView());

        // The route is stored as walk.sql, after the track's name. Only the second point takes the
        // new name and latitude; the first stays Gate.
        List<Point> stored = RouteDatabaseHelper.getPointsFromRoute("walk.sql", false);
        assertEquals("Gate", stored.get(0).getName());
        assertEquals("Pond", stored.get(1).getName());
        assertEquals(52.25, stored.get(1).getLatitude(), 1e-9);
    }

    /**
     * Opens the current point from the start page's button and waits until its name field is
     * shown.
     */
    private void openCurrentPoint() throws Exception {
        activity.findViewById(R.id.main_current_points_btn).performClick();
        waitFor(R.id.save_point_name);
    }

    /**
     * Goes drawer → Points → saved points and clicks the first row whose name equals the given
     * one; no row is clicked if none matches. It then picks option 19 and waits for the edit
     * screen's name field.
     */
    private void openEdit(String name) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.points_saved_points_btn).performClick();
        RecyclerView list = waitFor(R.id.fragment_child_points_recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cell_point_name);
            if (row.getText().toString().equals(name)) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                break;
            }
        }
        choose(19);
        waitFor(R.id.edit_point_name);
    }

    /** Clicks a field, writes the text into its input dialog and confirms. */
    private void type(int field, String text) {
        activity.findViewById(field).performClick();
        confirm(text);
    }

    /** Writes the text into the input dialog on top and confirms. */
    private void confirm(String text) {
        // Works on the most recently shown dialog. idleMainLooper then runs the tasks that the OK
        // click posted on the main thread.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_editText)).setText(text);
        dialog.findViewById(R.id.dialog_input_ok_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the screen's options dialog and picks the option with this id. */
    private void choose(int optionId) {
        // The actions menu item opens the options dialog. Its list is found inside the dialog's
        // window, and each entry is matched by adapter item id, not by position.
        shadowOf(activity).clickMenuItem(R.id.action_actions);
        ListView options = Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (options.getAdapter().getItemId(i) == optionId) {
                options.performItemClick(null, i, optionId);
                Screen.settle(activity.getWindow().getDecorView());
                return;
            }
        }
        // An id with no matching entry fails the test at once, rather than leaving a later wait to
        // time out.
        throw new AssertionError("no option " + optionId);
    }

    @SuppressWarnings("unchecked")
    private <V extends android.view.View> V waitFor(int id) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds in all, settling the views
        // before each look and once more before returning.
        for (int i = 0; i < 100; i++) {
            Screen.settle(activity.getWindow().getDecorView());
            // findViewById returns the first view with the id, and for the points list that view
            // can be hidden or empty. shownList instead searches for a list that is shown and has
            // items.
            V view = id == R.id.fragment_child_points_recycler_view
                    ? (V) shownList(activity.getWindow().getDecorView()) : activity.findViewById(id);
            if (view != null && view.isShown()) {
                Screen.settle(activity.getWindow().getDecorView());
                return view;
            }
            Thread.sleep(50);
        }
        // The failure names the id's resource entry and lists the screen's texts.
        throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id) + " " + Screen.texts(activity));
    }


    /**
     * Depth-first search that returns the first shown points list with a non-null adapter holding
     * at least one item, or null if there is none.
     */
    private static RecyclerView shownList(android.view.View view) {
        if (view.getId() == R.id.fragment_child_points_recycler_view && view.isShown()
                && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Writes a named point straight into the given database, without going through the screens.
     */
    private static void save(String database, String name, double latitude, double longitude) {
        Point point = new Point(latitude, longitude);
        point.setName(name);
        DatabaseHelper.getInstance().insertPoint(database, point);
    }

    /**
     * Returns the database's point names in stored order as a list's text, such as "[Bench,
     * Newsagent]"; an empty database gives "[]".
     */
    private static String names(String database) {
        List<String> names = new ArrayList<>();
        for (Point point : DatabaseHelper.getInstance().getAllPoints(database)) {
            names.add(point.getName());
        }
        return names.toString();
    }
}
