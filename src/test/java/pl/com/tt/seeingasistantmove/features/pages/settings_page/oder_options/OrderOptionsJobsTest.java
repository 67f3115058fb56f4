package pl.com.tt.seeingasistantmove.features.pages.settings_page.oder_options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

/** Options → change order (OrderOptionsFragment), saved with PrefsUtils.saveOptions. */
@RunWith(RobolectricTestRunner.class)
public class OrderOptionsJobsTest {

    private Activity activity;

    /**
     * Points → Databases, one active database: the order screen lists its deactivate option as
     * such, and after saving the order both deactivate and activate still work.
     */
    @Test
    public void reorderedDatabaseOptionsKeepActivateAndDeactivate() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        activity = Screen.launch().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.points_points_database_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        for (String name : new String[] {"alpha", "beta"}) {
            choose(6);
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.dialog_input_editText)).setText(name);
            input.findViewById(R.id.dialog_input_ok_button).performClick();
            ShadowLooper.idleMainLooper();
        }
        tapDatabase("alpha");
        choose(42);
        assertTrue(PrefsUtils.isDatabaseActive("alpha.sql", false));

        tapDatabase("Active alpha");
        choose(94);
        List<String> order = rows();
        assertTrue(order.toString(), order.contains(activity.getString(R.string.button_deactivate_db)));
        assertFalse(order.toString(), order.contains(activity.getString(R.string.button_activate_db)));
        activity.findViewById(R.id.order_options_ok_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        assertTrue(PrefsUtils.getString("DB_LIST_SINGLE_ORDER"),
                OptionsGroups.INSTANCE.jsonToIds(PrefsUtils.getString("DB_LIST_SINGLE_ORDER")).contains(35));

        tapDatabase("Active alpha");
        choose(35);
        assertFalse(PrefsUtils.isDatabaseActive("alpha.sql", false));
        tapDatabase("alpha");
        choose(42);
        assertTrue(PrefsUtils.isDatabaseActive("alpha.sql", false));
    }

    /** The labels of the order screen's rows, scrolled through one by one. */
    private List<String> rows() {
        RecyclerView rows = activity.findViewById(R.id.order_options_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            Screen.settle(activity.getWindow().getDecorView());
            labels.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cell_drag_and_move))
                    .getText().toString());
        }
        return labels;
    }

    /** Opens the list's options dialog and picks the option with this id. */
    private void choose(int optionId) {
        shadowOf(activity).clickMenuItem(R.id.action_actions);
        ListView options = Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (options.getAdapter().getItemId(i) == optionId) {
                options.performItemClick(null, i, optionId);
                Screen.settle(activity.getWindow().getDecorView());
                return;
            }
        }
        throw new AssertionError("no option " + optionId + " in " + Screen.texts(activity));
    }

    private void tapDatabase(String shown) {
        Screen.settle(activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(R.id.database_list_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.cell_database_list_name)).getText().toString().equals(shown)) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + shown + " in " + Screen.texts(activity));
    }
}
