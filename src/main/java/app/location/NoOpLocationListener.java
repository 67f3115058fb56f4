/*
 * Google Play location listener that discards every fix, for callers that must supply one.
 */
package app.location;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

public class NoOpLocationListener implements LocationListener {
    @Override
    public void onLocationChanged(Location location) {
        //do nothing
    }
}
