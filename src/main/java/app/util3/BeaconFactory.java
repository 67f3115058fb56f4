package app.util3;

import android.content.Context;

import androidx.annotation.NonNull;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BeaconTransmitter;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

/**
 * One per process: the beacon library's manager, the monitoring of the stored beacon regions and
 * the transmitter that simulates a beacon.
 */
public class BeaconFactory {

    private static BeaconFactory instance;

    private final Context context;
    private final BeaconManager beaconManager;
    private RegionBootstrap regionBootstrap;

    private BeaconFactory(@NonNull Context context) {
        this.context = context.getApplicationContext();
        beaconManager = BeaconManager.getInstanceForApplication(this.context);
    }

    @NonNull
    public static synchronized BeaconFactory getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new BeaconFactory(context);
        }
        return instance;
    }

    @NonNull
    public BeaconManager getBeaconManager() {
        return beaconManager;
    }

    /**
     * Monitors the stored beacon regions and reports their transitions to the notifier. A later
     * notifier replaces the earlier one.
     */
    public void addNotifier(@NonNull BootstrapNotifier notifier) {
        if (regionBootstrap != null) {
            regionBootstrap.disable();
        }
        regionBootstrap = new RegionBootstrap(notifier, BeaconUtils.getRegions());
    }

    /**
     * A transmitter using the manager's first beacon layout.
     */
    @NonNull
    public BeaconTransmitter getBeaconTransmitter() {
        BeaconParser parser = beaconManager.getBeaconParsers().isEmpty()
                ? new BeaconParser().setBeaconLayout(BeaconParser.ALTBEACON_LAYOUT)
                : beaconManager.getBeaconParsers().get(0);
        return new BeaconTransmitter(context, parser);
    }
}
