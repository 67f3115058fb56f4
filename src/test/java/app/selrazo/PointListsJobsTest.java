/*
 * Drives the saved points, favourites and neighbourhood lists by clicking menu items, rows and
 * entries of the options dialog. It then reads the rows, the preferences, the spoken texts and the
 * intents the activity started. Before each test the app starts in simulate mode at 52.2300,
 * 21.0100, and Kiosk, Bench and Far cafe are saved to privatedb while Home and Garden go to
 * favorite. The lists fill asynchronously, so openFromPointsPage and waitForList poll for a shown,
 * non-empty points RecyclerView. rows and select settle the window before reading adapter
 * positions, and choose picks options by their numeric adapter id, not by position.
 */
package app.selrazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.storage.DatabaseHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

/**
 * The saved points, favourites and neighbourhood lists with their options dialogs, on a later
 * start at a simulated position, with two private points, one favourite and one far point.
 */
@RunWith(RobolectricTestRunner.class)
public class PointListsJobsTest {

    /**
     * Set once per test in laterStartWithPoints; every helper reads its window and menus.
     */
    private Activity activity;

    @Before
    public void laterStartWithPoints() throws Exception {
        // Simulate mode fixes the position used by the neighbourhood list, so distances to the
        // saved points come from these coordinates.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true)
                .putBoolean("SIMULATE_MODE", true).putFloat("SIMULATE_LATITUDE", 52.2300f)
                .putFloat("SIMULATE_LONGITUDE", 21.0100f).commit();
        Screen.grantPermissions();
        activity = Screen.launch().get();
        // The points are saved after launch and before any list is opened.
        save("privatedb", "Kiosk", 52.2304, 21.0104);
        save("privatedb", "Bench", 52.2302, 21.0102);
        save("privatedb", "Far cafe", 52.3000, 21.1000);
        save("favorite", "Home", 52.2310, 21.0110);
        save("favorite", "Garden", 52.2320, 21.0120);
    }

    /** Points page → saved points: its own points only; options → sort by name. */
    @Test
    public void savedPointsListAndSortByName() throws Exception {
        RecyclerView list = openFromPointsPage(R.id.points_saved_points_btn);
        // Home is stored in favorite, so its absence shows this list reads privatedb only.
        assertFalse(rows(list).contains("Home"));

        choose(30);

        // Alphabetical, whereas the points were inserted as Kiosk, Bench, Far cafe.
        assertEquals("[Bench, Far cafe, Kiosk]", rows(list).toString());
        // The chosen sort is stored as 1 under SAVED_POINTS, read here with 0 as the fallback.
        assertEquals(1, PrefsUtils.getInt("SAVED_POINTS", 0));
    }

    /** Points page → favourites: the favourite points, sorted by name under the favourites' own key. */
    @Test
    public void favouritesListAndSortByName() throws Exception {
        RecyclerView list = openFromPointsPage(R.id.points_favorite_points_btn);
        assertTrue(Screen.texts(activity).contains(activity.getString(R.string.button_favorites)));

        choose(30);

        assertEquals("[Garden, Home]", rows(list).toString());
        // The favourites list stores its sort under FAVOURITE_POINTS and leaves SAVED_POINTS at
        // its fallback of 0.
        assertEquals(1, PrefsUtils.getInt("FAVOURITE_POINTS", 0));
        assertEquals(0, PrefsUtils.getInt("SAVED_POINTS", 0));
    }

    /** Start page → neighbourhood: the private and favourite points within the radius, not the far one. */
    @Test
    public void neighbourhoodListsPointsWithinRadius() throws Exception {
        // The more-options menu is opened before the neighbourhood button is clicked.
        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        activity.findViewById(R.id.main_neighborhood_btn).performClick();
        RecyclerView list = waitForList();

        // Ordered by distance from 52.2300, 21.0100: Bench and Kiosk are 0.0002 and 0.0004 degrees
        // off in each axis, Home and Garden 0.001 and 0.002, and Far cafe, off by 0.07 and 0.09,
        // which is about 10 km, is left out.
        assertEquals("[Bench, Kiosk, Home, Garden]", rows(list).toString());
    }

    /** Two selected points → options → delete → yes: both leave the database and the list. */
    @Test
    public void selectedPointsAreDeletedAfterConfirm() throws Exception {
        RecyclerView list = openFromPointsPage(R.id.points_saved_points_btn);
        select(list, "Bench");
        select(list, "Kiosk");

        choose(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle(activity.getWindow().getDecorView());

        // Both the database and the shown list must have lost Bench and Kiosk.
        assertEquals("[Far cafe]", names("privatedb"));
        assertEquals("[Far cafe]", rows(list).toString());
    }

    /** Track with nothing selected tells the user to select a point. */
    @Test
    public void trackWithoutSelectionAsksForAPoint() throws Exception {
        openFromPointsPage(R.id.points_saved_points_btn);

        // Clicked with no row selected, which must speak the message asking for at least one
        // point.
        activity.findViewById(R.id.secondary_menu_first_additional_btn).performClick();

        assertTrue(String.valueOf(Screen.spoken()),
                Screen.spoken().contains(activity.getString(R.string.you_need_to_select_at_least_one_point)));
    }

    /** One selected point → details, then its link by e-mail; two selected → shared as a GPX file. */
    @Test
    public void pointDetailsEmailAndShare() throws Exception {
        RecyclerView list = openFromPointsPage(R.id.points_saved_points_btn);
        select(list, "Bench");

        choose(72);
        List<String> details = Screen.texts(activity);
        // The latitude is expected as the stored value 52.2302, filled into latitude_s.
        assertTrue(details.toString(), details.contains(activity.getString(R.string.name_s, "Bench"))
                && details.contains(activity.getString(R.string.latitude_s, "52.2302")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        // The details dialog was closed with its neutral button above, so this option opens a new
        // dialog.
        choose(47);
        // The started intent carries the link intent under EXTRA_INTENT, as Intent.createChooser
        // builds it; its text puts latitude, then longitude, into the q parameter.
        Intent link = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://maps.google.com/maps?q=52.2302,21.0102", link.getStringExtra(Intent.EXTRA_TEXT));

        // Kiosk is added to Bench, so two points are selected for the share.
        select(list, "Kiosk");
        Screen.installMailApp();
        choose(24);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        Uri gpx = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(gpx)) {
            String content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The shared file must hold both selected points and not the unselected Far cafe.
            assertTrue(content, content.contains("Bench") && content.contains("Kiosk") && !content.contains("Far cafe"));
        }
    }

    /** Two selected → options → change order: the first option dragged below the second is saved and offered so. */
    @Test
    public void reorderedPointOptionsAreSavedAndShown() throws Exception {
        RecyclerView list = openFromPointsPage(R.id.points_saved_points_btn);
        select(list, "Bench");
        select(list, "Kiosk");
        // The option ids are read with the same two points selected as after the reorder, so the
        // two lists are comparable; the dialog is dismissed because optionIds leaves it open.
        List<Long> before = optionIds();
        ShadowDialog.getLatestDialog().dismiss();

        choose(94);
        RecyclerView rows = activity.findViewById(R.id.order_options_list);
        // Moving row 0 below row 1 swaps the first two options, which both the saved ids and the
        // shown ids are then checked for.
        drag(rows, 0, 1);
        activity.findViewById(R.id.order_options_ok_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());

        // The saved order is decoded from JSON to ids; its first two entries must be the original
        // first two, swapped.
        List<Integer> saved = OptionsGroups.INSTANCE.jsonToIds(PrefsUtils.getString("SAVED_POINTS_MULTI_ORDER"));
        assertEquals(before.get(1).intValue(), saved.get(0).intValue());
        assertEquals(before.get(0).intValue(), saved.get(1).intValue());
        // The list is looked up and selected again before the options are read a second time.
        list = waitForList();
        select(list, "Bench");
        select(list, "Kiosk");
        List<Long> after = optionIds();
        assertEquals(before.get(1), after.get(0));
        assertEquals(before.get(0), after.get(1));
    }

    /** The ids of the options dialog's entries, in order (the dialog stays open). */
    private List<Long> optionIds() {
        // Opens the options dialog from the toolbar action and reads its ids without clicking; the
        // caller dismisses it.
        shadowOf(activity).clickMenuItem(R.id.action_actions);
        ListView options = Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            ids.add(options.getAdapter().getItemId(i));
        }
        return ids;
    }

    /** Long-presses row from and drags it down past row to, as a finger does. */
    private void drag(RecyclerView rows, int from, int to) {
        // Settles first so the view holders for both positions exist and have their layout.
        Screen.settle(activity.getWindow().getDecorView());
        View start = rows.findViewHolderForAdapterPosition(from).itemView;
        View target = rows.findViewHolderForAdapterPosition(to).itemView;
        float x = start.getWidth() / 2f;
        float y = start.getTop() + start.getHeight() / 2f;
        // The drag ends 90 percent of the way down the target row; with rows 100 px high at tops 0
        // and 100, y is 50 and end is 190.
        float end = target.getTop() + target.getHeight() * 0.9f;
        // Every event shares this down time as the start of one gesture.
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idles past the long-press timeout plus 100 ms so the held touch counts as a long press
        // before any movement.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // Ten moves in equal steps, each followed by 20 ms of idling; in the example above each
        // step is 14 px.
        for (int i = 1; i <= 10; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                    y + (end - y) * i / 10, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0));
        Screen.settle(activity.getWindow().getDecorView());
    }

    private RecyclerView openFromPointsPage(int button) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(button).performClick();
        return waitForList();
    }

    private RecyclerView waitForList() throws InterruptedException {
        // Up to 100 tries, 50 ms apart, which is about 5 seconds, settling the window each time;
        // the list found is settled once more so its rows are bound before it is returned.
        for (int i = 0; i < 100; i++) {
            Screen.settle(activity.getWindow().getDecorView());
            RecyclerView list = shownList(activity.getWindow().getDecorView());
            if (list != null) {
                Screen.settle(activity.getWindow().getDecorView());
                return list;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no list: " + Screen.texts(activity));
    }


    private static RecyclerView shownList(android.view.View view) {
        // Searches the views depth-first for the points RecyclerView that is shown and has at
        // least one item; a hidden or empty list counts as not found, so waitForList times out on
        // an empty list.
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

    private List<String> rows(RecyclerView list) {
        // Reads every adapter position through findViewHolderForAdapterPosition, which returns a
        // holder only for rows that are laid out, so every row must be on screen.
        Screen.settle(activity.getWindow().getDecorView());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cell_point_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    private void select(RecyclerView list, String name) {
        List<String> rows = rows(list);
        // Clicks the row found by the position of its name in the current rows.
        list.findViewHolderForAdapterPosition(rows.indexOf(name)).itemView.performClick();
    }

    /** Opens the list's options dialog and picks the option with this id. */
    private void choose(int optionId) {
        // Matches the adapter item id rather than the position, and passes a null view, so only
        // the position and id reach the click handler.
        shadowOf(activity).clickMenuItem(R.id.action_actions);
        ListView options = Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (options.getAdapter().getItemId(i) == optionId) {
                options.performItemClick(null, i, optionId);
                Screen.settle(activity.getWindow().getDecorView());
                return;
            }
        }
        throw new AssertionError("no option " + optionId);
    }

    private static void save(String database, String name, double latitude, double longitude) {
        Point point = new Point(latitude, longitude);
        point.setName(name);
        // The insert result is not checked; these tests pass only privatedb or favorite as the
        // database.
        DatabaseHelper.getInstance().insertPoint(database, point);
    }

    private static String names(String database) {
        List<String> names = new ArrayList<>();
        // The names of all points in the database as a list string, such as [Far cafe] after the
        // delete test.
        for (Point point : DatabaseHelper.getInstance().getAllPoints(database)) {
            names.add(point.getName());
        }
        return names.toString();
    }
}
