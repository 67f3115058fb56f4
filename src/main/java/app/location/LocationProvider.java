/*
 * Wraps the fused location client and the platform LocationManager behind one lazily created
 * instance. startUpdates registers the LocationBroadcaster singleton for continuous fixes, plus a
 * satellite listener that rewrites the two public static counts on each status change. stopUpdates
 * removes that same broadcaster instance. requestLocation serves one-off requests, answering from
 * a simulated position, from a recent stored position in crossing mode, or from a single fused
 * update. Simulated positions come from preferences, with accuracy fixed at 1 m.
 */
package app.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

@SuppressLint("MissingPermission")
public class LocationProvider {
    private static LocationProvider instance;
    private FusedLocationProviderClient fusedClient;
    private LocationManager locationManager;
    /**
     * Total satellites in the latest status report, and how many of them were used in the fix;
     * both are reset to zero before each recount.
     */
    public static int satelliteCount, usedSatelliteCount;
    private LocationRequest locationRequest;

    private LocationProvider() {
        locationManager = (LocationManager) SAMove.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        fusedClient = LocationServices.getFusedLocationProviderClient(SAMove.getAppContext());
    }

    /**
     * Built once and reused: a 1 s interval at high accuracy, with updates no faster than every
     * 100 ms and batched for at most 1 s.
     */
    private LocationRequest createLocationRequest() {
        if (locationRequest == null) {
            locationRequest = LocationRequest.create();
            locationRequest.setInterval(1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setMaxWaitTime(1000);
            locationRequest.setFastestInterval(100);
        }

        return locationRequest;
    }

    public static LocationProvider getInstance() {
        if (instance == null) {
            instance = new LocationProvider();
        }
        return instance;
    }


    public static Location createSimulatedLocation() {
        Location location = new Location(LocationManager.FUSED_PROVIDER);
        // Uses the stored coordinates, falling back to built-in defaults when none are saved.
        location.setLatitude(PrefsUtils.getFloat("SIMULATE_LATITUDE", 54.190277f));
        location.setLongitude(PrefsUtils.getFloat("SIMULATE_LONGITUDE", 16.181667f));
        location.setAccuracy(1);

        return location;
    }

    /**
     * The parameter is ignored, and the counts stay zero when no status or satellite list is
     * available.
     */
    private void updateGpsSatellites(int s) {
        satelliteCount = 0;
        usedSatelliteCount = 0;
        GpsStatus gpsStatus = locationManager.getGpsStatus(null);
        if (gpsStatus == null || gpsStatus.getSatellites() == null) return;

        for (GpsSatellite satellite : gpsStatus.getSatellites()) {
            if (satellite.usedInFix()) {
                usedSatelliteCount++;
            }
            satelliteCount++;
        }
    }

    /**
     * True when either the GPS or the network provider is switched on.
     */
    public boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void requestSingleUpdate(final LocationCallback callback) {

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(1);
        locationRequest.setFastestInterval(1);
        // Only one update is delivered, after which the fused client stops sending to this
        // callback.
        locationRequest.setNumUpdates(1);
        locationRequest.setMaxWaitTime(1);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // If the client throws IllegalStateException, the error is only printed and the callback
        // is never called.
        try {
            fusedClient.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    public void requestLocation(final LocationListener listener, boolean crossingMode) {

        // The simulated fix is delivered synchronously on the calling thread.
        if (PrefsUtils.getBoolean("SIMULATE_MODE")) {
            listener.onLocationChanged(createSimulatedLocation());
        } else {
            // A default of 0 makes the age huge, so without a stored time the stored position is
            // never reused.
            long time = PrefsUtils.getLong("LAST_KNOWN_MOVE_POSITION_TIME", 0);
            Point p = PrefsUtils.getLastKnownPosition();

            // in crossing mode a recent enough stored position is reused instead of waiting for a new fix
            if (p != null && crossingMode && System.currentTimeMillis() - time <= 8500) {

                Location location = new Location(LocationManager.FUSED_PROVIDER);
                location.setLatitude(p.getLatitude());
                location.setLongitude(p.getLongitude());
                // Only latitude, longitude and accuracy are set, and accuracy falls back to 30
                // when none was saved.
                location.setAccuracy(PrefsUtils.getFloat("last_known_accuracy", 30));

                listener.onLocationChanged(location);
            } else {
                requestSingleUpdate(new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        listener.onLocationChanged(locationResult.getLastLocation());

                        super.onLocationResult(locationResult);
                    }
                });
            }
        }
    }

    public void setMockMode(boolean b){
        fusedClient.setMockMode(b);
    }

    public void startUpdates() {
        // The cast selects the LocationCallback overload, and stopUpdates must pass this same
        // singleton for the removal to match.
        fusedClient.requestLocationUpdates(createLocationRequest(), (LocationCallback) LocationBroadcaster.getInstance(), Looper.getMainLooper());

        // Before Android N the older GpsStatus listener feeds the counts; from N onwards the GNSS
        // status callback does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            locationManager.addGpsStatusListener(s -> updateGpsSatellites(s));
        } else {
            locationManager.registerGnssStatusCallback(new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(@NonNull GnssStatus status) {
                    super.onSatelliteStatusChanged(status);

                    satelliteCount = 0;
                    usedSatelliteCount = 0;

                    // Every satellite in the report adds to the total, and only those used in the
                    // fix add to the used count.
                    for (int i = 0; i < status.getSatelliteCount(); i++) {
                        if (status.usedInFix(i)) {
                            usedSatelliteCount++;
                        }
                        satelliteCount++;

                    }
                }
            });
        }
    }

    public void stopUpdates() {
        fusedClient.removeLocationUpdates((LocationCallback) LocationBroadcaster.getInstance());
    }
}
