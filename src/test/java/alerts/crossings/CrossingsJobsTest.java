/*
 * Robolectric tests of crossing descriptions, run against local stub servers whose settings are
 * written into preferences before each test. Each test feeds synthetic fused locations through
 * LocationBroadcaster, then repeatedly idles the main looper and sleeps so background work can
 * finish. It polls the speech captured by Screen until the expected text appears or a loop cap is
 * reached. The first two tests go through the launched activity; the third calls
 * DescriptionOfCrossings directly and counts its end callbacks.
 */
package alerts.crossings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.location.LocationBroadcaster;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.models.osm.MonitorOSMCategory;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class CrossingsJobsTest {

    @Before
    public void pointAtStandIns() throws Exception {
        // Writes the stub addresses into preferences before any launch, so the app reads them from
        // the start.
        StubServers.start().settings().forEach(PrefsUtils::putString);
        // commit, not apply, writes the acceptance flags synchronously before the activity
        // launches.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
    }

    @Test
    public void walkingEastToTheCrossingDescribesItsStreets() throws Exception {
        Activity activity = Screen.launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        activity.findViewById(R.id.secondary_menu_doc_btn).performClick();
        // The menu click must have turned the feature on, or no description could follow.
        assertTrue(PrefsUtils.getBoolean("DOC_ENABLED", false));

        // Two eastward fixes about 27 m apart, since 0.0004 degrees of longitude at this latitude
        // is about 27 m.
        walkTo(52.2300, 21.0091);
        walkTo(52.2300, 21.0095);
        for (int i = 0; i < 120 && !spokenDescription(); i++) {
            // Alternates between two points about 3.4 m apart so that consecutive fixes differ.
            // Each round waits about 0.5 s, for at most 120 rounds.
            walkTo(52.2300, i % 2 == 0 ? 21.0099 : 21.00995);
            for (int j = 0; j < 10; j++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        }
        assertTrue(Screen.spoken().toString(), spokenDescription());
    }

    @Test
    public void monitoringWithDirectionsGivesEachStreetOfTheCrossingItsDirections() throws Exception {
        Screen.launch();
        // A 50 m radius with crossing as the only monitored category, so no other category's
        // announcement competes with it.
        PrefsUtils.putInt("monitor_distance_radius", 50);
        PrefsUtils.clearHashMap("monitor_categories_map");
        MonitorOSMCategory.putToStartMap(R.string.crossing);
        PrefsUtils.putBoolean("DOC_SHOW_DIRECTIONS_MONITOR", true);

        walkTo(52.2301, 21.0101);
        // At most 400 polls of 50 ms, which is about 20 s.
        for (int i = 0; i < 400 && Screen.spoken().stream().noneMatch(s -> s.contains("Market Street")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The pattern requires this order: the intersection heading, then Church Street with its
        // directions, then Market Street with its directions, allowing extra spaces between the
        // words.
        assertTrue(Screen.spoken().toString(), Screen.spoken().stream().anyMatch(s -> s.matches(".*OpenStreetMap Intersection.*Church Street +north +and +south.*Market Street +east +and +west.*")));
    }

    /** A check signals its end once, when its tiles are in, so that the next fix waits for it. */
    @Test
    public void aCrossingCheckSignalsItsEndOnceItsTilesAreIn() throws Exception {
        PrefsUtils.putBoolean("DOC_ENABLED", true);
        AtomicInteger ends = new AtomicInteger();
        // The bearing is 90 degrees. The lambda returns Unit.INSTANCE because a Kotlin () -> Unit
        // is a Function0 returning Unit when called from Java.
        DescriptionOfCrossings.INSTANCE.checkCrossing(52.2300, 21.0095, true, 90.0, () -> {
            ends.incrementAndGet();
            return Unit.INSTANCE;
        });
        // Keeps polling for at least 60 rounds (about 3 s) even after the first end, so a second
        // signal would be counted. It gives up after 660 rounds (about 33 s).
        for (int i = 0; i < 660 && (ends.get() == 0 || i < 60); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, ends.get());
    }

    private static boolean spokenDescription() {
        return Screen.spoken().stream().anyMatch(s -> s.contains("Intersection") && s.contains("Church Street") && s.contains("Market Street"));
    }

    private static void walkTo(double lat, double lon) {
        // Advances the looper clock two seconds first, so each fix arrives two simulated seconds
        // after the work queued before it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        // Bearing 90 is due east, matching the walk's increasing longitude.
        location.setBearing(90);
        LocationBroadcaster.sendLocation(location, new Intent());
    }

}
