/*
 * Drives the trip meter through simulated position fixes and checks the distance it adds up, both
 * in the DISTANCE_TRAVELLED_TODAY preference and in the text on screen. Each fix goes through
 * walkTo, which sets a simulated point and signals a location change. It then lets background work
 * and the main looper run before the next fix.
 */
package app.weldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.location.LocationBroadcaster;
import app.tracking2.PointHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class TripMeterTest {

    @Test
    public void theTripMeterShowsTheDistanceWalked() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Activity activity = Screen.launch().get();
        activity.findViewById(R.id.fragment_main_trip_meter_btn).performClick();
        // Before the meter is started the screen must read 0 m; the assertion message lists every
        // text shown.
        assertTrue(String.valueOf(Screen.texts(activity)), Screen.texts(activity).contains("Distance travelled: 0 m"));
        activity.findViewById(R.id.fragment_travel_meter_button).performClick();

        // three fixes about 111 m apart along a meridian
        walkTo(new Point(52.2300, 21.0100));
        walkTo(new Point(52.2310, 21.0100));
        walkTo(new Point(52.2320, 21.0100));

        float travelled = SAMove.getPreferences().getFloat("DISTANCE_TRAVELLED_TODAY", 0f);
        // 0.001° of latitude is about 111.2 m, so two legs give 222.4 m, with a tolerance of 2 m.
        assertEquals(222.4, travelled, 2);
        assertTrue(String.valueOf(Screen.texts(activity)),
                Screen.texts(activity).contains(String.format("Distance travelled: %.0f m", travelled)));
        assertTrue(Screen.texts(activity).contains(SAMove.getString2(R.string.stop_trip_meter)));

        // four fixes in quick succession, taken in the order they came: 4 x 111 m more
        for (double lat : new double[] {52.2330, 52.2340, 52.2350}) {
            // These three fixes are sent without draining or idling, so background and looper work
            // for them can only run in the walkTo that follows. Taken in order, 52.2320 to 52.2360
            // is 4 × 111.2 = 444.8 m.
            PointHelper.startSimulation(new Point(lat, 21.0100, "here"));
            LocationBroadcaster.getInstance().onLocationChanged(new Location("fused"));
        }
        walkTo(new Point(52.2360, 21.0100));
        assertEquals(travelled + 444.8, SAMove.getPreferences().getFloat("DISTANCE_TRAVELLED_TODAY", 0f), 2);
    }

    private static void walkTo(Point p) throws InterruptedException {
        p.setName("here");
        PointHelper.startSimulation(p);
        // The Location carries no coordinates, so the distance can only come from the point set by
        // startSimulation just before.
        LocationBroadcaster.getInstance().onLocationChanged(new Location("fused"));
        Screen.drainBackground();
        for (int i = 0; i < 10; i++) {
            // Ten passes advance the main looper by 10 s of looper time, while the 50 ms real
            // sleeps give background threads time to post their results.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }
}
