/*
 * Drives the Settings page's Dropbox link under Robolectric: linking through the Dropbox SDK's
 * sign-in activity, unlinking through a confirm dialog, and refreshing a stored credential when
 * the page opens. startAndOpenDropboxPage must run first in each test. It writes the
 * DropboxStandIn settings into preferences, sets SAMove.dropboxLinked from the stored token,
 * launches the app and opens the Dropbox page through the drawer. The link test plays the browser
 * itself: it fetches the sign-in page from dropbox.host() and hands the redirect back to the
 * sign-in activity, then checks the page text and both stored token keys.
 */
package pl.com.tt.seeingasistantmove.features.pages.settings_page.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.oauth.DbxCredential;
import com.google.android.material.navigation.NavigationView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.dropbox.DropboxStandIn;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class DropboxLinkTest {

    /**
     * JUnit makes a new instance for each test method, so start() runs again for every test.
     * host() and settings() are read from this object.
     */
    private final DropboxStandIn dropbox = DropboxStandIn.start();

    @Test
    public void linkShowsTheLinkedStateAndUnlinkClearsIt() throws Exception {
        ActivityController<? extends Activity> main = startAndOpenDropboxPage();
        Activity activity = main.get();
        activity.findViewById(R.id.settings_dropbox_connect_btn).performClick();

        // the SDK's sign-in activity opens the sign-in page; the "browser" follows it to the app
        ActivityController<AuthActivity> auth =
                Robolectric.buildActivity(AuthActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Runs the main-looper work queued while the sign-in activity was set up, so the page it
        // starts is recorded before the next line reads it.
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(auth.get()).getNextStartedActivity();
        // Only the leading https scheme and host are swapped for plain http to dropbox.host().
        // Path and query stay as the SDK built them.
        HttpURLConnection browser = (HttpURLConnection) new URL(page.getDataString()
                .replaceFirst("^https://[^/]+", "http://" + dropbox.host())).openConnection();
        // With redirects off, the Location header holds the redirect back to the app instead of
        // being followed. getHeaderField is what sends the request.
        browser.setInstanceFollowRedirects(false);
        // Delivers that redirect to the sign-in activity as a new VIEW intent, the way a browser
        // returns to the app.
        auth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getHeaderField("Location"))));
        // Cycles the main activity through pause and resume, as when the user comes back from
        // signing in, before the page is read.
        main.pause().resume();

        assertTrue(Screen.texts(activity).contains("Unlink from Dropbox"));
        // Exactly one authorization-code exchange reached the server during the link.
        assertEquals(1, dropbox.codeExchangeCount());
        assertNotEquals("", PrefsUtils.getString("dropbox_refresh_token"));

        // The same button, now in the linked state, opens a confirm dialog, and its positive
        // button confirms the unlink.
        activity.findViewById(R.id.settings_dropbox_connect_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        main.pause().resume();

        assertTrue(Screen.texts(activity).contains("Link to Dropbox"));
        // Unlinking must clear both the credential and the refresh token, not only the button
        // label.
        assertEquals("", PrefsUtils.getString("dropbox_token"));
        assertEquals("", PrefsUtils.getString("dropbox_refresh_token"));
    }

    @Test
    public void anExpiredTokenIsRefreshedWhenThePageOpens() throws Exception {
        // The credential is made for the app's own key with 0 as the second argument. The loop
        // below waits for it to be replaced.
        String credential = dropbox.credential(SAMove.getString2(R.string.dropbox_app_key), 0);
        PrefsUtils.putString("dropbox_token", credential);
        PrefsUtils.putString("dropbox_refresh_token", DropboxStandIn.refreshTokenOf(credential));
        // Taken as a baseline, so the assertion below counts only refreshes caused by opening the
        // page.
        int refreshes = dropbox.refreshCount();

        Activity activity = startAndOpenDropboxPage().get();
        // Polls until the stored token differs from the seeded one: at most 200 rounds of a 100 ms
        // real sleep plus a settle, and each settle advances the looper clock by a second.
        for (int i = 0; i < 200 && PrefsUtils.getString("dropbox_token").equals(credential); i++) {
            Thread.sleep(100);
            Screen.settle(activity.getWindow().getDecorView());
        }

        assertEquals(refreshes + 1, dropbox.refreshCount());
        // The new value must parse back as a DbxCredential, and that credential is not about to
        // expire.
        assertTrue(!DbxCredential.Reader.readFully(PrefsUtils.getString("dropbox_token")).aboutToExpire());
        assertTrue(Screen.texts(activity).contains("Unlink from Dropbox"));
    }

    /** Later start with the stand-in set, then Settings from the drawer and its Dropbox button. */
    private ActivityController<? extends Activity> startAndOpenDropboxPage() throws Exception {
        // Marks the terms and the location policy as accepted, as AppStart's later run does,
        // before the app starts.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        for (java.util.Map.Entry<String, String> e : dropbox.settings().entrySet()) {
            PrefsUtils.putString(e.getKey(), e.getValue());
        }
        // The flag is static on SAMove, so it is set from the stored token before launch. It is
        // false in the link test, where no token was seeded, and true in the refresh test.
        SAMove.dropboxLinked = !PrefsUtils.getString("dropbox_token").isEmpty();
        Screen.grantPermissions();
        ActivityController<? extends Activity> controller = Screen.launch();
        Activity activity = controller.get();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        // Triggers the drawer's Settings item as a tap would. The settle after it lets the page
        // come up before its Dropbox button is looked up.
        drawer.getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.settings_dropbox_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        return controller;
    }
}
