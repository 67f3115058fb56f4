/*
 * Receives location broadcasts and, for each Intent with extras, submits a task to Providers that
 * reads latitude, longitude, accuracy and altitude from the Bundle. Processing runs in a fixed
 * order. It adds the step from the last stored position to a running total, updates an accuracy
 * jump counter, pushes the point into a three-entry window and stores it as the last known
 * position. It then derives average speed and a moving flag from that window and saves route
 * points while recording is on. Afterwards a GpsEvent is posted on the default EventBus if
 * anything subscribes to it.
 */
package app.location2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import app.storage.RouteDatabaseHelper;

import java.util.ArrayList;

import app.providers.Providers;

import app.util3.LocationUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.events.GpsEvent;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import analytics.Analytics;

public class LocationTracker extends BroadcastReceiver {

    private static LocationTracker instance;

    /**
     * Window of recent points kept index-aligned with timestamps; both lists are changed and read
     * only while holding the timestamps lock.
     */
    private final ArrayList<Point> points = new ArrayList<>();
    private final ArrayList<Long> timestamps = new ArrayList<>();
    private boolean moving = false;
    private int jumpCount = 0;
    private float lastAccuracy;
    private double totalDistance = 0;
    private double speedThreshold = -1.0d;
    private double averageSpeed;

    private LocationTracker() {
    }

    private void updateMovingState(double latitude, double longitude) {
        double distance = 0;
        // Nonzero start, so that with fewer than two points the speed is 0 divided by a small
        // positive value, which is 0.
        double time = 0.0001;
        synchronized (timestamps) {
            if (points.size() > 1) {
                // Floating-point division keeps fractions of a second. A 2500 ms span gives 2.5 s.
                time = (timestamps.get(timestamps.size() - 1) - timestamps.get(0)) / (1000.0); // s
                // Sums the path along the window, so three points give two legs.
                for (int i = 1; i < points.size(); i++) {
                    distance += LocationUtils.calculateDistance(points.get(i - 1), points.get(i));
                }

            }
        }

        averageSpeed = distance / time;

        // When the first and last samples share a millisecond, time is 0 and the quotient is not
        // finite, so this check keeps moving false. Otherwise, 5 m over 2.5 s gives 2.0 and moving
        // is true.
        moving = averageSpeed >= 1.0 && time != 0;

        if (moving) {
            PrefsUtils.putLastKnownMovePosition(latitude, longitude, System.currentTimeMillis());
        }
    }


    /**
     * Lazily creates the shared instance on the first call.
     */
    public static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    private void handleLocationBundle(final Bundle bundle) {
        double lat = bundle.getDouble("latitude");
        double lon = bundle.getDouble("longitude");
        float accuracy = bundle.getFloat("accuracy");
        double altitude = bundle.getDouble("altitude");

        processLocation(lat, lon, accuracy, altitude);

        if (EventBus.getDefault().hasSubscriberForEvent(GpsEvent.class)) {
            EventBus.getDefault().post(new GpsEvent(lat, lon, accuracy));
        }
    }

    private void saveRoutePoint(double lat, double lon, float accuracy) {
        // The interval preference is in seconds and is converted to milliseconds, so the default
        // 30 gives 30000.
        long intervalMillis = PrefsUtils.getInt("INTERVAL", 30) * 1000L;

        if (PrefsUtils.getBoolean("IS_RECORDING")) {

            Point point = new Point(lat, lon);
            point.setId(-1L);
            point.setName(SAMove.getString2(R.string.cyclic_string_checkpoint));

            // While recording, every fix goes into the active route's track regardless of accuracy
            // or interval.
            RouteDatabaseHelper.insertToTrack(PrefsUtils.getString("ACTIVE_ROUTE_NAME"), point, accuracy);

            // An interval of 0 leaves only the track insert.
            if (intervalMillis == 0) {
                return;
            }
            // A checkpoint is saved only when at least the interval has passed since
            // LAST_SAVE_TIME and accuracy is at most 65. With a 30 s interval, a fix 31 s after
            // the last save with accuracy 40 is saved.
            if (!(System.currentTimeMillis() - PrefsUtils.getLong("LAST_SAVE_TIME", 0L) >= intervalMillis && accuracy <= 65)) {
                return;
            }

            PrefsUtils.putLong("LAST_SAVE_TIME", System.currentTimeMillis());
            point.setId(-1L); // insertToTrack gave the point its TRACK id
            RouteDatabaseHelper.insertPoint(PrefsUtils.getString("ACTIVE_ROUTE_NAME"), point, accuracy);

        }
    }

    private void storeLastPosition(double lat, double lon, float accuracy, double altitude) {
        Analytics.setValue("latitude", lat);
        Analytics.setValue("longitude", lon);
        Analytics.setValue("accuracy", accuracy);
        PrefsUtils.putLastKnownPosition(lat, lon, System.currentTimeMillis(), altitude);
        PrefsUtils.putFloat("last_known_accuracy", accuracy);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {

                dispatchBundle(bundle);
            }
        }
    }

    private void dispatchBundle(final Bundle bundle) {
        // Processing runs as a task handed to Providers, not inside onReceive itself.
        Providers.getInstance().execute(() -> handleLocationBundle(bundle));
    }

    private void addPoint(double lat, double lon, float accuracy, double altitude) {
        synchronized (timestamps) {
            // Drops the oldest entry before adding, so the window never exceeds three points and
            // three timestamps.
            if (points.size() == 3) {
                timestamps.remove(0);
                points.remove(0);
            }

            points.add(new Point(lat, lon));
            timestamps.add(System.currentTimeMillis());
        }
        storeLastPosition(lat, lon, accuracy, altitude);
    }

    private void filterAccuracy(float accuracy) {
        // A change of more than 20 from the last accepted accuracy is counted once without
        // replacing it, and the next reading resets the counter and is accepted whatever its
        // value. With last 10, a reading of 40 counts a jump, then 45 is accepted.
        if (Math.abs(lastAccuracy - accuracy) > 20 && jumpCount < 1) {
            jumpCount++;
        } else {
            jumpCount = 0;
            lastAccuracy = accuracy;
        }

    }

    private void accumulateDistance(double lat, double lon) {
        // Runs before addPoint stores the new fix, so the last known position is still the
        // previous fix and the added distance is the step from it.
        double distance = LocationUtils.calculateDistance(PrefsUtils.getLastKnownPosition(), new Point(lat, lon));
        totalDistance += distance;
    }

    private void processLocation(double lat, double lon, float accuracy, double altitude) {

        accumulateDistance(lat, lon);
        filterAccuracy(accuracy);
        addPoint(lat, lon, accuracy, altitude);
        updateMovingState(lat, lon);
        saveRoutePoint(lat, lon, accuracy);
    }


    public double getSpeedThreshold() {
        return speedThreshold;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public boolean isMoving() {
        return moving;
    }

    public void setSpeedThreshold(double speedThreshold) {
        this.speedThreshold = speedThreshold;
    }
}
