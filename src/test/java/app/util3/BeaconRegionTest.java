package app.util3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.service.BeaconService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.storage.BeaconsHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class BeaconRegionTest {

    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    @org.junit.After
    public void takeTheRadioAway() {
        BeaconManager.setBeaconSimulator(null);
    }

    @Test
    public void enteringAStoredBeaconsRegionSaysItsNotification() throws Exception {
        BeaconsHelper.addBeacon("Door", UUID, "1", "2", "the door", "enter", 0);
        BeaconsHelper.addBeacon("Lift", UUID, "1", "3", "the lift", "exit", 0);
        // the radio: the library's own simulator hands it the Door beacon, its scanning service bound here
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        List<Beacon> inRange = new ArrayList<>(Arrays.asList(new Beacon.Builder().setId1(UUID).setId2("1").setId3("2")
                .setRssi(-60).setTxPower(-59).build()));
        BeaconManager.setBeaconSimulator(new org.altbeacon.beacon.simulator.BeaconSimulator() {
            @Override
            public List<Beacon> getBeacons() {
                return inRange;
            }
        });
        BeaconManager.getInstanceForApplication(SAMove.getAppContext()).setEnableScheduledScanJobs(false);
        BeaconService service = Robolectric.buildService(BeaconService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(SAMove.getAppContext(), BeaconService.class),
                service.onBind(new Intent(SAMove.getAppContext(), BeaconService.class)));

        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Screen.launch();
        for (int i = 0; i < 20 && !Screen.spoken().contains("Beacon the door reached"); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains("Beacon the door reached"));
    }
}
