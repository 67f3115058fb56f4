/*
 * Robolectric tests that open the More page from the navigation drawer and run its actions. They
 * cover the converter instructions and their website link, a Bluetooth LE beacon advertisement, a
 * venues login whose token is then used by FoursquareClient against StubServers, and sending the
 * logs as an attached content URI. openMore must run first in each test, because tap, page and
 * started all read the activity it stores. StubServers is stopped after every test.
 */
package app.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;


import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.logic.network.foursquare.FoursquareClient;
import pl.com.tt.seeingasistantmove.models.foursquare.FSExploreResult;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class MorePageJobsTest {

    /**
     * Set by openMore; null until a test calls it.
     */
    private FragmentActivity activity;

    @After
    public void tearDown() {
        StubServers.stop();
    }

    /** From a later start, the drawer's More entry. */
    private void openMore() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        activity = (FragmentActivity) Screen.launch().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        // Triggers the drawer's More item as if it were selected; flag 0 passes no extra menu
        // flags.
        drawer.getMenu().performIdentifierAction(R.id.drawer_more, 0);
        Screen.settle(activity.getWindow().getDecorView());
    }

    /**
     * Looks the view up inside the whole More page, so ids of sub-pages pushed onto it are found
     * too. On failure the message names the resource and lists the screen's texts. The screen is
     * settled after the click so the next lookup sees the result.
     */
    private void tap(int id) {
        View view = page().findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceName(id) + " in " + Screen.texts(activity), view);
        view.performClick();
        Screen.settle(activity.getWindow().getDecorView());
    }

    /**
     * The More page is the top-level fragment whose child manager holds a fragment tagged
     * "currentMoreFragment", and its root view is returned. An AssertionError is thrown when no
     * container holds one.
     */
    private View page() {
        for (Fragment container : activity.getSupportFragmentManager().getFragments()) {
            if (container.getChildFragmentManager().findFragmentByTag("currentMoreFragment") != null) {
                return container.getView();
            }
        }
        throw new AssertionError("no More page");
    }

    /**
     * Takes the next intent started from the activity and falls back to the application. The
     * intent is consumed, and null comes back when neither started one.
     */
    private Intent started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void dbConverterShowsItsInstructionsAndItsButtonOpensTheConverter() throws Exception {
        openMore();
        tap(R.id.more_db_converter);
        WebView web = page().findViewById(R.id.converter_instruction_webview);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Database converter"));
        tap(R.id.go_to_converter_btn);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.application_website_address), view.getDataString());
    }

    @Test
    public void simulateBeaconTransmitsTheMonitoredHackBeacon() throws Exception {
        openMore();
        tap(R.id.more_simulate_beacon_btn);
        BluetoothAdapter adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
        ShadowBluetoothLeAdvertiser advertiser = Shadow.extract(adapter.getBluetoothLeAdvertiser());
        // Takes the manufacturer-specific bytes stored under key 0x0118 in the last advertising
        // data.
        byte[] data = advertiser.getLastAdvertisingData().getManufacturerSpecificData().get(0x0118);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // Each byte becomes two lowercase hex digits, e.g. the byte 10 gives "0a", so the hex
            // string is twice as long as the data.
            hex.append(String.format("%02x", b));
        }
        // AltBeacon layout: "beac", the UUID, major 666 and minor 666.
        assertTrue(hex.toString(), hex.toString().startsWith("beacf7826da64fa24e988024bc5b71e0893e029a029a"));
    }

    @Test
    public void venuesLoginStoresTheTokenThatTheVenuesClientSends() throws Exception {
        // The StubServers settings are stored before launch so the login and the venues client
        // talk to those servers.
        StubServers.start().settings().forEach(PrefsUtils::putString);
        openMore();
        tap(R.id.fragment_more_fs_login_btn);
        // Polls up to 200 times, sleeping 50 ms and idling the main looper each round, until a
        // non-empty FS_CODE is stored. The assertion after the loop still runs if it never
        // appears.
        for (int i = 0; i < 200 && TextUtils.isEmpty(PrefsUtils.getString(PrefsUtils.FS_CODE)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("stub-token-" + FoursquareClient.CLIENT_ID, PrefsUtils.getString(PrefsUtils.FS_CODE));
        // blockingFirst waits for the first emission of the search, so the result is checked
        // synchronously.
        FSExploreResult venues = FoursquareClient.search(52.2300, 21.0100).blockingFirst();
        assertTrue(venues.getFSExploreResponse().getGroups().size() > 0);

        // The stored token is what the client sends: a token the service never gave is refused.
        PrefsUtils.putString(PrefsUtils.FS_CODE, "revoked");
        assertNull(FoursquareClient.search(52.2300, 21.0100).blockingFirst().getFSExploreResponse().getGroups());
    }

    @Test
    public void sendLogsSendsTheLogFileAttached() throws Exception {
        openMore();
        Screen.installMailApp();
        tap(R.id.more_send_logs_btn);
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri logs = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(logs);
        // The attached log file must be served under the app's own ".provider" content authority.
        // The next check reads it back through that URI.
        assertTrue(logs.toString(), logs.toString().startsWith("content://" + activity.getPackageName() + ".provider/"));
        assertTrue(Screen.read(activity, logs).contains("getLogsEmailIntent"));
    }
}
