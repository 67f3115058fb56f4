/*
 * Launches the app and takes the GpsService start request it made, then runs that service by hand,
 * because Robolectric only records service starts. The started service must be in the foreground
 * with a notification on channel "sam_01". That channel must be registered with the
 * NotificationManager, and tapping the notification must open MainActivity. Stopping location
 * updates then makes the app request the stop action, and delivering it to the same service must
 * make it stop itself.
 */
package pl.com.tt.seeingasistantmove.logic.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.location.GpsLocationManager;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class GpsServiceTest {

    @Test
    public void startShowsTheNotificationOnSam01AndStopEndsTheService() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Screen.launch();
        Application app = RuntimeEnvironment.getApplication();

        // the start asked for GpsService; the host runs it
        Intent start = nextStartOf(app, "pl.com.tt.seeingassistantmove.start.gps");
        // Start id 1 goes to the first command. The stop below uses 2 on the same instance.
        ServiceController<GpsService> service = Robolectric.buildService(GpsService.class, start).create().startCommand(0, 1);

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("sam_01", notification.getChannelId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("sam_01", manager.getNotificationChannel("sam_01").getId());
        // The PendingIntent's saved intent is what a tap on the notification would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        GpsLocationManager.getInstance().stopLocationUpdates();
        Intent stop = nextStartOf(app, "pl.com.tt.seeingassistantmove.stop.gps");
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * Each getNextStartedService call removes an entry from the recorded queue. Starts with other
     * actions are skipped and lost, and an empty queue ends in AssertionError naming the action.
     */
    private static Intent nextStartOf(Application app, String action) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("no start of " + action);
    }
}
