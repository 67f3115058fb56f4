/*
 * Singleton that listens for GpsEvent on the default EventBus once register is called, and runs
 * AlertEvaluator.checkPointAlerts for each fix on the Providers executor, passing
 * LocationTracker's moving flag and speed threshold.
 */
package app.alerts;

import de.greenrobot.event.EventBus;

import app.location2.LocationTracker;
import app.providers.Providers;

import pl.com.tt.seeingasistantmove.events.GpsEvent;

public class GpsAlertManager {

    private static GpsAlertManager instance;

    private boolean processing = false;

    public static GpsAlertManager getInstance() {

        if (instance == null) {
            instance = new GpsAlertManager();
        }

        return instance;
    }

    private void processGps(GpsEvent event) {
        processing = true;


        LocationTracker locationTracker = LocationTracker.getInstance();

        AlertEvaluator.checkPointAlerts(
                event.getLatitude(),
                event.getLongitude(),
                event.getAccuracy(),
                locationTracker.isMoving(),
                locationTracker.getSpeedThreshold()
        );

        processing = false;
    }


    public static void register() {
        if (!EventBus.getDefault().isRegistered(getInstance())) {
            EventBus.getDefault().register(getInstance());
        }
    }


    /**
     * A fix arriving while processing is true is dropped, not queued; the flag is set and cleared
     * inside the submitted task.
     */
    public void onEvent(GpsEvent event) {
        if (!processing) {
            Providers.getInstance().execute(() -> processGps(event));
        }
    }

}
