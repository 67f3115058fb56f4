/*
 * Drives a launched activity to the drawer's OSM page and clicks the Food row there. It then
 * checks that the click stores exactly one entry in the monitor category map. Finally it posts a
 * position and waits for speech naming Blue Cup Cafe. Stub settings and consent flags are written
 * before launch; the radius and map are set afterwards.
 */
package app.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.location.LocationBroadcaster;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class OsmChooserJobsTest {

    @Test
    public void categoryChosenOnTheOsmPageIsStoredAndMonitored() throws Exception {
        // Copies each stub-server setting into preferences before the activity is launched and
        // starts reading them.
        StubServers.start().settings().forEach(PrefsUtils::putString);
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Activity activity = Screen.launch().get();
        PrefsUtils.putInt("monitor_distance_radius", 50);
        // Emptied after launch so the size-one check below counts only the row clicked in this
        // test.
        PrefsUtils.clearHashMap("monitor_categories_map");

        // The overflow item is clicked first; the drawer entry is then fired straight through its
        // menu rather than by opening the drawer.
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.action_more_options);
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_osm, 0);
        Screen.settle(activity.getWindow().getDecorView());
        // rowWithText scrolls the recycler until a row carrying the localized Food label shows, so
        // the test does not depend on the row's position.
        View food = rowWithText(activity.findViewById(R.id.nearest_osm_categories_recyclerview), activity.getString(R.string.food));
        food.performClick();
        Screen.settle(activity.getWindow().getDecorView());

        // The message prints the whole map when the count is anything other than one.
        assertTrue(PrefsUtils.loadHashMap("monitor_categories_map").toString(), PrefsUtils.loadHashMap("monitor_categories_map").size() == 1);
        walkTo(52.2302, 21.0091);
        await(() -> Screen.spoken().stream().anyMatch(s -> s.contains("Blue Cup Cafe")));
    }

    /** The row of the list whose texts include text; the list is scrolled until it shows. */
    private static View rowWithText(ViewGroup list, String text) {
        for (int scroll = 0; scroll < 10; scroll++) {
            for (int i = 0; i < list.getChildCount(); i++)
                if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
            ((androidx.recyclerview.widget.RecyclerView) list).scrollBy(0, list.getHeight() / 2 + 1);
            Screen.settle(list.getRootView());
        }
        throw new AssertionError(text + " not in the list");
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search that matches a TextView's whole text exactly, not a substring.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Builds a fused location with 5 m accuracy and hands it straight to the broadcaster.
     */
    private static void walkTo(double lat, double lon) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        LocationBroadcaster.sendLocation(location, new Intent());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times, idling the main looper and sleeping 50 ms each round, so the wait
        // is capped near 20 seconds; the final assert prints everything spoken if the condition
        // never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(Screen.spoken().toString(), condition.getAsBoolean());
    }
}
