/*
 * Long-presses the monitoring button in the secondary menu and answers the dialog's
 * return-to-settings choice. It then checks that the monitoring settings page opens, with
 * button_monit_location as its first text.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class MonitoringDialogTest {

    @Test
    public void returnToSettingsAnswerOpensTheMonitoringSettings() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Activity activity = Screen.launch().get();
        // The monitoring button sits in the more-options menu, so that menu is opened first.
        shadowOf(activity).clickMenuItem(R.id.action_more_options);

        activity.findViewById(R.id.secondary_menu_monit_btn).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_longpress_return_to_settings).performClick();
        // Runs the posted work so the settings page is shown before its texts are read.
        ShadowLooper.idleMainLooper();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.button_monit_location), Screen.texts(activity).get(0));
    }
}
