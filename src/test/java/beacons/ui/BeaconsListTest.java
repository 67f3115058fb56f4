/*
 * Exercises the beacons list reached from the drawer's More page: listing stored beacons, deleting
 * one through a row's options dialog, adding one through the add form and editing one through the
 * edit form. Beacons are stored with BeaconsHelper and counted straight from the Beacon2 content
 * provider. Because the list is filled on a background thread, list() and listed() poll with
 * sleeps and settles. openBeacons must run first in each test, because every helper uses the
 * activity it sets.
 */
package beacons.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.provider.AppContract;
import app.storage.BeaconsHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class BeaconsListTest {

    /**
     * Every beacon here shares this UUID and the value "1". The beacons are told apart by the next
     * argument, "2" or "3".
     */
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    /**
     * Set by openBeacons; null until it runs.
     */
    private FragmentActivity activity;

    /** From a later start: the drawer's More entry, then Beacons. */
    private RecyclerView openBeacons() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        activity = (FragmentActivity) Screen.launch().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_more, 0);
        // Settles the window so the page the drawer entry opened is laid out before its beacons
        // button is looked up.
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.more_beacons_btn).performClick();
        // Waits until the list shows as many rows as the store holds, for example two when Door
        // and Lift were stored.
        return listed(null);
    }

    /**
     * The loader reads again on a background thread after a change: waits, boundedly, until the
     * list holds what is stored and shows the text, if one is given.
     */
    private RecyclerView listed(String text) throws InterruptedException {
        RecyclerView list = list();
        // Stops once the adapter's item count equals storedBeacons() and, when text is given, that
        // text is on screen. The store is queried afresh on every pass. With the adapter present,
        // each list() call sleeps about 100 ms, so 400 passes cap the wait near 40 s.
        for (int i = 0; i < 400 && !(list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == storedBeacons()
                && (text == null || Screen.texts(activity).contains(text))); i++) {
            list = list();
        }
        // Returns the last list looked up even if the condition never held; the callers' own
        // assertions then report the failure.
        return list;
    }

    /** The list's loader reads on a background thread; lets it deliver and draws. */
    private RecyclerView list() throws InterruptedException {
        RecyclerView list = null;
        // Up to 20 tries of 50 ms, about 1 s; the result stays null if the view never appears.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Screen.settle(activity.getWindow().getDecorView());
            list = activity.findViewById(R.id.beacons_list_adapter);
            if (list != null && list.getAdapter() != null) {
                break;
            }
        }
        // One more sleep and settle after the adapter is found, so a delivery arriving just then
        // is drawn too.
        Thread.sleep(50);
        Screen.settle(activity.getWindow().getDecorView());
        return list;
    }

    /** Picks an option of the options dialog by its text. */
    private void choose(String option) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = Screen.find(dialog.getWindow().getDecorView(), ListView.class);
        ListAdapter adapter = options.getAdapter();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is cast to DialogOptions and its title resource is resolved, so the match
            // is on the exact displayed wording, such as the delete_beacon string.
            String text = activity.getString(((pl.com.tt.seeingasistantmove.enums.DialogOptions) adapter.getItem(i)).getTitleId());
            seen.add(text);
            if (text.equals(option)) {
                // A fresh row view is built for the click, so the option need not be on screen;
                // list() then gives the loader time to reload.
                options.performItemClick(adapter.getView(i, null, options), i, adapter.getItemId(i));
                list();
                return;
            }
        }
        throw new AssertionError(option + " not in " + seen);
    }


    private static int storedBeacons() {
        // Counts every Beacon2 row, with no projection or selection; this count is what the list
        // must match.
        Cursor cursor = SAMove.getAppContext().getContentResolver().query(AppContract.Beacon2.contentUri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void listShowsTheStoredBeaconsAndDeleteSelectedRemovesTheChosenOne() throws Exception {
        BeaconsHelper.addBeacon("Door", UUID, "1", "2", "At the door", "enter", 0);
        BeaconsHelper.addBeacon("Lift", UUID, "1", "3", "At the lift", "exit", 0);
        RecyclerView list = openBeacons();
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Door", "Notification : At the door")));
        // Called for its scrolling: it binds the second row, Lift, before the texts are read
        // again.
        row(list, 1);
        assertTrue(Screen.texts(activity).containsAll(java.util.Arrays.asList("Lift", "Notification : At the lift")));

        // Row 0 is clicked first and then long-pressed, which makes Door the beacon the options
        // act on, as the checks below expect.
        row(list, 0).performClick();
        row(list, 0).performLongClick();
        choose(activity.getString(R.string.delete_beacon));
        listed(null);

        texts = Screen.texts(activity);
        assertFalse(texts.toString(), texts.contains("Door"));
        assertTrue(texts.contains("Lift"));
        assertEquals(1, storedBeacons());
    }

    @Test
    public void addStoresTheBeaconOnlyOnceItHasAName() throws Exception {
        BeaconsHelper.addBeacon("Door", UUID, "1", "2", "At the door", "enter", 0);
        openBeacons();
        // Opens the add form by its visible text; no name is typed yet.
        clickText(activity.getString(R.string.enter_data_for_new_beacon));
        type(R.id.add_beacon_uuid_edittext, UUID);
        type(R.id.add_beacon_major_edittext, "1");
        type(R.id.add_beacon_minor_edittext, "3");
        android.widget.Spinner kind = activity.findViewById(R.id.add_beacon_action_type);
        for (int i = 0; i < kind.getAdapter().getCount(); i++) {
            // Picks the entry with item id 0. The loop does not break, so if several entries had
            // id 0 the last one would win.
            if (kind.getAdapter().getItemId(i) == 0) { // notification
                kind.setSelection(i);
            }
        }
        type(R.id.add_beacon_notification_edittext, "At the lift");
        // The enter radio sets the action kind that the final check reads back with
        // getActionsForBeacon(2, "enter").
        activity.findViewById(R.id.add_beacon_enter_action_radio).performClick();
        activity.findViewById(R.id.add_beacon_add_beacon_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        // Without a name the add is refused: the error is spoken and the store still holds only
        // Door.
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains(activity.getString(R.string.error_empty_beacon_name)));
        assertEquals(1, storedBeacons());

        type(R.id.add_beacon_name_edittext, "Lift");
        activity.findViewById(R.id.add_beacon_add_beacon_btn).performClick();
        // Waits for the row count to match the store, now 2, and for the new name to show.
        RecyclerView list = listed("Lift");
        List<String> texts = Screen.texts(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1);
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).containsAll(java.util.Arrays.asList("Lift", "Notification : At the lift")));
        // The new beacon is read back as beacon 2, after Door, through its enter action's message.
        assertEquals("At the lift", BeaconsHelper.getActionsForBeacon(2, "enter").get(0).getBeaconAction().getNotificationMsg());
    }

    @Test
    public void editChangesTheChosenBeaconAndRefusesAnInvalidUuid() throws Exception {
        BeaconsHelper.addBeacon("Door", UUID, "1", "2", "At the door", "enter", 0);
        BeaconsHelper.addBeacon("Lift", UUID, "1", "3", "At the lift", "enter", 0);
        RecyclerView list = openBeacons();
        row(list, 1).performClick();
        row(list, 1).performLongClick();
        choose(activity.getString(R.string.edit_beacon));
        // Row 1 is Lift, and the edit form opens filled with its name.
        assertEquals("Lift", ((EditText) activity.findViewById(R.id.edit_beacon_name_edittext)).getText().toString());

        type(R.id.edit_beacon_uuid_edittext, "not-a-uuid");
        activity.findViewById(R.id.edit_beacon_edit_beacon_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        // With an invalid UUID, the entered_wrong_values text is spoken.
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains(activity.getString(R.string.entered_wrong_values)));

        type(R.id.edit_beacon_uuid_edittext, UUID);
        type(R.id.edit_beacon_name_edittext, "Stairs");
        type(R.id.edit_beacon_notification_edittext, "At the stairs");
        activity.findViewById(R.id.edit_beacon_edit_beacon_btn).performClick();
        list = listed("Stairs");
        row(list, 1);
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Stairs", "Notification : At the stairs")));
        // Only the edited beacon's enter message changes; Door keeps its own.
        assertEquals("At the door", BeaconsHelper.getActionsForBeacon(1, "enter").get(0).getBeaconAction().getNotificationMsg());
        assertEquals("At the stairs", BeaconsHelper.getActionsForBeacon(2, "enter").get(0).getBeaconAction().getNotificationMsg());

        // Back, then Yes to saving the changes, saves them as the button does.
        row(list, 1).performLongClick();
        choose(activity.getString(R.string.edit_beacon));
        type(R.id.edit_beacon_notification_edittext, "On the steps");
        // Back with unsaved changes raises an AlertDialog, whose positive button is pressed next.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        listed(null);
        assertEquals("On the steps", BeaconsHelper.getActionsForBeacon(2, "enter").get(0).getBeaconAction().getNotificationMsg());
    }

    /** The row at a position, scrolled into view. */
    private View row(RecyclerView list, int position) {
        // Scrolling and then settling makes the view holder for the position exist. For a row that
        // was never bound, findViewHolderForAdapterPosition gives null and this method throws.
        list.scrollToPosition(position);
        Screen.settle(activity.getWindow().getDecorView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void clickText(String text) throws InterruptedException {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not in " + Screen.texts(activity), view);
        // Climbs to the nearest clickable ancestor, for example from a label to the row holding
        // it. If no ancestor is clickable, the topmost view reached is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screen.settle(activity.getWindow().getDecorView());
    }

    private static View findText(View view, String text) {
        // Searches depth first, parent before children, and returns the first match. Hidden views
        // never match because isShown is checked. contentEquals compares the characters of the
        // TextView's CharSequence, whether it is styled or not.
        if (view.isShown() && (text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
