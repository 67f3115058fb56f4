package services;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.NetworkType;

import app.location.GpsLocationManager;
import pl.com.tt.seeingasistantmove.SAMove;

/**
 * Starts the app's background services once the setup is done.
 */
public class ServiceManager {

    private static ServiceManager instance;

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    /**
     * Starts GpsService and the location updates, when fine location is granted.
     */
    public void start() {
        if (ContextCompat.checkSelfPermission(SAMove.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            GpsLocationManager.getInstance().startLocationUpdates(constraints);
        }
    }
}
