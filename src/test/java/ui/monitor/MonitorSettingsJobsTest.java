/*
 * Checks two Settings sub-screens reached from the drawer. On the monitor screen, a picked point
 * radius is stored and shown under its own label without changing the other radius; the OSM points
 * screen is checked the same way for its distance, and for removing saved tiles. The helpers
 * settle, tap, text and pick all act on the activity field, which each test sets when it launches.
 * pick finds the list in the newest dialog by a depth-first search and clicks one row.
 */
package ui.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.osm2.TileDownloader;
import app.util3.TileFiles;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class MonitorSettingsJobsTest {

    /**
     * Set by each test's launch and used by every helper.
     */
    private Activity activity;

    @Test
    public void pickedRadiiAreStoredAndShownUnderTheirOwnLabels() throws Exception {
        // Both flags are stored synchronously before launch, along with the granted permissions.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        activity = Screen.launch().get();
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        settle();

        tap(R.id.settings_monit_btn);
        // Captured before the change so the test can show that picking the point radius leaves
        // this other label as it was.
        String radius = text(R.id.settings_monitor_radius_value);
        tap(R.id.settings_monitor_point_radius);
        String picked = pick(2);
        // The stored value must be entry 2 of the monitor_point_radius_metric array. The 10 is
        // only getInt's default when nothing is stored.
        assertEquals(activity.getResources().getIntArray(R.array.monitor_point_radius_metric)[2], PrefsUtils.getInt("monitor_point_radius", 10));
        // The test leaves the screen and reopens it, so the labels are read again rather than left
        // from the pick.
        activity.onBackPressed();
        settle();
        tap(R.id.settings_monit_btn);
        assertEquals(picked, text(R.id.settings_monitor_point_radius_value));
        assertEquals(radius, text(R.id.settings_monitor_radius_value));
        activity.onBackPressed();
        settle();

        tap(R.id.settings_osm_points_btn);
        tap(R.id.settings_osm_distance);
        picked = pick(2);
        activity.onBackPressed();
        settle();
        tap(R.id.settings_osm_points_btn);
        assertEquals(picked, text(R.id.settings_osm_distance_value));
    }

    @Test
    public void removingTheSavedTilesSpeaksThePointsTheyHeld() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        // Each stub-server setting is copied into preferences as a string before launch, so the
        // app uses the stubs.
        StubServers.start().settings().forEach(PrefsUtils::putString);
        activity = Screen.launch().get();
        // Fetches one tile into storage, so the removal dialog has exactly one tile to count.
        new TileDownloader(new OkHttpClient()).getTileFeatures(9148, 5394, 14);
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        settle();
        tap(R.id.settings_osm_points_btn);
        tap(R.id.settings_clear_osm_cache);
        // Counted from the same storage after the dialog opens, so the expected prompt and spoken
        // text use the same number.
        String points = String.valueOf(TileFiles.INSTANCE.countPoints());
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).contains("Remove 1 saved map tiles, which contain " + points + " points?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains("Removed " + points + " points"));
    }

    private void settle() {
        Screen.settle(activity.getWindow().getDecorView());
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The label comes from the adapter's item at that index. The row view is built with getView
     * instead of read from the list's children, so rows that are not laid out can still be
     * clicked. The index is passed as both position and id.
     */
    private String pick(int index) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String label = String.valueOf(list.getAdapter().getItem(index));
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        settle();
        return label;
    }

    /**
     * Depth-first, in child order. It returns the first ListView found, or null if the tree has
     * none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
