/*
 * Passes GPS events from the default EventBus to GpsProfileChecker on a background executor. One
 * lazily created instance is registered only once, and onEvent drops an event while handlingEvent
 * marks a check as running.
 */
package app.gps;

import app.providers.Providers;

import de.greenrobot.event.EventBus;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.events.GpsEvent;

public class GpsEventListener {

    private static GpsEventListener instance = null;
    private boolean handlingEvent = false;

    public static GpsEventListener getInstance() {
        if(instance == null) instance = new GpsEventListener();
        return instance;
    }

    public static void registerListener() {
        if(!EventBus.getDefault().isRegistered(GpsEventListener.getInstance())) {
            EventBus.getDefault().register(GpsEventListener.getInstance());
        }
    }

    public void onEvent(GpsEvent event) {
        if(handlingEvent) return;

        // The check is handed to the Providers executor, so this handler returns at once; the flag
        // is set only when the task actually starts.
        Providers.getInstance().execute(() -> handleGpsEvent(event));

    }

    private void handleGpsEvent(GpsEvent event) {
        handlingEvent = true;
        GpsProfileChecker.checkProfilesNearPoint(new Point(event.getLatitude(), event.getLongitude()));
        handlingEvent = false;
    }



}
