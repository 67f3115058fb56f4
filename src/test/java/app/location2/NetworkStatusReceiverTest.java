/*
 * Robolectric test that speech about connectivity reacts only to changes. The shadow
 * ConnectivityManager's active network is cleared and then restored while connectivity broadcasts
 * are sent, and the newly spoken lines are compared.
 */
package app.location2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import pl.com.tt.seeingasistantmove.SAMove;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusReceiverTest {

    @Test
    public void losingAndRegainingTheNetworkIsSpokenOnce() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Activity activity = Screen.launch().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        // Lines spoken before this point, such as at startup, are left out of the comparison.
        int before = Screen.spoken().size();

        shadowOf(cm).setActiveNetworkInfo(null);
        change(activity);
        // A second broadcast while the network is still gone must add nothing, so exactly one loss
        // and one restore are expected.
        change(activity);
        shadowOf(cm).setActiveNetworkInfo(connected);
        change(activity);

        List<String> spoken = Screen.spoken();
        assertEquals(Arrays.asList("Network connection lost", "Network connection restored"),
                spoken.subList(before, spoken.size()));
    }

    private static void change(Activity activity) {
        // Each broadcast is followed by idling the main looper so the receiver has run before the
        // next change.
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        ShadowLooper.idleMainLooper();
    }
}
