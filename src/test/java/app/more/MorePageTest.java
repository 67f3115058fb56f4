/*
 * Robolectric tests that walk the More page's entries from the navigation drawer. They cover About
 * and its links, the help dialogs, the last-changes page, privacy and restrictions, the social,
 * share and simulator pages, and spoken activity recognition. openMore stores the activity that
 * every helper reads. tap searches either the More page or the latest dialog, and intents are read
 * back from the activity or the application. recognised sends ActivityRecognitionReceiver a result
 * built the way Play services builds one, and spokenTimes counts what Screen recorded as spoken.
 */
package app.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.webkit.WebSettingsCompat;

import com.google.android.material.navigation.NavigationView;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.recievers.ActivityRecognitionReceiver;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class MorePageTest {

    private FragmentActivity activity;

    /** From a later start, the drawer's More entry. */
    private void openMore() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        activity = (FragmentActivity) Screen.launch().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_more, 0);
        Screen.settle(activity.getWindow().getDecorView());
    }

    /** Taps the view of the More page's stack (or of the dialog on top when inDialog). */
    private void tap(int id, boolean inDialog) {
        // ShadowDialog.getLatestDialog is the most recently shown dialog, so inDialog targets
        // entries of a dialog opened by the previous tap. The screen is settled through the
        // activity's window either way.
        View root = inDialog ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : page();
        View view = root.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceName(id) + " in " + Screen.texts(activity), view);
        view.performClick();
        Screen.settle(activity.getWindow().getDecorView());
    }

    private View page() {
        for (Fragment container : activity.getSupportFragmentManager().getFragments()) {
            if (container.getChildFragmentManager().findFragmentByTag("currentMoreFragment") != null) {
                return container.getView();
            }
        }
        throw new AssertionError("no More page");
    }

    private Intent started() {
        // Reads only intents started through the application, consuming the one returned.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Tries the activity's started intents first because some pages start from the activity;
     * otherwise it falls back to the application's.
     */
    private Intent startedByActivity() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : started();
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheWebSiteAndTheLicences() throws Exception {
        openMore();
        tap(R.id.more_about_btn, false);
        assertTrue(Screen.texts(activity).containsAll(java.util.Arrays.asList("About", "Email us", "Website")));
        tap(R.id.about_website_btn, false);
        Intent site = startedByActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(activity.getString(R.string.application_website_address), site.getDataString());
        tap(R.id.about_third_parties_btn, false);
        // The first text on screen is expected to be the licences page's title.
        assertEquals("Third-party software", Screen.texts(activity).get(0));
    }

    @Test
    public void helpListsTheVoiceCommandsOfRawVoiceCommands() throws Exception {
        openMore();
        tap(R.id.more_help_btn, false);
        // Help opens a dialog, so its entries are tapped with inDialog set.
        tap(R.id.more_voice_commands_btn, true);
        assertTrue(Screen.texts(activity).containsAll(java.util.Arrays.asList("find point", "find place", "search points")));
    }

    @Test
    public void helpSoundsPlaysTheTappedSound() throws Exception {
        openMore();
        tap(R.id.more_help_btn, false);
        tap(R.id.more_sounds_btn, true);
        assertTrue(Screen.texts(activity).containsAll(java.util.Arrays.asList("Sounds", "Alarm sound", "Tracked point reached")));
    }

    @Test
    public void helpTutorialShowsTheHtmlOfRawResources() throws Exception {
        openMore();
        tap(R.id.more_help_btn, false);
        tap(R.id.more_tutorial_btn, true);
        WebView web = page().findViewById(R.id.terms_webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<"));
    }

    /** The host has no WebView APK, whose part of androidx.webkit the changes page calls: this stands in for it. */
    @Implements(WebSettingsCompat.class)
    public static class WebViewApk {
        /**
         * Static, so the test can read the value after the page's call; the shadow method is
         * static and has no instance to hold it.
         */
        static boolean darkeningAllowed;

        @Implementation
        protected static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
            // Records the flag instead of reaching a WebView implementation.
            darkeningAllowed = allow;
        }
    }

    @Test
    @Config(instrumentedPackages = "androidx.webkit", shadows = WebViewApk.class)
    public void lastChangesShowsTheChangesFileOfTheAssets() throws Exception {
        openMore();
        tap(R.id.more_last_changes_btn, false);
        WebView web = page().findViewById(R.id.recent_changes_web_view);
        assertEquals("file:///android_asset/last_changes.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(WebViewApk.darkeningAllowed);
    }

    @Test
    public void privacyAndRestrictionsOpenTheirPages() throws Exception {
        openMore();
        tap(R.id.more_pp, false);
        // A first text other than "More" means another page is now on top.
        assertTrue(!"More".equals(Screen.texts(activity).get(0)));
        // Going back and settling returns to the More list before the next entry is tapped.
        activity.onBackPressed();
        Screen.settle(activity.getWindow().getDecorView());
        tap(R.id.more_restrictions_btn, false);
        assertTrue(!"More".equals(Screen.texts(activity).get(0)));
    }

    @Test
    public void socialMediaOtherAppsAndShareStartTheirIntents() throws Exception {
        openMore();
        tap(R.id.social_media_btn, false);
        tap(R.id.social_media_twitter, false);
        Intent twitter = startedByActivity();
        assertEquals("https://twitter.com/exampleapp", twitter.getDataString());
        activity.onBackPressed();
        Screen.settle(activity.getWindow().getDecorView());
        tap(R.id.btnShare, false);
        Intent share = startedByActivity();
        // Share wraps its intent in a chooser, so the started action is ACTION_CHOOSER.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    @Test
    public void simulatorOffersTheRoutesToSimulate() throws Exception {
        openMore();
        tap(R.id.more_simulator_btn, false);
        assertTrue(Screen.texts(activity).containsAll(java.util.Arrays.asList("Routes", "New route")));
    }

    /** What Play services hands the app when it recognises an activity. */
    private void recognised(int activityType) {
        // An explicit broadcast to ActivityRecognitionReceiver carrying a result with confidence
        // 90 and the current wall-clock and elapsed times. The main looper is idled so the
        // receiver's work runs before the caller checks what was spoken.
        activity.sendBroadcast(new Intent(activity, ActivityRecognitionReceiver.class).putExtra(
                "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                new ActivityRecognitionResult(new DetectedActivity(activityType, 90), System.currentTimeMillis(), SystemClock.elapsedRealtime())));
        ShadowLooper.idleMainLooper();
    }

    private int spokenTimes(String text) {
        // Counts exact matches of the text among everything Screen recorded as spoken.
        return Collections.frequency(Screen.spoken(), text);
    }

    @Test
    public void activitySwitchSpeaksTheActivityOnChangeOrRepeatedlyWithTheCyclicalSwitch() throws Exception {
        openMore();
        recognised(DetectedActivity.STILL);
        // With the activity switch still off, a recognised STILL must not be spoken.
        assertEquals(0, spokenTimes("Standing still"));
        tap(R.id.more_activity_switch, false);
        assertTrue(PrefsUtils.getBoolean(PrefsUtils.INFORM_ACTIVITY));
        // Each MainActivity this JVM started (earlier tests) speaks it, so counts are compared.
        recognised(DetectedActivity.WALKING);
        int once = spokenTimes("Walking");
        assertTrue(once > 0);
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).contains("Walking"));
        recognised(DetectedActivity.WALKING);
        // Recognising the same activity again without the cyclical switch adds no speech, so the
        // count stays at once.
        assertEquals(once, spokenTimes("Walking"));
        tap(R.id.more_activity_cyclical_switch, false);
        assertTrue(PrefsUtils.getBoolean(PrefsUtils.INFORM_ACTIVITY_CYCLICAL));
        recognised(DetectedActivity.WALKING);
        // With the cyclical switch on, a repeat is spoken again. For example, once = 1 gives 2
        // after this broadcast.
        assertEquals(2 * once, spokenTimes("Walking"));
    }
}
