/*
 * Checks that the repeat button in the secondary menu speaks the last announcement again. It opens
 * the more-options menu, presses the doc button, records the newest spoken text, presses repeat
 * and then compares the newest spoken text with the recorded one.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    @Test
    public void repeatButtonSpeaksTheLastAnnouncementAgain() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Activity activity = Screen.launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        activity.findViewById(R.id.secondary_menu_doc_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The newest entry of the spoken list is taken as the doc button's announcement.
        String said = Screen.spoken().get(Screen.spoken().size() - 1);

        activity.findViewById(R.id.secondary_menu_repeat_announcements_btn).performClick();
        ShadowLooper.idleMainLooper();

        List<String> spoken = Screen.spoken();
        assertEquals(said, spoken.get(spoken.size() - 1));
        // This also pins the repeated text to the lbl_doc_on string, so an empty or different
        // first announcement fails.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lbl_doc_on), said);
    }
}
