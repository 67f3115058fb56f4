/*
 * Runs monitoring and exploration against servers from StubServers. Location fixes are fed in
 * through LocationBroadcaster.sendLocation and orientation through the shadow SensorManager. Each
 * test then polls the spoken announcements with await until the expected point is named. The
 * @Before step writes the server settings into preferences and accepts the terms before any test
 * launches the app. Monitored categories are narrowed to food by clearing the category map and
 * adding that one entry.
 */
package exploration;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.content.Intent;
import android.location.Location;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;

import app.location.LocationBroadcaster;
import app.storage.DatabaseHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.MonitoredPoints;
import pl.com.tt.seeingasistantmove.models.osm.MonitorOSMCategory;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class MonitoringJobsTest {

    @Before
    public void pointAtStandIns() throws Exception {
        // Each setting from the started StubServers is stored with PrefsUtils.putString.
        StubServers.start().settings().forEach(PrefsUtils::putString);
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
    }

    @Test
    public void walkPastTwoCafesAnnouncesEachInTurn() throws Exception {
        Screen.launch();
        PrefsUtils.putInt("monitor_distance_radius", 50);
        // Clearing the map and then adding only the food category leaves that as the single
        // monitored category.
        PrefsUtils.clearHashMap("monitor_categories_map");
        MonitorOSMCategory.putToStartMap(R.string.food);

        walkTo(52.2302, 21.0091);
        await(() -> spokenContains("Blue Cup Cafe"));
        // The second fix lies east of the first (longitude 21.0091 to 21.0114), and the next await
        // needs the restaurant to be named in turn.
        walkTo(52.2298, 21.0114);
        await(() -> spokenContains("Old Mill Restaurant"));

        String monitored = "";
        // Null entries show as "null;" rather than breaking the join.
        for (Point p : MonitoredPoints.getInstance().getMonitoredPoints()) monitored += (p == null ? null : p.getName()) + ";";
        assertTrue(monitored, monitored.contains("Blue Cup Cafe") && monitored.contains("Old Mill Restaurant"));
    }

    @Test
    public void monitoringSettingsWithNoCategoryChosenTurnOsmPointsOff() throws Exception {
        Activity activity = Screen.launch().get();
        // With the category map empty, returning to the settings from the long-press dialog must
        // show the OSM-points-disabled notice.
        PrefsUtils.clearHashMap("monitor_categories_map");
        shadowOf(activity).clickMenuItem(R.id.action_more_options);

        activity.findViewById(R.id.secondary_menu_monit_btn).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_longpress_return_to_settings).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).contains(activity.getString(R.string.osm_points_disabled_info)));
    }

    @Test
    public void explorationSpeaksThePointThePhonePointsAt() throws Exception {
        Activity activity = Screen.launch().get();
        PrefsUtils.putInt("monitor_distance_radius", 50);
        PrefsUtils.clearHashMap("monitor_categories_map");
        MonitorOSMCategory.putToStartMap(R.string.food);
        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        activity.findViewById(R.id.secondary_menu_monit_btn).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exploreMonitoringButton).performClick();
        ShadowDialog.getLatestDialog().dismiss();

        walkTo(52.2302, 21.0095);
        // Waits until exploration holds the cafe among its points before the phone is turned.
        await(() -> ExplorationMonitor.Companion.getPoints().stream().anyMatch(p -> String.valueOf(p.getName()).contains("Blue Cup Cafe")));
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Orientation azimuth 270° is west. Only the point in that direction is expected to be
        // spoken, so the restaurant must stay silent.
        SensorEvent west = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[] {270, 0, 0}).setTimestamp(1).build();
        shadowOf(sensors).sendSensorEventToListeners(west);
        await(() -> spokenContains("Blue Cup Cafe"));
        assertTrue(Screen.spoken().toString(), Screen.spoken().stream().noneMatch(s -> s.contains("Old Mill Restaurant")));
    }

    @Test
    public void aSavedPointIsAnnouncedWithItsLabelsApartFromItsName() throws Exception {
        Screen.launch();
        Point door = new Point(52.2304, 21.0091);
        door.setName("Pharmacy door");
        // Stored in privatedb about 22 m north of the fix below, which is 0.0002° of latitude.
        DatabaseHelper.getInstance().insertPoint("privatedb", door);
        walkTo(52.2302, 21.0091);
        await(() -> spokenContains("Pharmacy door"));
        String said = Screen.spoken().stream().filter(s -> s.contains("Pharmacy door")).findFirst().get();
        // the labels before the name; one run into the next word shows as a small letter and a capital
        String labels = said.substring(0, said.indexOf("Pharmacy door") + 1);
        assertTrue(said, labels.contains("Nearest point") && !labels.matches(".*[a-z][A-Z].*"));
    }

    private static boolean spokenContains(String text) {
        return Screen.spoken().stream().anyMatch(s -> s.contains(text));
    }

    private static void walkTo(double lat, double lon) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Accuracy is set to 5 m, and the fix is sent with an empty Intent.
        location.setAccuracy(5);
        LocationBroadcaster.sendLocation(location, new Intent());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper and sleeps 50 ms, for up to 400 passes (about 20 s). It
        // then asserts once more, with the spoken list as the message whatever the condition
        // checks.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(Screen.spoken().toString(), condition.getAsBoolean());
    }
}
