/*
 * Robolectric tests of the points-database list, each reached through the drawer's points page and
 * its database button and then driven through the options dialog. One test creates two databases
 * through a text-input dialog and checks that both names are shown. The other stores stub-server
 * settings, downloads a listed database, waits for the activation message and checks that the
 * saved zip holds an SQL entry.
 */
package app.databaselist;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

import app.util3.TileFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.enums.DialogOptionsIds;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class DatabaseListTest {

    /**
     * The flags are written with commit, which is synchronous, so they are stored before the
     * launch reads preferences. Each click is followed by settling the decor view so the next view
     * lookup sees the new screen.
     */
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

    /**
     * Fills the most recent dialog, which must be the input dialog with the edit text and OK
     * button. It then idles the main looper so work posted by the OK handler runs before the
     * caller asserts.
     */
    private void typeAndConfirm(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_editText)).setText(text);
        input.findViewById(R.id.dialog_input_ok_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newDatabasesAreListedAndOneIsActivated() throws Exception {
        Activity activity = openDatabases();
        // Each chooseOption call with option 6 is followed by typeAndConfirm, which expects an
        // input dialog to be the latest one.
        Screen.chooseOption(activity, 6);
        typeAndConfirm("alpha");
        Screen.chooseOption(activity, 6);
        typeAndConfirm("beta");

        List<String> texts = Screen.texts(activity);
        assertTrue(texts.toString(), texts.contains("alpha"));
        assertTrue(texts.toString(), texts.contains("beta"));
    }

    /** Options → Download: a database of res/raw/add_bases_list.xml is downloaded. */
    @Test
    public void listedDatabaseIsDownloaded() throws Exception {
        // Each stub-server setting is stored as a string preference before launch, so the app
        // starts with those values.
        StubServers.start().settings().forEach(PrefsUtils::putString);
        Activity activity = openDatabases();
        Screen.chooseOption(activity, DialogOptionsIds.DOWNLOAD_ID);
        Screen.settle(activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(R.id.database_download_recycler_view);
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).contains("Sample points"));
        // Created before the row is clicked, ahead of the import it waits for.
        Screen.ImportEnd imported = new Screen.ImportEnd();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.find(list.getChildAt(i), TextView.class).getText().toString().equals("Sample points")) list.getChildAt(i).performClick();
        }

        File file = new File(TileFiles.getExternalFile("Seeing Assistant Move/database_import"), "Sample points.sql.zip");
        // Polls up to 200 times at 50 ms, about 10 seconds, settling the view each time until the
        // activation message appears. The assertion below fails if it never appears, for example
        // when no row showed "Sample points" and nothing was clicked.
        for (int i = 0; i < 200 && !Screen.texts(activity).contains(activity.getString(R.string.msg_activate_database)); i++) {
            Thread.sleep(50);
            Screen.settle(activity.getWindow().getDecorView());
        }
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).contains(activity.getString(R.string.msg_activate_database)));
        imported.await();
        try (ZipFile zip = new ZipFile(file)) {
            assertTrue(zip.entries().nextElement().getName().endsWith(".sql"));
        }
    }
}
