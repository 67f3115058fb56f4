/*
 * Drives the user-defined OSM categories screen. The @Before step opens it from the drawer's
 * Settings through the OSM points page and waits until the empty-list text shows. Each test opens
 * the actions menu and picks an option from the newest dialog with choose, then enters a name in
 * the input dialog with type. It then long-presses a row to rename, delete or edit it, waiting
 * each time for the screen texts to change.
 */
package features.osmcategories;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.util.function.Predicate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class OsmCategoriesJobsTest {

    private Activity activity;

    @Before
    public void openUserCategories() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        activity = Screen.launch().get();
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        settle();
        activity.findViewById(R.id.settings_osm_points_btn).performClick();
        settle();
        activity.findViewById(R.id.settings_osm_user_defined_btn).performClick();
        // Each click opens a new page, so the window is settled before the next button is looked
        // up.
        settle();
        // the actions act on the list, which a loader fills: there are no user categories yet
        waitFor(t -> t.contains(activity.getString(R.string.empty_list)));
    }

    @Test
    public void userCategoryIsAddedRenamedAndDeleted() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_actions);
        choose(R.string.add_category);
        type("Benches");
        waitFor(t -> t.contains("Benches"));

        longPress("Benches");
        choose(R.string.edit_name);
        type("Parks");
        // Requires the new name to be shown and the old one to be gone at the same time.
        waitFor(t -> t.contains("Parks") && !t.contains("Benches"));

        longPress("Parks");
        choose(R.string.delete_category);
        waitFor(t -> !t.contains("Parks"));
    }

    @Test
    public void userCategoryDetailsListTheOsmCategories() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_actions);
        choose(R.string.add_category);
        type("Benches");
        waitFor(t -> t.contains("Benches"));

        longPress("Benches");
        choose(R.string.edit);
        // The details page is recognised by its addresses text.
        waitFor(t -> t.contains(activity.getString(R.string.addresses)));
    }

    private void settle() {
        Screen.settle(activity.getWindow().getDecorView());
    }

    private void choose(int option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if no dialog is showing, using the dialog itself as the message.
        assertTrue(String.valueOf(dialog), dialog != null && dialog.isShowing());
        ListView list = Screen.find(dialog.getWindow().getDecorView(), ListView.class);
        String wanted = activity.getString(option);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh by the adapter and matched on any text inside it, such as
            // the add_category string.
            View row = list.getAdapter().getView(i, null, list);
            if (textsOf(row).contains(wanted)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError(wanted + " not among the options");
    }

    private void type(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_editText)).setText(name);
        dialog.findViewById(R.id.dialog_input_ok_button).performClick();
        settle();
    }

    private void longPress(String name) {
        ViewGroup list = activity.findViewById(R.id.user_categories_recyclerview);
        // Only rows attached to the RecyclerView are searched, so a row scrolled out of view is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performLongClick();
                settle();
                return;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    private void waitFor(Predicate<List<String>> condition) throws InterruptedException {
        List<String> texts = Screen.texts(activity);
        // Up to 80 polls 100 ms apart, about 8 s, reading the texts fresh each time; no looper is
        // idled here.
        for (int i = 0; i < 80 && !condition.test(texts); i++) {
            Thread.sleep(100);
            texts = Screen.texts(activity);
        }
        assertTrue(texts.toString(), condition.test(texts));
    }


    private static List<String> textsOf(View view) {
        List<String> texts = new java.util.ArrayList<>();
        // Collects the text of every TextView in the tree, parent first, whether it is shown or
        // not; EditText counts too, since it is a TextView.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
