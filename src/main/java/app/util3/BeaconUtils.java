/*
 * Builds the list of beacon regions monitored through the AltBeacon BeaconManager and stops
 * monitoring them. getRegions computes the list once and caches it in a static field. It takes the
 * list from the beacons field when that is set, and otherwise from BeaconsHelper. stopMonitoring
 * walks that same cached list.
 */
package app.util3;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;

import analytics.Analytics;
import app.storage.BeaconsHelper;
import pl.com.tt.seeingasistantmove.SAMove;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BeaconUtils {
    private static List<Beacon> beacons;
    private static List<Region> regions;

    public static void stopMonitoring() {
        Analytics.logValue("BeaconsUtils, monitoring", false);
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(SAMove.getAppContext());
        for (Region region : getRegions()) {
            try {
                // A RemoteException on one region is dropped, so the loop still stops the
                // remaining regions.
                beaconManager.stopMonitoringBeaconsInRegion(region);
            } catch (RemoteException ignore) {
            }
        }
    }

    /**
     * Returns the cached list once it is set. A beacon whose identifiers make the Region
     * constructor throw IllegalArgumentException is logged and left out, so the list may be
     * shorter than beacons.
     */
    public static List<Region> getRegions() {
        if (regions != null) {
            return regions;
        }
        if (beacons != null) {
            regions = new ArrayList<>();
            for (Beacon beacon : beacons) {
                try {
                    regions.add(new Region(beacon.getBluetoothName(), beacon.getId1(), beacon.getId2(), beacon.getId3()));
                } catch (IllegalArgumentException e) {
                    Log.e("BeaconUtils", "Error while parsing beacon: " + e.getMessage(), e);
                }
            }
            return regions;
        }
        regions = BeaconsHelper.getBeaconRegions();
        return regions;
    }
}
