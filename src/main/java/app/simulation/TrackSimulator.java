/*
 * Replays a stored route as mock GPS fixes. simulateRoute starts at most one playback on the
 * secondary scheduler; playRoute loads the route's samples, converts each to a Location,
 * broadcasts it, and sleeps half the time gap to the next sample. The static playback field marks
 * a playback in progress, and the cancelled flag set by cancel is checked before each sample.
 * Either way the run ends by clearing playback and turning GPS mocking off.
 */
package app.simulation;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import analytics.Analytics;
import app.location.GpsLocationManager;
import app.location.LocationBroadcaster;
import app.location2.LocationTracker;
import app.providers.Providers;
import io.reactivex.Scheduler;

import app.model.GpsSample;
import app.storage.RouteDatabaseHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TrackSimulator {

    private static boolean cancelled = false;
    private static Scheduler playback;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Location toLocation(GpsSample point) {
        Location loc = new Location("SAMTestLoc");
        loc.setLatitude(point.getLatitude());
        loc.setLongitude(point.getLongitude());
        loc.setAccuracy( (float) point.getAccuracy());
        loc.setTime(point.getTimestamp());
        // Elapsed realtime is taken from the sample timestamp in milliseconds, e.g. 1500 ms
        // becomes 1500000000 ns.
        loc.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(point.getTimestamp()));
        loc.setBearing( (float)point.getCourse());

        return loc;
    }

    private static void playRoute(String routeName){
        ArrayList<GpsSample> routePoints = RouteDatabaseHelper.getRouteTrackPoints(routeName);
        for(int i=0;i<routePoints.size();i++) {
            if(cancelled){
                // The flag is reset so that the next playback does not stop at once.
                cancelled = false;
                playback = null;
                GpsLocationManager.getInstance().setGpsMock(false);
                break;
            }

            LocationBroadcaster.sendLocationIntent(toLocation(routePoints.get(i)), new Intent(), true);
            LocationTracker.getInstance().setSpeedThreshold(routePoints.get(i).getCourse());

            Log.d("mock", routePoints.get(i).getId()+"");
            try {
                // Waits half the gap to the next sample, e.g. timestamps 10000 and 14000 give 2000
                // ms, so playback runs at twice recorded speed; the last sample has no wait.
                if(i != routePoints. size()-1) {
                    Log.d("mock", "wait time: " + (routePoints.get(i + 1).getTimestamp() - routePoints.get(i).getTimestamp()) / 2);
                    Thread.sleep((routePoints.get(i + 1).getTimestamp() - routePoints.get(i).getTimestamp()) / 2);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        playback = null;
        GpsLocationManager.getInstance().setGpsMock(false);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void simulateRoute(String routeName){
        Analytics.logEvent("TrackSimulator", "simulateRoute, route", routeName);

        // Ignored while a playback is running; playRoute sets playback back to null when it ends.
        if(playback == null) {
            playback = Providers.getSecondaryScheduler();
            playback.scheduleDirect(() -> {
                playRoute(routeName);
            });
        }
    }

    /**
     * Only flags a running playback, which stops before its next sample, after the current wait.
     */
    public static void cancel(){
        if(playback != null) {
            cancelled = true;
        }
    }
}
