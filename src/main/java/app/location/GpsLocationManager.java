/*
 * Tracks GPS state in static fields and answers one-shot location requests. startLocationUpdates
 * starts GpsService unless it is already in the foreground and attaches a listener that stores
 * each fix's speed and time in preferences. It also attaches a satellite-status listener,
 * GpsStatus below SDK 24 and GnssStatus from 24, whose updates recount satelliteCount and
 * usedSatelliteCount through Providers. stopLocationUpdates detaches the objects that start
 * stored, so it expects start to have run. requestLocationWithFallback chooses between a
 * permission prompt, a simulated fix, a recent cached fix and a fresh fix from LocationProvider.
 */
package app.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Constraints;
import androidx.work.NetworkType;

import analytics.Analytics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import app.providers.Providers;

import app.util3.AppUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.events.ShowLocationPermissionAlertEvent;
import pl.com.tt.seeingasistantmove.logic.gps.GpsService;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

import kotlin.Unit;

/**
 * Class, contains information about current location, means to manage location updates.
 */
public class GpsLocationManager {

    /**
     * Both counts are recomputed from zero on every status update.
     */
    public static int satelliteCount;
    public static int usedSatelliteCount;
    @Nullable
    private static GpsLocationManager instance;
    /**
     * Set only by the private constructor, so getInstance must have run before onGpsStatusChanged
     * reads it.
     */
    private static LocationManager locationManager;
    private static GpsStatus.Listener gpsStatusListener;
    private static GnssStatus.Callback gnssStatusCallback;

    /**
     * The same object is passed to requestLocationUpdates and removeUpdates, so stopping detaches
     * exactly what starting attached.
     */
    @NonNull
    private static final LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Analytics.logValue("Location changed", location);
            PrefsUtils.putFloat("SPEED", location.getSpeed());
            PrefsUtils.putLong("SPEED_TIMESTAMP", location.getTime());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }


    };

    @NonNull
    public static GpsLocationManager getInstance() {
        if (instance == null) {
            instance = new GpsLocationManager();
        }
        return instance;
    }

    private GpsLocationManager() {
        locationManager = (LocationManager) SAMove.getAppContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @NonNull
    public static Location createSimulatedLocation() {
        // Position comes from the SIMULATE_LATITUDE and SIMULATE_LONGITUDE preferences, with fixed
        // defaults when unset, and accuracy is set to 1 m.
        Location location = new Location("fused");
        location.setLatitude(PrefsUtils.getFloat("SIMULATE_LATITUDE", Float.parseFloat("54.190277")));
        location.setLongitude(PrefsUtils.getFloat("SIMULATE_LONGITUDE", Float.parseFloat("16.181667")));
        location.setAccuracy(1F);
        return location;
    }

    /**
     * Example: three reported satellites, two of them used in the fix, give satelliteCount 3 and
     * usedSatelliteCount 2.
     */
    private static void updateSatelliteCounts(LocationManager locationManager) {
        satelliteCount = 0;
        usedSatelliteCount = 0;
        for (GpsSatellite satellite : locationManager.getGpsStatus(null).getSatellites()) {
            if (satellite.usedInFix()) {
                usedSatelliteCount++;
            }
            satelliteCount++;
        }
    }

    /**
     * Continuation of the permission prompt. On grant it starts continuous updates and then
     * repeats the original request, which skips the prompt once SAMove no longer reports
     * permission as denied. On denial the listener is never called. Returns null as the Unit the
     * callback expects.
     */
    private Unit startLocationAfterPermission(
            @NonNull com.google.android.gms.location.LocationListener locationListener,
            boolean allowLastKnownLocation,
            Boolean granted) {
        if (granted) {
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            GpsLocationManager.getInstance()
                    .startLocationUpdates(constraints)
            ;
            requestLocationWithFallback(locationListener, allowLastKnownLocation);
        }
        return null;
    }

    private static void onGpsStatusChanged(int status) {
        updateSatelliteCountsAsync(GpsLocationManager.locationManager);
    }

    @SuppressLint("MissingPermission")
    private static void updateSatelliteCountsAsync(@NonNull LocationManager locationManager) {
        Providers.getInstance().execute(() -> {
            updateSatelliteCounts(locationManager);
            return null;
        });
    }

    /**
     * Returns true with no side effect when LocationProvider reports location enabled; otherwise
     * shows the GPS dialog in the given context and returns false.
     */
    public boolean isLocationAvailable(@NonNull Context context) {
        if (LocationProvider.getInstance().isLocationEnabled()) {
            return true;
        }
        Dialogs.createGpsDialog(context).show();
        return false;
    }

    /**
     * Same as the fallback request with cached fixes allowed.
     */
    public void requestLocation(@NonNull com.google.android.gms.location.LocationListener locationListener) {
        requestLocationWithFallback(locationListener, true);
    }

    /**
     * When the app is ready and fine location is denied, the request waits on a permission prompt
     * whose answer continues in startLocationAfterPermission. Otherwise a simulated, recent cached
     * or fresh one-shot fix is delivered.
     */
    public void requestLocationWithFallback(
            @NonNull com.google.android.gms.location.LocationListener locationListener,
            boolean allowLastKnownLocation
    ) {
        if (SAMove.isAppReady() && SAMove.isLocationPermissionDenied()) {
            EventBus.getDefault().post(new ShowLocationPermissionAlertEvent(granted -> startLocationAfterPermission(locationListener, allowLastKnownLocation, granted)));
        } else {
            WeakReference<com.google.android.gms.location.LocationListener> locationListenerWeakReference = new WeakReference<>(locationListener);
            if (PrefsUtils.getBoolean("SIMULATE_MODE")) {
                locationListenerWeakReference.get().onLocationChanged(createSimulatedLocation());
            } else {
                // A missing timestamp defaults to 0, which puts the age far beyond the limit, so
                // without a stored time no cached fix is used.
                long positionTimeStamp = PrefsUtils.getLong(
                        "LAST_KNOWN_MOVE_POSITION_TIME",
                        0
                );
                Point lastKnownPosition = PrefsUtils.getLastKnownPosition();
                // A cached fix is used only if it exists, the caller allows it and it is at most
                // 8500 ms old. Saved 5000 ms ago it is delivered at once; saved 9000 ms ago a
                // fresh fix is requested instead. Its accuracy comes from last_known_accuracy,
                // defaulting to 30.
                if (lastKnownPosition != null &&
                        allowLastKnownLocation &&
                        (System.currentTimeMillis() - positionTimeStamp) <= 8500) {
                    Location location = new Location("fused");
                    location.setAltitude(lastKnownPosition.getAltitude());
                    location.setLatitude(lastKnownPosition.getLatitude());
                    location.setLongitude(lastKnownPosition.getLongitude());
                    location.setAccuracy(PrefsUtils.getFloat("last_known_accuracy", 30));

                    locationListenerWeakReference.get().onLocationChanged(location);
                } else {
                    // Returns early if the caller's listener has already been collected, since
                    // nothing would receive the fix.
                    if (locationListenerWeakReference.get() == null) {
                        return;
                    }

                    // Holds the caller only weakly and forwards at most one fix. The called flag
                    // drops later deliveries, and a collected listener drops them too.
                    com.google.android.gms.location.LocationListener locationListenerWrapper = new com.google.android.gms.location.LocationListener() {
                        boolean called = false;

                        @Override
                        public void onLocationChanged(Location location) {
                            if (locationListenerWeakReference.get() != null && !called) {
                                locationListenerWeakReference.get().onLocationChanged(location);
                                called = true;
                            }
                        }
                    };

                    LocationProvider.getInstance()
                            .requestLocation(locationListenerWrapper, true);
                }
            }
        }
    }

    public void setGpsMock(boolean gpsMock) {
        Analytics.logValue("GPS mock", gpsMock);
        LocationProvider.getInstance().setMockMode(gpsMock);
    }

    /**
     * Starts the GPS service, location updates and satellite status tracking.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates(Constraints constraints) {
        Analytics.logValue("Location updates", true);
        // GpsService gets the start action only when it is not already in the foreground, so
        // repeated calls do not send it again.
        if (!AppUtils.isServiceInForeground(SAMove.getAppContext(), GpsService.class)) {
            final Intent i = new Intent(SAMove.getAppContext(), GpsService.class);
            i.setAction("pl.com.tt.seeingassistantmove.start.gps");
            Log.d("gps Service", "startLocationUpdates: ");

            SAMove.getAppContext().startService(i);
        }

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setBearingRequired(true);
        if (Build.VERSION.SDK_INT < 24) {
            gpsStatusListener =
                    status -> onGpsStatusChanged(status);

            locationManager.addGpsStatusListener(gpsStatusListener);
        } else {
            gnssStatusCallback = new GnssStatus.Callback() {

                @Override
                public void onSatelliteStatusChanged(@NonNull GnssStatus status) {
                    super.onSatelliteStatusChanged(status);
                    Providers.getInstance().execute(() -> {
                        updateFromStatus(status);
                        return null;
                    });

                }

                private static void updateFromStatus(GnssStatus status) {
                    GpsLocationManager.satelliteCount = status.getSatelliteCount();
                    usedSatelliteCount = 0;
                    for (int i = 0; i < GpsLocationManager.satelliteCount; i++) {
                        if (i < status.getSatelliteCount()) {
                            if (status.usedInFix(i)) {
                                usedSatelliteCount++;
                            }
                        }
                    }
                }
            };
            locationManager.registerGnssStatusCallback(gnssStatusCallback);
        }
        // Minimum interval 1 ms and minimum distance 0 m, so every GPS fix reaches
        // gpsLocationListener.
        locationManager.requestLocationUpdates("gps", 1L, 0.0f, gpsLocationListener);
    }

    @SuppressLint("MissingPermission")
    public void stopLocationUpdates() {
        Log.d("gps Service", "stopLocationUpdates: ");
        Analytics.logValue("Location updates", false);
        // Stopping goes to GpsService as the stop action through startService, not through
        // stopService.
        final Intent i = new Intent(SAMove.getAppContext(), GpsService.class);
        i.setAction("pl.com.tt.seeingassistantmove.stop.gps");
        SAMove.getAppContext().startService(i);

        locationManager.removeUpdates(gpsLocationListener);
        if (Build.VERSION.SDK_INT < 24) {
            locationManager.removeGpsStatusListener(gpsStatusListener);
        } else {
            locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
        }
    }
}
