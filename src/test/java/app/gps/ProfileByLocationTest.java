/*
 * Robolectric tests of switching profiles by location: activation points are stored under a
 * profile name, walkTo moves the simulated position, and the current_profile preference and spoken
 * text are polled. A profile whose .samdat file exists is loaded when the walker arrives next to
 * its point. A profile whose file is missing has its points removed, and the default profile
 * stays.
 */
package app.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.location.LocationBroadcaster;
import app.storage.ProfilePointHelper;
import app.util3.TileFiles;
import app.tracking2.PointHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class ProfileByLocationTest {

    private static final Point DOOR = named(new Point(52.2300, 21.0100), "Door");

    @Test
    public void walkingUpToTheActivationPointLoadsTheProfile() throws Exception {
        start();
        File profiles = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
        // Copying the default profile under the new name gives the activation point an existing
        // profile to load.
        FileUtils.copyFile(new File(profiles, "default.samdat"), new File(profiles, "Outdoor.samdat"));
        ProfilePointHelper.addActivationPoints("Outdoor", list(DOOR));

        // 0.001° of latitude, roughly 111 m north of DOOR, where the profile is still expected to
        // be the default.
        walkTo(new Point(52.2310, 21.0100));
        pause();
        assertEquals("default", PrefsUtils.getString("current_profile"));
        // 0.00005° north, about 5.6 m from DOOR.
        walkTo(new Point(52.23005, 21.0100));

        await(() -> "Outdoor".equals(PrefsUtils.getString("current_profile")));
        await(() -> Screen.spoken().contains("Profile Outdoor.samdat loaded"));
    }

    @Test
    public void anActivationPointOfAMissingProfileIsRemoved() throws Exception {
        start();
        ProfilePointHelper.addActivationPoints("Gone", list(DOOR));

        walkTo(new Point(52.2310, 21.0100));
        walkTo(DOOR);

        await(() -> ProfilePointHelper.getActivationPoints().isEmpty());
        await(() -> Screen.spoken().contains("Profile Gone no longer exists; its activation points were removed"));
        assertEquals("default", PrefsUtils.getString("current_profile"));
    }

    private static void walkTo(Point p) throws InterruptedException {
        // The broadcast Location carries no coordinates of its own; the position comes from the
        // simulation started just before it.
        PointHelper.startSimulation(named(p, "here"));
        LocationBroadcaster.getInstance().onLocationChanged(new Location("fused"));
        pause();
    }

    private static void start() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Screen.launch();
    }

    private static Point named(Point p, String name) {
        p.setName(name);
        return p;
    }

    private static ArrayList<Point> list(Point p) {
        ArrayList<Point> points = new ArrayList<>();
        points.add(p);
        return points;
    }

    /**
     * Ten rounds of idling with 50 ms sleeps, about half a second, for posted work to run when
     * there is no condition to wait on.
     */
    private static void pause() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Up to 100 rounds of 50 ms, about 5 seconds; the final assert turns a timeout into a failure.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
