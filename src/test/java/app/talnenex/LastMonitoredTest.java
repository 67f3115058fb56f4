/*
 * Checks that points added to the monitored-points singleton appear by name on the last-monitored
 * list, which is reached through the options menu, the left drawer's points page and that page's
 * last-monitored button. The preferences are written before launch, so the activity starts with
 * the terms accepted and with a simulated position near both points.
 */
package app.talnenex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.MonitoredPoints;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class LastMonitoredTest {

    @Test
    public void lastMonitoredListsTheAnnouncedPoints() throws Exception {
        // commit() writes synchronously, so these values are stored before the activity launches
        // and reads them; the simulated position is within 0.0003 degrees of each point.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true)
                .putBoolean("SIMULATE_MODE", true).putFloat("SIMULATE_LATITUDE", 52.2300f)
                .putFloat("SIMULATE_LONGITUDE", 21.0100f).commit();
        Screen.grantPermissions();
        Activity activity = Screen.launch().get();
        Point crossing = new Point(52.2303, 21.0103);
        crossing.setName("Crossing at Main Street");
        Point shop = new Point(52.2297, 21.0098);
        shop.setName("Corner shop");
        // The points are added after launch, into the same process-wide instance whose contents
        // the last-monitored list is expected to show.
        MonitoredPoints.getInstance().addPoint(crossing);
        MonitoredPoints.getInstance().addPoint(shop);

        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_points, 0);
        // The page opened from the drawer is settled before its last-monitored button is looked
        // up.
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.points_last_monitored_btn).performClick();

        List<String> texts = Screen.texts(activity);
        // The whole list of texts is the failure message, so a miss shows what was on screen.
        assertTrue(texts.toString(), texts.contains("Crossing at Main Street"));
        assertTrue(texts.toString(), texts.contains("Corner shop"));
    }
}
