/*
 * Drives the profiles part of the Settings page under Robolectric by tapping views, answering
 * dialogs and typing into the input dialog. It then checks the profile files, the preference
 * values and the texts the text-to-speech engine was asked to speak. openProfiles must run first
 * in every test: it sets the activity field that window, tap, chooseOption, tapRow and
 * currentLabel read, and it leaves the save and restore screen on top. After each click the
 * helpers call Screen.settle on the activity window, so dialogs and rows exist before the next
 * lookup. A profile is stored as a file named after it with the .samdat extension, and the current
 * one is named under current_profile.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.storage.DatabaseHelper;
import app.storage.ProfilePointHelper;
import app.util3.TTSUtils;
import app.util3.TileFiles;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.features.ImportFilesActivity;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

/**
 * The profiles screen of the Settings page, its profile manager and its activation points.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesJobsTest {

    /**
     * Set only in openProfiles; every helper that finds views or reads strings needs it to be set.
     */
    private FragmentActivity activity;

    /**
     * Accepts the terms and grants permissions before launching, opens Settings through the drawer
     * menu, then taps the save and restore button.
     */
    private void openProfiles() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        activity = (FragmentActivity) Screen.launch().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        // Settles so the Settings page exists before its save and restore button is looked up.
        Screen.settle(window());
        tap(window(), R.id.settings_save_restore);
    }

    private View window() {
        return activity.getWindow().getDecorView();
    }

    /**
     * The root of the most recently shown dialog; once another dialog opens this points to the new
     * one, so callers look it up again each time.
     */
    private View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Fails with the id's resource name and the visible texts when the view is absent, then
     * settles the activity window even when root belongs to a dialog.
     */
    private void tap(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceName(id) + " in " + Screen.texts(activity), view);
        view.performClick();
        Screen.settle(window());
    }

    /**
     * Handles both the AndroidX and the platform AlertDialog, since either may be the latest one;
     * button is one of the DialogInterface BUTTON_ constants.
     */
    private void answer(int button) {
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof AlertDialog) {
            ((AlertDialog) latest).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) latest).getButton(button).performClick();
        }
        Screen.settle(window());
    }

    /**
     * Fills the input dialog and presses its OK button; the same helper serves both creating and
     * renaming a profile.
     */
    private void typeName(String name) {
        ((EditText) dialog().findViewById(R.id.dialog_input_editText)).setText(name);
        tap(dialog(), R.id.dialog_input_ok_button);
    }

    /** The options dialog of the screen on top, as the toolbar's actions button opens it. */
    private void chooseOption(int textId) {
        // Opens the options dialog with the toolbar action, then compares each row's first
        // TextView with the string resource and clicks the first match.
        shadowOf(activity).clickMenuItem(R.id.action_actions);
        Screen.settle(window());
        ListView list = Screen.find(dialog(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView builds a fresh row for each position; it is used to read the text and as the
            // clicked view.
            View row = list.getAdapter().getView(i, null, list);
            if (activity.getString(textId).equals(Screen.find(row, TextView.class).getText().toString())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                Screen.settle(window());
                return;
            }
        }
        // Reached only when no row matched; the message lists the option wanted and the visible
        // texts.
        throw new AssertionError("no option " + activity.getString(textId) + " in " + Screen.texts(activity));
    }

    private void tapRow(RecyclerView list, String name) {
        // Only rows the RecyclerView currently holds as children are searched, so the wanted row
        // must already be laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = Screen.find(list.getChildAt(i), TextView.class);
            if (name.equals(text.getText().toString())) {
                (list.getChildAt(i).hasOnClickListeners() ? list.getChildAt(i) : text).performClick();
                Screen.settle(window());
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + Screen.texts(activity));
    }

    /** The list reloads on a loader thread: waits, boundedly, for it. */
    private void awaitShown(String text, boolean shown) throws InterruptedException {
        // Polls at most 400 times, 50 ms apart, which is about 20 seconds, then asserts, so a
        // timeout fails showing the visible texts rather than hanging.
        for (int i = 0; i < 400 && Screen.texts(activity).contains(text) != shown; i++) {
            Thread.sleep(50);
        }
        assertEquals(Screen.texts(activity).toString(), shown, Screen.texts(activity).contains(text));
    }


    private static File profile(String name) {
        // For the name Work this is Work.samdat in the profiles folder under the external location
        // TileFiles gives.
        return new File(TileFiles.getExternalFile("Seeing Assistant Move/profiles"), name + ".samdat");
    }

    private static List<String> spoken() {
        // Every text the shadowed text-to-speech engine was asked to speak, in order, as the tests
        // check for confirmations.
        return shadowOf(TTSUtils.getTts()).getSpokenTextList();
    }

    private String currentLabel(String name) {
        // The current_profile_s string with the name filled in, as the profiles screen shows it.
        return String.format(activity.getString(R.string.current_profile_s), name);
    }

    @Test
    public void createdProfileBecomesTheCurrentOne() throws Exception {
        openProfiles();
        // A fresh start has the profile named default as the current one.
        assertEquals("default", PrefsUtils.getString("current_profile"));
        tap(window(), R.id.profiles_create_btn);
        typeName("Work");
        assertTrue(profile("Work").exists());
        assertEquals("Work", PrefsUtils.getString("current_profile"));
        assertTrue(Screen.texts(activity).contains(currentLabel("Work")));
        assertTrue(spoken().contains(activity.getString(R.string.profile_created)));
    }

    @Test
    public void aTakenProfileNameIsRefused() throws Exception {
        openProfiles();
        // Writing {} beforehand lets the test see afterwards that creating Home left the existing
        // file untouched.
        FileUtils.write(profile("Home"), "{}", "UTF-8");
        tap(window(), R.id.profiles_create_btn);
        typeName("Home");
        assertEquals("{}", FileUtils.readFileToString(profile("Home"), "UTF-8"));
        assertEquals("default", PrefsUtils.getString("current_profile"));
        assertTrue(spoken().contains(activity.getString(R.string.profile_with_that_name_alread_exist)));
    }

    @Test
    public void savedProfileIsLoadedBack() throws Exception {
        openProfiles();
        tap(window(), R.id.profiles_create_btn);
        typeName("Work");
        // 5 and false are saved into Work, then 7 and true are set, so only loading can bring the
        // first values back.
        PrefsUtils.putInt("MAX_INFO_REMEMBERED", 5);
        PrefsUtils.putBoolean("DOC_SIMPLE_DIRECIONS", false);
        tap(window(), R.id.profiles_save_btn);
        assertTrue(spoken().contains(activity.getString(R.string.saved_profile_settings)));
        PrefsUtils.putInt("MAX_INFO_REMEMBERED", 7);
        PrefsUtils.putBoolean("DOC_SIMPLE_DIRECIONS", true);
        tap(window(), R.id.profiles_load_btn);
        // The load dialog is answered with its negative button, after which the saved values are
        // expected back.
        answer(DialogInterface.BUTTON_NEGATIVE);
        // 3 is only the fallback; 5 must come from the stored value that the load wrote.
        assertEquals(5, PrefsUtils.getInt("MAX_INFO_REMEMBERED", 3));
        assertFalse(PrefsUtils.getBoolean("DOC_SIMPLE_DIRECIONS"));
        assertTrue(spoken().contains(String.format(activity.getString(R.string.loaded_profile_s), "Work.samdat")));
    }

    /** A .samdat file opened with the app is copied into the profiles folder and loads from the Profiles screen. */
    @Test
    public void anImportedSettingsFileLoadsAsTheProfile() throws Exception {
        openProfiles();
        tap(window(), R.id.profiles_create_btn);
        typeName("Work");
        PrefsUtils.putInt("MAX_INFO_REMEMBERED", 5);
        tap(window(), R.id.profiles_save_btn);
        // The copy is taken while Work holds 5; saving again with 7 makes the profile file differ,
        // so only the import can restore 5.
        File sent = new File(activity.getCacheDir(), "mail/Work.samdat");
        FileUtils.copyFile(profile("Work"), sent);
        PrefsUtils.putInt("MAX_INFO_REMEMBERED", 7);
        tap(window(), R.id.profiles_save_btn);

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(sent), "application/octet-stream");
        // The handler is taken from resolveActivity, which has to find one for this view intent,
        // and the component is set explicitly on the intent.
        view.setComponent(new ComponentName(activity, activity.getPackageManager().resolveActivity(view, 0).activityInfo.name));
        // Builds the import activity with the view intent and runs its setup.
        Robolectric.buildActivity(ImportFilesActivity.class, view).setup();
        Screen.settle(window());
        // The imported_settings message must have been spoken before the profile is loaded.
        assertTrue(spoken().toString(), spoken().contains(activity.getString(R.string.imported_settings)));

        // Loading Work after the import must give back the 5 that was in the copied file.
        tap(window(), R.id.profiles_load_btn);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5, PrefsUtils.getInt("MAX_INFO_REMEMBERED", 3));
    }

    @Test
    public void restoreDefaultsResetsTheSettings() throws Exception {
        openProfiles();
        tap(window(), R.id.profiles_create_btn);
        typeName("Work");
        PrefsUtils.putInt("MAX_INFO_REMEMBERED", 7);
        PrefsUtils.putBoolean("street_name_crossing_monit", false);
        tap(window(), R.id.settings_restore_settings_btn);
        answer(DialogInterface.BUTTON_POSITIVE);
        // A fallback of 0 makes sure the 3 comes from the restored setting and not from the getInt
        // default.
        assertEquals(3, PrefsUtils.getInt("MAX_INFO_REMEMBERED", 0));
        assertTrue(PrefsUtils.getBoolean("street_name_crossing_monit"));
        assertTrue(spoken().contains(activity.getString(R.string.settings_restored_to_default_state)));
    }

    @Test
    public void aProfileIsSentByEmailWithItsFileAttached() throws Exception {
        openProfiles();
        tap(window(), R.id.profiles_create_btn);
        typeName("Work");
        // A mail app is installed before the send button is tapped, so the send intent has an app
        // that can receive it.
        Screen.installMailApp();
        tap(window(), R.id.profile_send_via_email_btn);
        ListView list = Screen.find(dialog(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item equal to the file name Work.samdat, extension included, is
            // clicked.
            if ("Work.samdat".equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
            }
        }
        Screen.settle(window());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(Screen.texts(activity).toString(), sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri attached = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is read through the content resolver and must match the profile file's
        // text exactly.
        assertEquals(FileUtils.readFileToString(profile("Work"), "UTF-8"),
                org.apache.commons.io.IOUtils.toString(activity.getContentResolver().openInputStream(attached), "UTF-8"));
    }

    @Test
    public void profileManagerRenamesAndDeletes() throws Exception {
        // Written before the screen opens, so Old is one of the profiles the manager lists.
        FileUtils.write(profile("Old"), "{}", "UTF-8");
        openProfiles();
        tap(window(), R.id.profiles_create_btn);
        typeName("Work");
        tap(window(), R.id.profiles_manager_btn);
        RecyclerView list = window().findViewById(R.id.profiles_manager_recyclerview);
        tapRow(list, "Work");
        chooseOption(R.string.button_edit_name);
        typeName("Job");
        // Renaming the current profile moves its file from Work to Job and updates current_profile
        // to match.
        assertTrue(profile("Job").exists());
        assertFalse(profile("Work").exists());
        assertEquals("Job", PrefsUtils.getString("current_profile"));
        assertTrue(Screen.texts(activity).contains("Job"));

        // The same RecyclerView reference is reused after the rename; tapRow reads its children as
        // they are now.
        tapRow(list, "Old");
        chooseOption(R.string.button_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(profile("Old").exists());
        assertTrue(spoken().contains(activity.getString(R.string.removed_profile)));
    }

    @Test
    public void theDefaultProfileCannotBeDeleted() throws Exception {
        FileUtils.write(profile("Old"), "{}", "UTF-8");
        openProfiles();
        tap(window(), R.id.profiles_manager_btn);
        RecyclerView list = window().findViewById(R.id.profiles_manager_recyclerview);
        // The default profile is refused also when another profile was selected first.
        tapRow(list, "Old");
        tapRow(list, activity.getString(R.string.default_profile));
        chooseOption(R.string.button_delete);
        // Both files must remain and the cannot_delete_profile message must have been spoken.
        assertTrue(profile("default").exists());
        assertTrue(profile("Old").exists());
        assertTrue(spoken().contains(activity.getString(R.string.cannot_delete_profile)));
    }

    @Test
    public void activationPointsAreAddedAndRemoved() throws Exception {
        openProfiles();
        Point bench = new Point(52.2302, 21.0102);
        bench.setName("Bench");
        // Both points are stored in privatedb before the profile exists, so the selection dialog
        // can list them.
        assertTrue(DatabaseHelper.getInstance().insertPoint("privatedb", bench) != -1);
        Point fountain = new Point(52.2305, 21.0105);
        fountain.setName("Fountain");
        assertTrue(DatabaseHelper.getInstance().insertPoint("privatedb", fountain) != -1);
        tap(window(), R.id.profiles_create_btn);
        typeName("Work");
        tap(window(), R.id.profiles_activation_points_btn);
        // the screen's actions act on its list, which its loader fills: a new profile's is empty
        awaitShown(activity.getString(R.string.empty_list), true);
        chooseOption(R.string.select_points_of_activation_of_profile);
        // the newest point, Fountain, is the first row; a filter then puts Bench in that row
        tapRow(Screen.find(dialog(), RecyclerView.class), "Fountain");
        ((EditText) dialog().findViewById(R.id.dialog_search)).setText("Ben");
        Screen.settle(dialog());
        tapRow(Screen.find(dialog(), RecyclerView.class), "Bench");
        answer(DialogInterface.BUTTON_POSITIVE);
        // The tick made before the filter and the one made after it must both be stored, giving 2
        // points for Work.
        assertEquals(2, ProfilePointHelper.getPoints("Work").size());
        // The screen's list reloads on its loader thread, so the test waits for Bench to show
        // before using the rows.
        awaitShown("Bench", true);
        RecyclerView list = window().findViewById(R.id.profile_activation_points_recyclerview);

        tapRow(list, "Bench");
        chooseOption(R.string.button_delete);
        // Deleting Bench leaves Fountain as the first and only stored point.
        assertEquals("Fountain", ProfilePointHelper.getPoints("Work").get(0).getName());
        assertEquals(1, ProfilePointHelper.getPoints("Work").size());
        awaitShown("Bench", false);
    }

    /**
     * Profiles → databases loaded automatically (Dialogs.createSearchDialog, AutoloadBasesAdapter):
     * ticking one of two databases and pressing OK stores it in autoload_bases, which SASettings
     * reads at start, and activates only it, also when a filter typed after the tick shows the other.
     */
    @Test
    public void aTickedDatabaseIsLoadedAutomatically() throws Exception {
        openProfiles();
        for (String name : new String[]{"alpha", "beta"}) {
            // alpha and beta are created and closed again, so the dialog can list both as
            // databases.
            app.db.DatabaseManager created = new app.db.DatabaseManager(activity);
            assertTrue(created.createDatabase(name));
            created.closeDatabase();
        }
        tap(window(), R.id.profiles_autoload_bases_btn);

        RecyclerView bases = Screen.find(dialog(), RecyclerView.class);
        Screen.settle(dialog());
        // Only laid-out children are searched; beta's box is found by its text, not by its
        // position.
        for (int i = 0; i < bases.getChildCount(); i++) {
            android.widget.CheckBox box = bases.getChildAt(i).findViewById(R.id.cell_autoload_bases_checkbox);
            if (box.getText().toString().equals("beta")) {
                box.performClick();
            }
        }
        ((EditText) dialog().findViewById(R.id.dialog_search)).setText("alp");
        Screen.settle(dialog());
        answer(DialogInterface.BUTTON_POSITIVE);
        // The stored set holds file names with .sql, while the dialog rows show the bare names.
        assertEquals(java.util.Set.of("beta.sql"), PrefsUtils.getStringSet("autoload_bases"));
        assertTrue(PrefsUtils.isDatabaseActive("beta.sql", false));
        assertFalse(PrefsUtils.isDatabaseActive("alpha.sql", false));
    }
}
