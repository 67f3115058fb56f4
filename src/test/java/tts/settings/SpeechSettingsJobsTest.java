/*
 * Drives the Speech settings screen under Robolectric and checks each change where it lands: in
 * preferences, in the TextToSpeech instance held by TTSUtils, or in the music stream volume. Every
 * test first calls openSpeechSettings, which sets the activity field that tap and screen read, so
 * that call must come first. Results are read back from the Robolectric shadow of whichever speech
 * instance is current at the time.
 */
package tts.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util3.TTSUtils;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

/**
 * The Speech settings screen, reached from the Settings page. The host has no speech engine, so
 * each test installs one system engine in the package manager, as a phone has.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechSettingsJobsTest {

    /**
     * Set by openSpeechSettings and null until then; tap, screen and the tests all read it.
     */
    private FragmentActivity activity;

    /**
     * The engine is registered before the launch so the settings screen finds it when it lists
     * engines. FLAG_SYSTEM marks it as a preinstalled app, and its label is the text the first
     * test looks for on screen.
     */
    private void openSpeechSettings() throws Exception {
        ResolveInfo engine = new ResolveInfo();
        engine.serviceInfo = new ServiceInfo();
        engine.serviceInfo.packageName = "org.example.voice";
        engine.serviceInfo.name = "org.example.voice.Engine";
        engine.serviceInfo.nonLocalizedLabel = "Example voice";
        engine.serviceInfo.applicationInfo = new ApplicationInfo();
        engine.serviceInfo.applicationInfo.packageName = "org.example.voice";
        engine.serviceInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        // Ties the engine to the speech-service intent action, so any query for that action
        // returns this one entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);

        // Written with commit, which is synchronous, so both flags are stored before the screen
        // launches and reads them.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        activity = (FragmentActivity) Screen.launch().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        // Settings is opened through the drawer's menu item, and settle lets posted work run
        // before the Speech button is tapped.
        drawer.getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        Screen.settle(activity.getWindow().getDecorView());
        tap(activity.getWindow().getDecorView(), R.id.settings_tts_btn);
    }

    /**
     * Fails with the view's resource name and the visible texts when the id is missing, which
     * makes a wrong screen easy to spot. After the click it settles, so callers see the screen the
     * tap led to.
     */
    private View tap(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceName(id) + " in " + Screen.texts(activity), view);
        view.performClick();
        Screen.settle(activity.getWindow().getDecorView());
        return view;
    }

    private View screen() {
        return activity.getWindow().getDecorView();
    }


    /**
     * Reads the spoken list of the instance current at call time. Choosing an engine replaces that
     * instance, so the list can change between calls.
     */
    private java.util.List<String> spokenByHelper() {
        return shadowOf(TTSUtils.getTts()).getSpokenTextList();
    }

    @Test
    public void enginePickerSwitchesTheSpeechHelperToTheChosenEngine() throws Exception {
        openSpeechSettings();
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).contains("Example voice"));
        // Kept so the test can check afterwards, by identity, that choosing an engine built a new
        // speech instance.
        TextToSpeech before = TTSUtils.getTts();
        tap(screen(), R.id.settings_tts_engine);
        ListView list = Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Row 0 is the only engine registered in openSpeechSettings.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Screen.settle(screen());
        // The preference holds the engine's package name, not its label. The new instance
        // announces the chosen_speech_engine string followed directly by the label.
        assertEquals("org.example.voice", PrefsUtils.getString("ENGINE"));
        assertFalse(before == TTSUtils.getTts());
        assertTrue(spokenByHelper().toString(),
                spokenByHelper().contains(activity.getString(R.string.chosen_speech_engine) + "Example voice"));
    }

    @Test
    public void speechSwitchSilencesTheSpeechHelper() throws Exception {
        openSpeechSettings();
        // The first tap turns speech off. It stores ENABLED as false, disables the rate bar, and
        // makes speak produce nothing. The second tap turns speech back on.
        tap(screen(), R.id.settings_synthesis_switch);
        assertFalse(PrefsUtils.getBoolean("ENABLED", true));
        assertFalse(screen().findViewById(R.id.settings_tts_speech_rate_seekbar).isEnabled());
        TTSUtils.speak("silence");
        assertFalse(spokenByHelper().contains("silence"));
        tap(screen(), R.id.settings_synthesis_switch);
        TTSUtils.speak("voice");
        assertTrue(spokenByHelper().contains("voice"));
    }

    @Test
    public void rateAndManualVolumeReachTheSpeechHelperAndTheMediaStream() throws Exception {
        openSpeechSettings();
        ((SeekBar) screen().findViewById(R.id.settings_tts_speech_rate_seekbar)).setProgress(3);
        // Pins the bar's mapping: progress 3 is stored as a rate of 1.25, and 1 is only the
        // default if nothing was stored.
        assertEquals(1.25f, PrefsUtils.getFloat("SPEECH_RATE", 1f), 0.001f);
        // The volume bar is enabled only after manual mode is turned on. Progress 4 then appears
        // as music stream volume 4.
        tap(screen(), R.id.ttsmanual);
        SeekBar volume = screen().findViewById(R.id.settings_tts_volume_seek_bar);
        assertTrue(volume.isEnabled());
        volume.setProgress(4);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(PrefsUtils.getBoolean("MANUAL_CHECK", false));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
