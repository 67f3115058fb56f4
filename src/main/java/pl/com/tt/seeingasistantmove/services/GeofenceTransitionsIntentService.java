/*
 * Handles Google Play services geofencing events on the IntentService worker thread. Only an enter
 * transition leads to any output, and only while the "favorite_in_neighborhood" preference is on.
 * The favourite's name and coordinates are read back from the geofence request id. The service
 * then plays a sound, speaks a message and posts a notification. The message names the favourite
 * and adds distance and direction when the triggering location is known. Errored events are logged
 * and dropped.
 */
package pl.com.tt.seeingasistantmove.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import app.storage.LogsHelper;

import app.util3.LocationUtils;
import app.util3.NotificationsManager;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.enums.SoundAlarms;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class GeofenceTransitionsIntentService extends IntentService {

    /**
     * IntentService needs a public no-argument constructor; the name passed is used for its worker
     * thread.
     */
    public GeofenceTransitionsIntentService() {
        super(GeofenceTransitionsIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        LogsHelper.debugMessage("got some geofence intent");

        // On error the event carries no usable transition, so only the error code is logged.
        if (geofencingEvent.hasError()) {
            String errorMessage = "gof favourite but with error " + geofencingEvent.getErrorCode();
            LogsHelper.debugMessage(errorMessage);
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            LogsHelper.debugMessage("Entered favourite: ");
            if (PrefsUtils.getBoolean("favorite_in_neighborhood")) {
                String name;
                double lat = 0, lng = 0;
                // request id is "name;;;latitude;;;longitude"
                String extra = geofencingEvent.getTriggeringGeofences().get(0).getRequestId();
                // Only the first triggering geofence is read; for example "Home;;;52.1;;;21.0"
                // yields name "Home", lat 52.1 and lng 21.0.
                String[] data = extra.split(";;;");
                name = data[0];
                // If a part is missing or not numeric, the exception is printed and any coordinate
                // not yet parsed stays 0; the alert is still built with the name.
                try {
                    lat = Double.parseDouble(data[1]);
                    lng = Double.parseDouble(data[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                NotificationsManager.playSound(SoundAlarms.NEARBY_FAVOURITE);
                String message = SAMove.getString2(R.string.msg_favorite_enter_region) + " : " + name;
                LogsHelper.debugMessage("Triggered favourite: " + message);
                // Without a triggering location the message holds only the prefix and the name.
                if (geofencingEvent.getTriggeringLocation() != null) {
                    Location targetLoc = geofencingEvent.getTriggeringLocation();
                    // Distance and direction are both measured from the device's triggering
                    // location to the favourite's stored coordinates.
                    double distance = LocationUtils.calculateDistance(new Point(targetLoc.getLatitude(), targetLoc.getLongitude()), new Point(lat, lng));
                    message += ", " + LocationUtils.getDistanceText(distance) + ", " +
                            LocationUtils.getDirectionText(
                                    new Point(targetLoc.getLatitude(), targetLoc.getLongitude()),
                                    new Point(lat, lng));
                }

                TTSUtils.speak(message);

                NotificationsManager.showLocalNotification(message, true, true);
            }

        }
    }
}
