/*
 * Turns each fused-location delivery into an app-wide broadcast intent carrying the position, and
 * speaks an alert when GPS accuracy moves between high and low. Both callback paths substitute a
 * simulated position in simulate mode and end in sendLocationIntent. That method drops fixes
 * clearly worse than the last broadcast one, updates the course on LocationTracker, builds the
 * extras and sends them. The static fields hold the filter and alert state shared by every call,
 * whichever path delivered the fix.
 */
package app.location;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;

import app.location2.LocationTracker;

import app.util3.NotificationsManager;

import app.tasks.TaskRunner;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.enums.SoundAlarms;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class LocationBroadcaster extends LocationCallback implements LocationListener {
    /**
     * Holds up to three recent flags, each true when that fix's precision class equalled the
     * stored last-announced class.
     */
    private static ArrayList<Boolean> gpsPrecisionHistory = new ArrayList<>();
    private static LocationBroadcaster instance;
    public static final String logTag = "b8.m";

    private static int skippedFixCount;
    /**
     * Accuracy of the most recently broadcast fix, not a running minimum, since every accepted fix
     * overwrites it.
     */
    private static float bestAccuracy=Float.MAX_VALUE;
    private static long lastBroadcastTime;


    /**
     * Creating the singleton also clears the static history.
     */
    private LocationBroadcaster() {
        gpsPrecisionHistory = new ArrayList<>();
    }

    public static LocationBroadcaster getInstance() {
        if (instance == null) {
            instance = new LocationBroadcaster();
        }
        return instance;
    }

    private static void broadcastResult(LocationResult locationResult) {
        Intent l = new Intent();

        if (PrefsUtils.getBoolean("SIMULATE_MODE")) {
            sendLocation(LocationProvider.createSimulatedLocation(), l);
        } else {
            sendLocation(locationResult.getLastLocation(), l);
        }
    }

    public static void sendLocation(Location p, Intent intent) {
        sendLocationIntent(p, intent, false);
    }

    public static void sendLocationIntent(Location p, Intent intent, boolean force) {

        intent.setAction("tt.com.pl.seeing_assistant_move.got.location");

        final int gpsAccuracyThreshold = 65;
        // Class 1 means high precision: an accuracy of 40 m gives 1, and 80 m gives 0.
        int gpsAccuracy = p.getAccuracy() <= gpsAccuracyThreshold
                ? 1
                : 0;

        // Read as a float from the stored int, and -1 when nothing has been announced yet, so the
        // first comparison with class 0 or 1 always differs.
        float lastPremission = PrefsUtils.getInt("LAST_GPS_PRECISION", -1);
        float accuracy = p.getAccuracy();


        // Trimming happens before the skip check below, so a skipped fix still drops the oldest
        // entry.
        if (gpsPrecisionHistory.size()>=3)
            gpsPrecisionHistory.remove(0);

        // a clearly worse fix shortly after the last broadcast is dropped, at most three times in a row
        if(accuracy > bestAccuracy && Math.abs(accuracy-bestAccuracy)>5 && System.currentTimeMillis()-lastBroadcastTime < 5000){
            skippedFixCount++;

            // Example: with the last broadcast at 10 m, fixes at 20 m arriving within 5 s are
            // skipped while the count is 1 to 3, and the fourth is let through.
            if(skippedFixCount<4)
                return;
        }

        skippedFixCount=0;
        bestAccuracy=accuracy;

        // remember whether the precision class matches the last announced one
        gpsPrecisionHistory.add(lastPremission == gpsAccuracy);

        // set course
        double courseThreshold = p.hasBearing() && p.getBearing() != 0
                ? p.getBearing()
                : -1;
        // Passes the bearing, or -1 when there is none or it is exactly 0.
        LocationTracker.getInstance().setSpeedThreshold(courseThreshold);

        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", p.getLatitude());
        bundle.putDouble("longitude", p.getLongitude());
        bundle.putFloat("accuracy", p.getAccuracy());
        bundle.putFloat("speed", p.getSpeed());
        bundle.putLong("time", p.getTime());
        bundle.putDouble("altitude", p.getAltitude());

        // announce only when the recent readings agree
        if (gpsPrecisionHistory.size() >= 3) {

            // summarise precision
            boolean isSame = true;
            for (int i = 1; i < gpsPrecisionHistory.size(); i++)
                isSame = isSame && gpsPrecisionHistory.get(i - 1) == gpsPrecisionHistory.get(i);

            // Fires when all three flags agree and the current class differs from the stored one.
            // Example: stored class 0, then three fixes at 30 m give the flags false, false, false
            // and class 1, so the change is announced.
            if (isSame && gpsAccuracy != lastPremission) {

                if (PrefsUtils.getBoolean("GPS_ACCURACY_ALERT", true) &&
                        PrefsUtils.getBoolean("notifications_enabled", false)
                ) {
                    // Sound or speech failures are only logged, and the stored class below is
                    // still updated.
                    try {
                        if (p.getAccuracy() <= gpsAccuracyThreshold) {
                            NotificationsManager.playSound(SoundAlarms.GPS_ACCURACY_HIGH);
                            NotificationsManager.speak(String.format(SAMove.getString2(R.string.gps_accuracy_d_m), (int) p.getAccuracy()), false);
                        } else {
                            NotificationsManager.playSound(SoundAlarms.GPS_ACCURACY_LOW);
                            NotificationsManager.speak(String.format(SAMove.getString2(R.string.gps_accuracy_d_m), (int) p.getAccuracy()), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(logTag, "sendBroadcast: " + e.getMessage());
                    }
                }

                // Stored even when alerts are switched off, so the next change is measured from
                // this class.
                PrefsUtils.putInt("LAST_GPS_PRECISION", gpsAccuracy);
            }
        }

        intent.putExtras(bundle);
        SAMove.getAppContext().sendBroadcast(intent);
        // Stamped only for fixes actually sent, which opens the 5 s window used by the skip rule.
        lastBroadcastTime = System.currentTimeMillis();
    }


    @Override
    public void onLocationChanged(Location l) {
        Intent intent = new Intent();

        if (PrefsUtils.getBoolean("SIMULATE_MODE")) {
            sendLocation(LocationProvider.createSimulatedLocation(), intent);
        } else {
            sendLocation(l, intent);
        }
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {

        super.onLocationResult(locationResult);
        // The result is handed to TaskRunner instead of being processed inside the callback.
        TaskRunner.getInstance().exec(() -> broadcastResult(locationResult));
    }

}
