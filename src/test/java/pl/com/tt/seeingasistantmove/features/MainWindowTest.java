/*
 * Checks the two ways the main activity opens: on a first run the terms dialog shows and agreeing
 * stores the accepted_terms flag, and once both acceptance flags are stored and permissions
 * granted it opens on the start page.
 */
package pl.com.tt.seeingasistantmove.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class MainWindowTest {

    @Test
    public void firstRunShowsTheTermsAndAgreeingStoresIt() throws Exception {
        Activity activity = Screen.launch().get();
        assertTrue(Screen.texts(activity).contains("I agree"));

        // The terms are taken to be the latest dialog; idling after the click runs the work the
        // click posted before the flag is read.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(PrefsUtils.getBoolean("accepted_terms"));
    }

    @Test
    public void laterStartShowsTheStartPage() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Activity activity = Screen.launch().get();

        List<String> texts = Screen.texts(activity);
        // The first visible text is the page title; the other checks only need their texts to be
        // present anywhere on screen.
        assertEquals("Start", texts.get(0));
        assertTrue(texts.contains(activity.getString(R.string.label_closest_address)));
        assertTrue(texts.contains("Announce now"));
        assertTrue(texts.contains("Current profile: Default"));
    }
}
