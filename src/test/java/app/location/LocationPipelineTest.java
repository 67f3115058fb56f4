/*
 * Robolectric test of filtering location fixes. Fixes are sent straight to LocationBroadcaster,
 * and the last known position and accuracy kept in preferences show which fixes were taken. A fix
 * with 5 m accuracy is stored; a 150 m fix that follows it right away leaves both values
 * unchanged.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class LocationPipelineTest {

    @Test
    public void aPoorFixSoonAfterAGoodOneIsDropped() throws Exception {
        start();
        Point a = new Point(52.2300, 21.0100);
        LocationBroadcaster.sendLocation(fix(a, 5), new Intent());
        // Waits for the good fix to be stored before the poor one is sent, so the second check
        // compares against it.
        await(() -> near(PrefsUtils.getLastKnownPosition(), a) && PrefsUtils.getFloat("last_known_accuracy", 0) == 5f);

        LocationBroadcaster.sendLocation(fix(new Point(52.2310, 21.0110), 150), new Intent());
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(near(PrefsUtils.getLastKnownPosition(), a));
        assertEquals(5f, PrefsUtils.getFloat("last_known_accuracy", 0), 0.01);
    }

    private static void start() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Screen.launch();
    }

    private static Location fix(Point p, float accuracy) {
        Location location = new Location("fused");
        location.setLatitude(p.getLatitude());
        location.setLongitude(p.getLongitude());
        location.setAccuracy(accuracy);
        return location;
    }

    private static boolean near(Point p, Point q) {
        // Both coordinates must be within 1e-5 degrees, about a metre; a null stored position
        // counts as not near.
        return p != null && Math.abs(p.getLatitude() - q.getLatitude()) < 1e-5 && Math.abs(p.getLongitude() - q.getLongitude()) < 1e-5;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle after the loop, so work posted during the last round has run before the
        // final check.
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }
}
