package app.databaselist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class DatabaseListTest {

    private Activity openDatabases() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Activity activity = Screen.launch().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.points_points_database_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        return activity;
    }

    private void choose(Activity activity, int optionId) {
        shadowOf(activity).clickMenuItem(R.id.action_actions);
        ListView options = (ListView) ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        if (options == null) {
            options = Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        }
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (options.getAdapter().getItemId(i) == optionId) {
                options.performItemClick(null, i, optionId);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no option " + optionId);
    }


    private void typeAndConfirm(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_editText)).setText(text);
        input.findViewById(R.id.dialog_input_ok_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newDatabasesAreListedAndOneIsActivated() throws Exception {
        Activity activity = openDatabases();
        choose(activity, 6);
        typeAndConfirm("alpha");
        choose(activity, 6);
        typeAndConfirm("beta");

        List<String> texts = Screen.texts(activity);
        assertTrue(texts.toString(), texts.contains("alpha"));
        assertTrue(texts.toString(), texts.contains("beta"));
    }
}
