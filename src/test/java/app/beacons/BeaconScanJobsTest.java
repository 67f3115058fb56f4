/*
 * Runs the beacon scanner screen against simulated beacons. beaconsInRange installs the AltBeacon
 * library's simulator and a Robolectric-built BeaconService that stands in for the bound service;
 * openScanner walks from a later start to the scan button; scanned advances time until the list
 * holds the expected rows. The tests choose a row and add it, check that a new choice moves the
 * selection along with its beacon, and check the refusals without Bluetooth and without a chosen
 * beacon. The @After method clears the simulator and the static singletons, so no test sees
 * another's scanner state.
 */
package app.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.service.BeaconService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.provider.AppContract;
import pl.com.tt.seeingasistantmove.adapters.beacons.BeaconScannerAdapter;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class BeaconScanJobsTest {

    /**
     * The first identifier shared by both simulated beacons; the add form is expected to take it
     * over unchanged.
     */
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    private FragmentActivity activity;

    @After
    public void takeTheRadioAway() {
        // Clears the simulator that BeaconManager holds statically.
        BeaconManager.setBeaconSimulator(null);
        // the library's manager and the app's factory are one a process: the next test starts afresh
        ReflectionHelpers.setStaticField(BeaconManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(org.altbeacon.beacon.service.MonitoringStatus.class, "sInstance", null);
        ReflectionHelpers.setStaticField(app.util3.BeaconFactory.class, "instance", null);
        ReflectionHelpers.setStaticField(app.util3.BeaconUtils.class, "regions", null);
    }

    /** The radio: the library's simulator hands the scanning service two beacons (minor 2 and 3). */
    private void beaconsInRange(boolean bluetoothOn) {
        // Kept for openScanner, which sets the Bluetooth state only after navigating, just before
        // the scan.
        this.bluetoothOn = bluetoothOn;
        // The library processes simulated beacons only for an application flagged debuggable, so
        // the flag is set before the service starts.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Both beacons share the UUID and major 1 and differ in minor (2 and 3) and in signal
        // strength (-60 and -70). The list order may vary, but each row can be identified by its
        // minor.
        List<Beacon> inRange = Arrays.asList(
                new Beacon.Builder().setId1(UUID).setId2("1").setId3("2").setRssi(-60).setTxPower(-59).build(),
                new Beacon.Builder().setId1(UUID).setId2("1").setId3("3").setRssi(-70).setTxPower(-59).build());
        BeaconManager.setBeaconSimulator(new org.altbeacon.beacon.simulator.BeaconSimulator() {
            @Override
            public List<Beacon> getBeacons() {
                return inRange;
            }
        });
        // With scheduled scan jobs off, the library scans through BeaconService. The service built
        // here is handed to bindService, so binding to that component returns this instance's
        // binder.
        BeaconManager.getInstanceForApplication(SAMove.getAppContext()).setEnableScheduledScanJobs(false);
        service = Robolectric.buildService(BeaconService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(SAMove.getAppContext(), BeaconService.class),
                service.onBind(new Intent(SAMove.getAppContext(), BeaconService.class)));
    }

    private boolean bluetoothOn;

    /** Held as the system holds a running service: the library's messenger reaches it only weakly. */
    private BeaconService service;

    /** From a later start: the drawer's More entry, then Beacons, then its scan button (Bluetooth turned on or off just before). */
    private void openScanner() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        activity = (FragmentActivity) Screen.launch().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_more, 0);
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.more_beacons_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        // Bluetooth is set only once the beacons screen is open, right before the scan button is
        // pressed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        clickText(activity.getString(R.string.scan_for_nerby_beacons));
    }

    /**
     * Lets the scan cycles run until the scanner lists the given number of beacons. The start's region
     * monitoring puts the library in background mode, which scans every five minutes.
     */
    private RecyclerView scanned(int count) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 40; i++) {
            // Each round advances the main looper by 10 s of simulated time and sleeps 50 ms for
            // work on other threads. 40 rounds cover 400 s, more than one five-minute background
            // scan cycle.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            Thread.sleep(50);
            Screen.settle(activity.getWindow().getDecorView());
            list = activity.findViewById(R.id.beacons_scanner_list_adapter);
            // Stops as soon as the adapter holds exactly the count. Otherwise the last list found
            // is returned after 40 rounds, or null if the list never appeared.
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count) {
                break;
            }
        }
        return list;
    }

    @Test
    public void scanListsTheBeaconsInRangeAndAddsTheChosenOne() throws Exception {
        beaconsInRange(true);
        openScanner();
        RecyclerView list = scanned(2);
        // Ends up as the row that shows minor 3, the beacon this test adds.
        View lift = null;
        for (int i = 0; i < 2; i++) {
            // Scrolling to each position first makes sure its view holder is laid out before it is
            // read.
            list.scrollToPosition(i);
            Screen.settle(activity.getWindow().getDecorView());
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            List<String> texts = Screen.texts(activity);
            // The two beacons may be listed in either order, so both pairings of minor to position
            // are accepted.
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("UUID: " + UUID, "Major: 1", i == 0 ? "Minor: 2" : "Minor: 3"))
                    || texts.containsAll(Arrays.asList("UUID: " + UUID, "Major: 1", i == 0 ? "Minor: 3" : "Minor: 2")));
            if ("Minor: 3".contentEquals(((TextView) row.findViewById(R.id.cell_beacon_scanner_minor_text)).getText())) {
                lift = row;
            }
        }
        // Choosing the row and then the add button opens the add form, filled from that beacon
        // with its UUID and minor 3.
        lift.performClick();
        clickText(activity.getString(R.string.add_selected_beacon));
        assertEquals(UUID, ((EditText) activity.findViewById(R.id.add_beacon_uuid_edittext)).getText().toString());
        assertEquals("3", ((EditText) activity.findViewById(R.id.add_beacon_minor_edittext)).getText().toString());
        ((EditText) activity.findViewById(R.id.add_beacon_name_edittext)).setText("Lift");
        activity.findViewById(R.id.add_beacon_add_beacon_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());

        // The added beacon is read back through the app's content provider; exactly one row with
        // the typed name and minor "3" is expected.
        Cursor cursor = SAMove.getAppContext().getContentResolver().query(AppContract.Beacon2.contentUri,
                new String[]{"device_name", "minor"}, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Lift", cursor.getString(0));
        assertEquals("3", cursor.getString(1));
        cursor.close();
    }

    @Test
    public void aNewChoiceUnmarksTheOldRowAndTheChoiceFollowsItsBeaconInARescan() throws Exception {
        beaconsInRange(true);
        openScanner();
        RecyclerView list = scanned(2);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        first.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Screen.settle(activity.getWindow().getDecorView());
        // Once the second row is chosen, the first row is unmarked: its content description turns
        // empty.
        assertEquals("", String.valueOf(list.findViewHolderForAdapterPosition(0).itemView.getContentDescription()));
        // Records the chosen row by its minor text, such as "Minor: 3", for comparison after the
        // rescan.
        String chosen = ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cell_beacon_scanner_minor_text)).getText().toString();

        BeaconScannerAdapter adapter = (BeaconScannerAdapter) list.getAdapter();
        // a rescan lists the chosen beacon first
        List<Beacon> rescan = new java.util.ArrayList<>(BeaconManager.getBeaconSimulator().getBeacons());
        // The key is 0 only for the beacon whose minor text matches the choice. With minor 3
        // chosen, [2, 3] becomes [3, 2], which moves the chosen beacon to another position.
        rescan.sort(java.util.Comparator.comparing(b -> chosen.equals("Minor: " + b.getId3()) ? 0 : 1));
        adapter.setBeacons(rescan);
        // The selection follows the beacon, not its position: after the reorder the adapter still
        // reports the chosen minor.
        assertEquals(chosen, "Minor: " + adapter.getSelectedBeacon().nMinor);
    }

    @Test
    public void scanNeedsBluetoothAndAddNeedsAChosenBeacon() throws Exception {
        beaconsInRange(false);
        openScanner();
        // With Bluetooth off, the scan is refused with the bluetooth_disabled message and no list
        // appears.
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains(activity.getString(R.string.bluetooth_disabled)));
        assertNull(activity.findViewById(R.id.beacons_scanner_list_adapter));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        clickText(activity.getString(R.string.scan_for_nerby_beacons));
        clickText(activity.getString(R.string.add_selected_beacon));
        // Pressing add before any row is chosen speaks select_beacon_to_add and leaves the add
        // form closed.
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains(activity.getString(R.string.select_beacon_to_add)));
        assertNull(activity.findViewById(R.id.add_beacon_name_edittext));
        // leaving the scanner before a result takes its waiting dialog along
        activity.onBackPressed();
        assertFalse(Screen.texts(activity).toString(), Screen.texts(activity).contains(activity.getString(R.string.scanning_beacons)));
    }

    /**
     * Clicks the first shown view with this text, or its nearest clickable ancestor when the view
     * itself is not clickable. Fails with the screen's texts if nothing matches.
     */
    private void clickText(String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not in " + Screen.texts(activity), view);
        // If no ancestor is clickable, the climb stops at the root view, and the root is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screen.settle(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search that matches a shown view by its content description or, for a TextView,
     * by its text. It returns the first match in tree order, or null.
     */
    private static View findText(View view, String text) {
        if (view.isShown() && (text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
