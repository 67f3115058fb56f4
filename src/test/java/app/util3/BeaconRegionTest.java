/*
 * Runs the app's beacon regions against the AltBeacon library's own scanning service, with the
 * library's beacon simulator standing in for the radio so that each test decides which beacons are
 * in range. startWith installs the simulator, builds BeaconService under Robolectric, registers
 * its binder for bindService, then accepts the terms and launches the app. waitFor advances the
 * main looper ten seconds at a time so that scan cycles and region timeouts pass. The tests check
 * the spoken texts, the loaded profile and the sound played for stored beacons, and the static
 * singletons are cleared after each test.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.google.gson.Gson;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.service.BeaconService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.storage.BeaconsHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.models.SASettings;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class BeaconRegionTest {

    /**
     * Every beacon in these tests shares this first identifier and the second id "1"; only the
     * third id differs.
     */
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    @org.junit.After
    public void takeTheRadioAway() {
        // The simulator is cleared first so that no later scan reports this test's beacons.
        BeaconManager.setBeaconSimulator(null);
        // the library's manager and the app's factory are one a process: the next test starts afresh
        ReflectionHelpers.setStaticField(BeaconManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(org.altbeacon.beacon.service.MonitoringStatus.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BeaconFactory.class, "instance", null);
        ReflectionHelpers.setStaticField(BeaconUtils.class, "regions", null);
    }

    private static Beacon beacon(String minor) {
        // A fixed RSSI and transmit power make every simulated beacon read the same apart from its
        // third id.
        return new Beacon.Builder().setId1(UUID).setId2("1").setId3(minor).setRssi(-60).setTxPower(-59).build();
    }

    /** Held as the system holds a running service: the library's messenger reaches it only weakly. */
    private static BeaconService service;

    /** The radio: the library's own simulator hands the beacons in range to its scanning service, bound here; then a later start. */
    private static void startWith(List<Beacon> inRange) throws Exception {
        // The app is marked debuggable before the service is built, which the library's simulator
        // path expects.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        BeaconManager.setBeaconSimulator(new org.altbeacon.beacon.simulator.BeaconSimulator() {
            @Override
            public List<Beacon> getBeacons() {
                // The list itself is returned, not a copy, so a test that later clears it takes
                // every beacon out of range.
                return inRange;
            }
        });
        // Scheduled scan jobs are turned off so that scanning runs in the bound service built
        // below.
        BeaconManager.getInstanceForApplication(SAMove.getAppContext()).setEnableScheduledScanJobs(false);
        service = Robolectric.buildService(BeaconService.class).create().get();
        // A bind to BeaconService by this component name now yields this service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(SAMove.getAppContext(), BeaconService.class),
                service.onBind(new Intent(SAMove.getAppContext(), BeaconService.class)));

        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Screen.launch();
    }

    /**
     * Lets the scan cycles run until the condition holds. The start's region monitoring puts the
     * library in background mode: a scan every five minutes, a region left after ten seconds unseen.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The loop makes up to 80 rounds of ten looper seconds, 800 simulated seconds in all, and
        // returns quietly if the condition never holds, leaving the check to the caller.
        for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    public void enteringAStoredBeaconsRegionSaysItsNotification() throws Exception {
        BeaconsHelper.addBeacon("Door", UUID, "1", "2", "the door", "enter", 0);
        BeaconsHelper.addBeacon("Lift", UUID, "1", "3", "the lift", "exit", 0);
        // Only the door's beacon, minor 2 with an enter trigger, is in range.
        startWith(new ArrayList<>(Arrays.asList(beacon("2"))));
        waitFor(() -> Screen.spoken().contains("Beacon the door reached"));
        // waitFor does not fail on its own, so the result is asserted here.
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains("Beacon the door reached"));
    }

    @Test
    public void leavingARegionRunsItsExitAction() throws Exception {
        BeaconsHelper.addBeacon("Door", UUID, "1", "2", "the door", "enter", 0);
        BeaconsHelper.addBeacon("Lift", UUID, "1", "3", "the lift", "exit", 0);
        List<Beacon> inRange = new ArrayList<>(Arrays.asList(beacon("2"), beacon("3")));
        startWith(inRange);
        waitFor(() -> Screen.spoken().contains("Beacon the door reached"));
        assertFalse(Screen.spoken().toString(), Screen.spoken().contains("Beacon the lift reached"));

        inRange.clear(); // the walker goes away from both
        // After the beacons are unseen for ten seconds and the next scan runs, both regions are
        // left, but only the exit-triggered lift must speak.
        waitFor(() -> Screen.spoken().contains("Beacon the lift left"));
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains("Beacon the lift left"));
        // The door's trigger is enter, so leaving it says nothing.
        assertFalse(Screen.spoken().toString(), Screen.spoken().contains("Beacon the door left"));
    }

    @Test
    public void enteringLoadsTheProfileAndPlaysTheSoundAndAMissingProfileLoadsNothing() throws Exception {
        File profiles = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
        profiles.mkdirs();
        // A profile file named walk.samdat holds SASettings serialized by Gson; the Door beacon's
        // text, walk, names it.
        FileUtils.write(new File(profiles, "walk.samdat"), new Gson().toJson(new SASettings(true)), "UTF-8");
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        // The media info gives the sound a duration of 1000 ms with no preparation delay, so its
        // player can reach completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SAMove.getAppContext(), sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        BeaconsHelper.addBeacon("Door", UUID, "1", "2", "walk", "enter", 1);
        BeaconsHelper.addBeacon("Lift", UUID, "1", "3", sound.toString(), "enter", 2);
        // The Stairs beacon names a profile, nowhere, that has no file, and it must load nothing.
        BeaconsHelper.addBeacon("Stairs", UUID, "1", "4", "nowhere", "enter", 1);
        startWith(new ArrayList<>(Arrays.asList(beacon("2"), beacon("3"), beacon("4"))));

        waitFor(() -> Screen.spoken().contains("Profile walk loaded on arrival") && !players.isEmpty());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the sound (a second long) plays out
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains("Profile walk loaded on arrival"));
        assertEquals("walk", PrefsUtils.getString("current_profile"));
        // The first player created is the one for the lift's sound.
        assertEquals(DataSource.toDataSource(SAMove.getAppContext(), sound), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, players.get(0).getState());
        assertFalse(Screen.spoken().toString(), Screen.spoken().contains("Profile nowhere loaded on arrival"));
    }
}
