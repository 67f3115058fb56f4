/*
 * Works the points databases list from a later start. openWith opens Points → Databases and
 * creates a database for each given name; tap clicks a row by its shown label; choose picks an
 * option by id through Screen.chooseOption; type fills and confirms the input dialog; confirm
 * presses an alert's positive button. The tests rename, activate, deactivate and delete databases,
 * send one by e-mail, refuse a taken name, delete under a filter, reorder the options, and export
 * and import through the file picker. Results are checked through DatabaseHelper, PrefsUtils or
 * the started intents.
 */
package app.databaselist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowToast;

import app.storage.DatabaseHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

/**
 * The databases list (Points → Databases): rename, activate, delete, e-mail, and the mistakes it
 * checks for.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseListJobsTest {

    private Activity activity;

    private void openWith(String... names) throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        activity = Screen.launch().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.points_points_database_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        // Each name goes through option 6 and its input dialog, so a database named alpha is found
        // afterwards as alpha.sql.
        for (String name : names) {
            choose(6);
            type(name);
        }
    }

    /**
     * Options → change order (OrderOptionsFragment, saved with PrefsUtils.saveOptions), with one
     * active database: the order screen lists its deactivate option as such, and after saving the
     * order both deactivate and activate still work.
     */
    @Test
    public void reorderedDatabaseOptionsKeepActivateAndDeactivate() throws Exception {
        openWith("alpha", "beta");
        tap("alpha");
        // Option 42 activates the tapped database; from then on its row is labelled "Active
        // alpha".
        choose(42);
        assertTrue(PrefsUtils.isDatabaseActive("alpha.sql", false));

        tap("Active alpha");
        // Option 94 opens the order screen, which lists the options for the active row.
        choose(94);
        List<String> order = rows();
        assertTrue(order.toString(), order.contains(activity.getString(R.string.button_deactivate_db)));
        assertFalse(order.toString(), order.contains(activity.getString(R.string.button_activate_db)));
        activity.findViewById(R.id.order_options_ok_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        // Saving the order stores it as JSON under DB_LIST_SINGLE_ORDER, and its ids must still
        // include 35, the deactivate option used next.
        assertTrue(PrefsUtils.getString("DB_LIST_SINGLE_ORDER"),
                OptionsGroups.INSTANCE.jsonToIds(PrefsUtils.getString("DB_LIST_SINGLE_ORDER")).contains(35));

        tap("Active alpha");
        choose(35);
        // After the reorder both options still work: 35 deactivates and 42 activates again.
        assertFalse(PrefsUtils.isDatabaseActive("alpha.sql", false));
        tap("alpha");
        choose(42);
        assertTrue(PrefsUtils.isDatabaseActive("alpha.sql", false));
    }

    /** The labels of the order screen's rows, scrolled through one by one. */
    private List<String> rows() {
        RecyclerView rows = activity.findViewById(R.id.order_options_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds only the rows it lays out, so each position is scrolled to
            // before its view holder is read.
            rows.scrollToPosition(i);
            Screen.settle(activity.getWindow().getDecorView());
            labels.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cell_drag_and_move))
                    .getText().toString());
        }
        return labels;
    }

    private void choose(int optionId) {
        Screen.chooseOption(activity, optionId);
    }


    private void type(String text) {
        // Expects the most recently shown dialog to be the text input dialog; the looper idle runs
        // what the OK click posted.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_editText)).setText(text);
        input.findViewById(R.id.dialog_input_ok_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tap(String shown) {
        Screen.settle(activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(R.id.database_list_recycler_view);
        // Searches only the rows currently laid out and matches the whole shown label, which for
        // an active database is "Active " followed by its name.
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

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aDatabaseIsRenamedActivatedAndDeleted() throws Exception {
        openWith("alpha", "beta");

        tap("alpha");
        // Option 7 renames the database: both the row and the file take the new name, so the file
        // becomes gamma.sql.
        choose(7);
        type("gamma");
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.toString(), texts.contains("gamma") && !texts.contains("alpha"));
        assertTrue(DatabaseHelper.databaseExists("gamma.sql"));

        tap("gamma");
        choose(42);
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).contains("Active gamma"));
        assertTrue(PrefsUtils.isDatabaseActive("gamma.sql", false));

        tap("Active gamma");
        choose(35);
        assertFalse(PrefsUtils.isDatabaseActive("gamma.sql", false));

        tap("beta");
        // Option 1 asks first. Only after confirm are the row and beta.sql gone, while gamma is
        // kept.
        choose(1);
        confirm();
        texts = Screen.texts(activity);
        assertTrue(texts.toString(), texts.contains("gamma") && !texts.contains("beta"));
        assertFalse(DatabaseHelper.databaseExists("beta.sql"));
    }

    @Test
    public void aDatabaseIsSentByEmailWithTheFileAttached() throws Exception {
        openWith("alpha", "beta");
        tap("beta");
        // Option 5 starts a send intent rather than one of the app's own screens.
        choose(5);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri attached = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI under the app's file provider authority, and its
        // bytes begin with the SQLite file header.
        assertEquals("content", attached.getScheme());
        assertEquals("pl.com.tt.seeingassistantmove.provider", attached.getAuthority());
        assertEquals("/external_files/Seeing Assistant Move/database/beta.sql", attached.getPath());
        assertTrue(Screen.read(activity, attached).startsWith("SQLite format 3"));
    }

    @Test
    public void aTakenNameIsRefusedAndSelectAllUnderAFilterDeletesOnlyTheShownOnes() throws Exception {
        openWith("alpha", "beta", "alpine");

        tap("beta");
        choose(7);
        type("alpha");
        // Renaming to a name already taken is refused with a toast and beta.sql stays; the input
        // dialog left open is then dismissed.
        assertEquals(SAMove.getString2(R.string.alert_warning_database_name), ShadowToast.getTextOfLatestToast());
        assertTrue(DatabaseHelper.databaseExists("beta.sql"));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) activity.findViewById(R.id.database_list_search)).setText("alp");
        ShadowLooper.idleMainLooper();
        choose(11);
        choose(1);
        confirm();
        assertFalse(DatabaseHelper.databaseExists("alpha.sql"));
        assertFalse(DatabaseHelper.databaseExists("alpine.sql"));
        assertTrue(DatabaseHelper.databaseExists("beta.sql"));
    }

    /**
     * Export (101) writes the database through ACTION_CREATE_DOCUMENT into the picked file; import
     * (102) hands the picked file to ImportFilesActivity, which files it as a database, and the next
     * start adds it to the list.
     */
    @Test
    public void aDatabaseIsExportedAndImportedThroughTheFilePicker() throws Exception {
        openWith("alpha", "beta");
        // One picked URI serves both directions: the export writes into it, and the import reads
        // from it.
        Uri pickedUri = Screen.pickedFile(activity, "beta copy.sql");

        tap("beta");
        choose(101);
        Intent save = Screen.answerPicker(activity, pickedUri);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        // The save picker suggests the database's own file name.
        assertEquals("beta.sql", save.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(Screen.read(activity, pickedUri).startsWith("SQLite format 3"));
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains(SAMove.getString2(R.string.database_saved)));

        tap("beta");
        choose(102);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, Screen.answerPicker(activity, pickedUri).getAction());
        Screen.startImport(activity, pickedUri);
        // the app's own databases carry no type, so the walker is asked what it is: a database (49)
        ListView asked = Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < asked.getAdapter().getCount(); i++) {
            if (asked.getAdapter().getItemId(i) == 49) {
                asked.performItemClick(null, i, 49);
            }
        }
        ShadowLooper.idleMainLooper();
        // The import files the copy under database_import with the picked file's name.
        assertTrue(new java.io.File(app.util3.TileFiles.getExternalFile("Seeing Assistant Move/database_import"),
                "beta copy.sql").exists());

        // Created before the next launch, whose import adds the file; await waits for that import
        // to end.
        Screen.ImportEnd imported = new Screen.ImportEnd();
        Screen.launch();
        imported.await();
        assertTrue(DatabaseHelper.databaseExists("beta copy.sql"));
    }
}
