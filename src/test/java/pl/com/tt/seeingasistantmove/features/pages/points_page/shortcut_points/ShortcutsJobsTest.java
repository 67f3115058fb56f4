/*
 * Robolectric tests for the shortcut points page, which is reached from the drawer's points entry.
 * The first test gives a slot a name, a saved point found through the search dialog and a profile.
 * It checks that the launcher's dynamic shortcuts and the FAVORITE_POINTS preference follow each
 * change, and that the shortcut is removed when the name is cleared. The second test starts a
 * turn-by-turn route from a slot's context menu with the chosen profile. Both tests set the
 * simulated position, write profile files and insert points into "privatedb" before navigating.
 * The helpers share the activity field and assume the right page is showing, while waitFor polls
 * and settles between sleeps.
 */
package pl.com.tt.seeingasistantmove.features.pages.points_page.shortcut_points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.google.gson.Gson;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.storage.DatabaseHelper;
import app.util3.TileFiles;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.SASettings;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

/** Shortcuts list (11 slots) → slot → name → search for a saved point → launcher shortcut → profile → name cleared. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsJobsTest {

    /**
     * Each test assigns this right after launch, and every instance helper reads it, so helpers
     * run only after that assignment.
     */
    private Activity activity;

    @Test
    public void namedSlotWithSearchedPointIsPushedAsLauncherShortcut() throws Exception {
        // SIMULATE_MODE with these two floats places the walker at 52.2300, 21.0100, a few metres
        // from the points saved below.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true)
                .putBoolean("SIMULATE_MODE", true).putFloat("SIMULATE_LATITUDE", 52.2300f)
                .putFloat("SIMULATE_LONGITUDE", 21.0100f).commit();
        Screen.grantPermissions();
        writeProfiles();
        // Binding port 0 takes a free port, and the try block closes the socket, so foursquare_url
        // points at a port with nothing listening on it.
        try (ServerSocket closed = new ServerSocket(0)) { // Foursquare out of reach
            PrefsUtils.putString("foursquare_url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        activity = Screen.launch().get();
        // These points are saved after launch into "privatedb", where the saved-points search
        // later finds them by name.
        save("Bench", 52.2302, 21.0102);
        save("Kiosk", 52.2304, 21.0104);

        // The drawer's points entry is triggered through its menu with performIdentifierAction,
        // without any gesture on the drawer itself.
        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_points, 0);
        settle();
        activity.findViewById(R.id.points_shortcuts_btn).performClick();
        settle();
        // The wait ends once the adapter has bound position 0, because slot rows are only
        // reachable after binding.
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.shortcut_points_list_adapter);
            return list != null && list.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView slots = activity.findViewById(R.id.shortcut_points_list_adapter);
        // Position 10 must exist, and its row must show voice_shortcut formatted with 10.
        slots.scrollToPosition(10);
        assertTrue(Screen.texts(activity).contains(activity.getString(R.string.voice_shortcut, 10)));
        slots.scrollToPosition(0);
        slot(0).performClick();
        settle();

        // Tapping the name opens an editor whose field is edit_text.
        activity.findViewById(R.id.favorite_point_name).performClick();
        settle();
        EditText name = activity.findViewById(R.id.edit_text);
        name.setText("Home");
        // Another editor action comes without a key event and leaves the name unsubmitted.
        name.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // The slot is named "Home" only through this IME_ACTION_DONE, which the shortcut's short
        // label confirms below.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();

        // A search that fails closes its progress dialog, and the slot's page stays.
        search(R.id.dialog_search_fs_cb, "Kiosk");
        // With only the fs source checked and the foursquare_url setting unreachable, the search
        // fails. The test waits for the latest dialog to close and then searches again on the same
        // slot page.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        pickSavedPoint("Kiosk");

        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
        // The shortcut is pushed asynchronously. Exactly one is expected, labelled with the slot
        // name and carrying the point's name in its extra_point_key extra.
        waitFor(() -> !manager.getDynamicShortcuts().isEmpty());
        List<ShortcutInfo> shortcuts = manager.getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        assertEquals("Home", shortcuts.get(0).getShortLabel().toString());
        assertTrue(shortcuts.get(0).getIntent().getStringExtra("extra_point_key").contains("Kiosk"));
        waitFor(() -> PrefsUtils.getString("FAVORITE_POINTS", "").contains("Kiosk"));

        activity.findViewById(R.id.favorite_point_profile_name).performClick();
        pickProfile("walk");
        // After choosing the "walk" profile, the shortcut's extra_point_key must contain that
        // profile's file name, walk.samdat.
        waitFor(() -> manager.getDynamicShortcuts().get(0).getIntent().getStringExtra("extra_point_key").contains("walk.samdat"));
        activity.findViewById(R.id.favorite_point_name).performClick();
        settle();
        name = activity.findViewById(R.id.edit_text);
        // Submitting an empty name must remove the dynamic shortcut, so the wait ends when the
        // list is empty.
        name.setText("");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> manager.getDynamicShortcuts().isEmpty());
    }

    /**
     * A slot with a point: its profile chosen from the profiles screen, then the slot's context
     * menu starts the route to the point with that profile loaded.
     */
    @Test
    public void contextMenuStartsRouteWithChosenProfile() throws Exception {
        // The start (52.2300, 21.0070) and the saved "Corner" point (52.2320, 21.0130) are far
        // enough apart for a route with points.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true)
                .putBoolean("SIMULATE_MODE", true).putFloat("SIMULATE_LATITUDE", 52.2300f)
                .putFloat("SIMULATE_LONGITUDE", 21.0070f).commit();
        Screen.grantPermissions();
        // This test builds a route, so it loads the StubServers settings, which the first test
        // does without.
        StubServers.start().settings().forEach(PrefsUtils::putString);
        writeProfiles();
        activity = Screen.launch().get();
        save("Corner", 52.2320, 21.0130);

        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_points, 0);
        settle();
        activity.findViewById(R.id.points_shortcuts_btn).performClick();
        slot(0).performClick();
        settle();
        pickSavedPoint("Corner");
        activity.findViewById(R.id.favorite_point_profile_name).performClick();
        pickProfile("walk");
        // Back returns from the slot's page to the shortcuts list.
        activity.onBackPressed();

        // The list comes back; scrolled down and up, slot 0 is bound to a row that showed an empty slot.
        RecyclerView slots = (RecyclerView) slot(0).getParent();
        // Scrolling to the end and back forces slot 0 to be bound again before the long click
        // opens its context menu.
        slots.scrollToPosition(10);
        settle();
        slots.scrollToPosition(0);
        slot(0).performLongClick();
        settle();
        // Only the first ListView in the latest dialog is used, and the test relies on its first
        // entry being the one that starts the route.
        ListView menu = Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        menu.performItemClick(menu.getChildAt(0), 0, 0);

        // The route must have at least three points, and the "walk" profile must be current. The
        // loaded_profile_s message must be formatted with "walk.samdat", and FAVORITE_POINTS must
        // record that file.
        waitFor(() -> SAMove.getTrackingStructure().getSize() >= 3);
        assertTrue(SAMove.getTrackingStructure().isTBTRoute());
        assertEquals("walk", PrefsUtils.getString("current_profile"));
        assertTrue(Screen.spoken().contains(String.format(SAMove.getString2(R.string.loaded_profile_s), "walk.samdat")));
        assertTrue(PrefsUtils.getString("FAVORITE_POINTS").contains("walk.samdat"));
    }

    private static void writeProfiles() throws Exception {
        // mkdirs comes first because Files.write does not create missing parent directories.
        File profiles = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
        profiles.mkdirs();
        for (String name : new String[] {"walk.samdat", "bus.samdat"}) {
            // Each profile file holds the Gson JSON of SASettings(true), so both files have the
            // same contents and differ only in name.
            Files.write(new File(profiles, name).toPath(), new Gson().toJson(new SASettings(true)).getBytes());
        }
    }

    /** On the profiles screen, taps the named profile. */
    private void pickProfile(String name) {
        settle();
        RecyclerView choices = activity.findViewById(R.id.profile_choice_recycler_view);
        // Only the rows currently attached to the RecyclerView are scanned. The first row whose
        // text equals the name is clicked, and nothing is clicked when no attached row matches.
        for (int i = 0; i < choices.getChildCount(); i++) {
            TextView profile = choices.getChildAt(i).findViewById(R.id.profile_button);
            if (profile.getText().toString().equals(name)) {
                profile.performClick();
                break;
            }
        }
        settle();
    }

    /** On a slot's page, searches the saved points for the name and takes the found point. */
    private void pickSavedPoint(String name) throws InterruptedException {
        // The search is limited to saved points, and the test waits until the result dialog's OK
        // button is shown before pressing it.
        search(R.id.dialog_search_saved_cb, name);
        waitFor(() -> {
            View ok = activity.findViewById(R.id.dialog_search_result_button_ok);
            return ok != null && ok.isShown();
        });
        activity.findViewById(R.id.dialog_search_result_button_ok).performClick();
    }

    /** On a slot's page, searches the one source for the name. */
    private void search(int source, String name) {
        activity.findViewById(R.id.favorite_point_point_name).performClick();
        settle();
        // Exactly one source box ends up checked. For example, dialog_search_fs_cb unchecks OSM,
        // bases, saved and favourites.
        for (int id : new int[] {R.id.dialog_search_osm_cb, R.id.dialog_search_bases_cb, R.id.dialog_search_saved_cb,
                R.id.dialog_search_favourites_cb, R.id.dialog_search_fs_cb}) {
            ((CheckBox) activity.findViewById(id)).setChecked(id == source);
        }
        ((EditText) activity.findViewById(R.id.dialog_search_editText)).setText(name);
        activity.findViewById(R.id.dialog_search_button).performClick();
    }

    private View slot(int position) throws InterruptedException {
        // isShown keeps a list on a hidden page from matching. The wait also requires the holder
        // at that adapter position to be bound, so the itemView lookup below is not null.
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.shortcut_points_list_adapter);
            return list != null && list.isShown() && list.findViewHolderForAdapterPosition(position) != null;
        });
        RecyclerView slots = activity.findViewById(R.id.shortcut_points_list_adapter);
        return slots.findViewHolderForAdapterPosition(position).itemView;
    }

    private void settle() {
        Screen.settle(activity.getWindow().getDecorView());
    }

    /** Lets worker threads and the main looper run until the condition holds (at most 30 s). */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each 100 ms round, so a condition that already holds
        // returns at once. The failure message carries the screen texts and the spoken strings.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            settle();
        }
        assertTrue("timed out; screen: " + Screen.texts(activity) + ", spoken: " + Screen.spoken(), condition.getAsBoolean());
    }

    private static void save(String name, double latitude, double longitude) {
        // The point is built from coordinates alone, then named, then inserted into "privatedb"
        // through the DatabaseHelper instance.
        Point point = new Point(latitude, longitude);
        point.setName(name);
        DatabaseHelper.getInstance().insertPoint("privatedb", point);
    }
}
