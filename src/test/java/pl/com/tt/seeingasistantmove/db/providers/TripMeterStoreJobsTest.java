/*
 * Walks the trip meter over three simulated fixes, then reads today's TRIP_METER row straight from
 * the content provider. It checks that there is exactly one row and that its distance equals the
 * DISTANCE_TRAVELLED_TODAY preference.
 */
package pl.com.tt.seeingasistantmove.db.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.location.LocationBroadcaster;
import app.model.DailyStat;
import app.provider.AppContract;
import app.tracking2.PointHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

/**
 * The general provider answering its helper: the trip meter keeps one TRIP_METER row a day
 * (WeldeTorHelper queries the day, inserts it once, then updates it).
 */
@RunWith(RobolectricTestRunner.class)
public class TripMeterStoreJobsTest {

    @Test
    public void theTripMeterKeepsOneRowForTheDayWithTheDistanceWalked() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Activity activity = Screen.launch().get();
        activity.findViewById(R.id.fragment_main_trip_meter_btn).performClick();
        // The trip meter page is settled before its start button is looked up and pressed.
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.fragment_travel_meter_button).performClick();

        walkTo(new Point(52.2300, 21.0100));
        walkTo(new Point(52.2310, 21.0100));
        walkTo(new Point(52.2320, 21.0100));

        // The day key is today's date as yyyy-MM-dd with Locale.US, so the digits don't follow the
        // device locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        try (Cursor day = activity.getContentResolver().query(AppContract.WeldeTor.contentUri, DailyStat.columns,
                "DAY=?", new String[] {today}, null)) {
            // Three fixes must leave a single row, so the second and third fixes updated the day's
            // row rather than adding new ones.
            assertEquals(1, day.getCount());
            day.moveToFirst();
            // the row holds the distance the trip meter shows (two legs of about 111 m or more)
            double stored = day.getDouble(day.getColumnIndexOrThrow("DISTANCE_PASSED"));
            // The stored double and the float preference may differ by at most 0.01.
            assertEquals(SAMove.getPreferences().getFloat("DISTANCE_TRAVELLED_TODAY", 0f), stored, 0.01);
            // Two legs of 0.001° latitude, about 111.2 m each, give 222.4 m, which is above 220.
            assertTrue(String.valueOf(stored), stored > 220);
        }
    }

    private static void walkTo(Point p) throws InterruptedException {
        p.setName("here");
        PointHelper.startSimulation(p);
        // The Location carries no coordinates; the distance rests on the point set by
        // startSimulation just before.
        LocationBroadcaster.getInstance().onLocationChanged(new Location("fused"));
        Screen.drainBackground();
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }
}
