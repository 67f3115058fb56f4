/*
 * Robolectric tests for the Settings page's Dropbox buttons, run against DropboxStandIn. Its
 * folder() is read and written directly to prepare and check remote files. Every test reaches the
 * page through openDropboxPage, which stores DropboxStandIn's settings and a credential in
 * preferences and sets SAMove.dropboxLinked before launch. The database buttons open a file list,
 * which row, options and chooseOption work through. The OSM buttons raise a confirm dialog, which
 * confirmAndWait answers. Completion is detected by counting a spoken message before and after a
 * tap, so copies of that message spoken earlier cannot end a wait.
 */
package pl.com.tt.seeingasistantmove.features.pages.settings_page.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.storage.DatabaseHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.dropbox.DropboxStandIn;
import testutil.Screen;

/** Upload to and download from the Dropbox stand-in, from the Settings page's Dropbox buttons. */
@RunWith(RobolectricTestRunner.class)
public class DropboxFilesTest {

    /**
     * JUnit builds a new test object per test, so each test starts its own instance. emptyAccount
     * still clears it before each test, so no remote files carry over.
     */
    private final DropboxStandIn dropbox = DropboxStandIn.start();
    private Activity activity;

    @Before
    public void emptyAccount() {
        dropbox.clear();
    }

    @Test
    public void uploadSendsTheChosenDatabasesWhoseSha1Changed() throws Exception {
        // The local "databases" are plain text files in DatabaseHelper.getDbPath(), so the remote
        // copies can be compared as strings.
        File alpha = localDatabase("alpha.sql", "alpha 1");
        localDatabase("beta.sql", "beta 1");
        localDatabase("gamma.sql", "gamma 1");
        Files.createDirectories(dropbox.folder().resolve("database")); // made when the account was linked
        openDropboxPageAndTap(R.id.settings_dropbox_upload_databases_btn);

        // Clicking a row selects it. gamma.sql stays unselected and must not reach the remote
        // folder.
        row("alpha.sql").performClick();
        row("beta.sql").performClick();
        upload();

        assertEquals("alpha 1", remote("database/alpha.sql"));
        assertEquals("beta 1", remote("database/beta.sql"));
        assertFalse(Files.exists(dropbox.folder().resolve("database/gamma.sql")));

        // alpha changes here; beta does not, so its copy on Dropbox is left as it is
        Files.write(alpha.toPath(), "alpha 2".getBytes(StandardCharsets.UTF_8));
        // beta's local file is unchanged since the first upload. Its remote copy is overwritten
        // here, and the second upload must leave that copy as it is while sending alpha's new
        // content.
        Files.write(dropbox.folder().resolve("database/beta.sql"), "beta on dropbox".getBytes(StandardCharsets.UTF_8));
        upload();

        assertEquals("alpha 2", remote("database/alpha.sql"));
        assertEquals("beta on dropbox", remote("database/beta.sql"));
    }

    @Test
    public void withNothingSelectedUploadDoesNothingAndSelectAllSelectsEveryRow() throws Exception {
        localDatabase("alpha.sql", "alpha 1");
        localDatabase("beta.sql", "beta 1");
        openDropboxPageAndTap(R.id.settings_dropbox_upload_databases_btn);

        // With no row selected, the Upload button shows no label_uploading text and sends nothing.
        activity.findViewById(R.id.secondary_menu_first_additional_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        assertFalse(Screen.texts(activity).contains(SAMove.getString2(R.string.label_uploading)));
        assertFalse(Files.exists(dropbox.folder().resolve("database/alpha.sql")));

        // A long click opens the options dialog. Upload is missing there while nothing is
        // selected.
        row("alpha.sql").performLongClick();
        assertFalse(options().contains(SAMove.getString2(R.string.button_upload)));
        chooseOption(SAMove.getString2(R.string.button_select_all));
        String selected = SAMove.getString2(R.string.selected) + ", ";
        // A selected row's content description is the selected string, then ", ", then the file
        // name. After unselect all, it is the bare file name.
        assertEquals(selected + "alpha.sql", row("alpha.sql").getContentDescription().toString());
        assertEquals(selected + "beta.sql", row("beta.sql").getContentDescription().toString());

        row("alpha.sql").performLongClick();
        assertTrue(options().contains(SAMove.getString2(R.string.button_upload)));
        chooseOption(SAMove.getString2(R.string.button_unselect_all));
        assertEquals("alpha.sql", row("alpha.sql").getContentDescription().toString());
        assertEquals("beta.sql", row("beta.sql").getContentDescription().toString());
    }

    @Test
    public void downloadListsTheFolderAndImportsTheChosenDatabases() throws Exception {
        remoteDatabase("shops", "Bakery");
        remoteDatabase("parks", "Fountain");
        remoteDatabase("museums", "Gallery");
        openDropboxPageAndTap(R.id.settings_dropbox_download_databases_btn);

        // The list must show exactly one row per remote file, here three.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.dropbox_files_dialog_rv)).getAdapter().getItemCount());
        // This only checks that the museums row exists, since row throws if it is missing. The row
        // is left unselected.
        row("museums.sql");
        row("shops.sql").performClick();
        row("parks.sql").performClick();
        Screen.ImportEnd imported = new Screen.ImportEnd();
        activity.findViewById(R.id.secondary_menu_first_additional_btn).performClick();
        File shops = new File(DatabaseHelper.getDbPath(), "shops.sql");
        File parks = new File(DatabaseHelper.getDbPath(), "parks.sql");
        imported.await();
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains(SAMove.getString2(R.string.download_complete)));

        // Each downloaded file must be readable as a point database whose first point is the one
        // remoteDatabase wrote. The unselected museums file must not appear locally.
        assertEquals("Bakery", DatabaseHelper.getPointsFromFile(shops).get(0).getName());
        assertEquals("Fountain", DatabaseHelper.getPointsFromFile(parks).get(0).getName());
        assertFalse(new File(DatabaseHelper.getDbPath(), "museums.sql").exists());
    }

    /** OSM tiles and user OSM categories go up from the Dropbox page's buttons and come back down. */
    @Test
    public void osmTilesAndUserCategoriesGoUpAndComeBack() throws Exception {
        openDropboxPage();
        // Both files sit in the app's database path. The tiles file already exists from app start,
        // while the categories file is written here.
        File tiles = SAMove.getAppContext().getDatabasePath("pl.com.tt.seeingassistantmove.osm");
        File categories = SAMove.getAppContext().getDatabasePath("pl.com.tt.seeingassistantmove.user_osm_categories");
        Files.write(categories.toPath(), "categories 1".getBytes(StandardCharsets.UTF_8));
        byte[] tilesBefore = Files.readAllBytes(tiles.toPath()); // the tiles database the app made at start

        // The tiles must arrive byte for byte under osm_tiles/, and the categories under
        // user_osm/sam_user_osm.samosmdat.
        confirmAndWait(R.id.settings_dropbox_upload_osm_tiles_btn, R.string.uploaded_osm_tiles);
        confirmAndWait(R.id.settings_dropbox_upload_user_osm_btn, R.string.uploaded_user_osm_categories);
        assertTrue(java.util.Arrays.equals(tilesBefore,
                Files.readAllBytes(dropbox.folder().resolve("osm_tiles/pl.com.tt.seeingassistantmove.osm"))));
        assertEquals("categories 1", remote("user_osm/sam_user_osm.samosmdat"));

        // The local files are changed first, so the downloads must bring back the uploaded
        // contents.
        Files.write(tiles.toPath(), "tiles 2".getBytes(StandardCharsets.UTF_8));
        Files.write(categories.toPath(), "categories 2".getBytes(StandardCharsets.UTF_8));
        confirmAndWait(R.id.settings_dropbox_download_osm_tiles_btn, R.string.downloaded_osm_tiles);
        confirmAndWait(R.id.settings_dropbox_download_user_osm_btn, R.string.downloaded_user_OSM_categories);
        assertTrue(java.util.Arrays.equals(tilesBefore, Files.readAllBytes(tiles.toPath())));
        assertEquals("categories 1", new String(Files.readAllBytes(categories.toPath()), StandardCharsets.UTF_8));

        // A download that fails leaves the local file as it was.
        Files.delete(dropbox.folder().resolve("user_osm/sam_user_osm.samosmdat"));
        // The expected outcome is the coudnlt_find_file_with_osm_categories_on_dropbox message,
        // and the local categories must keep "categories 1".
        confirmAndWait(R.id.settings_dropbox_download_user_osm_btn, R.string.coudnlt_find_file_with_osm_categories_on_dropbox);
        assertEquals("categories 1", new String(Files.readAllBytes(categories.toPath()), StandardCharsets.UTF_8));

        // Uploads that fail say so: a file where the tiles' folder should be, and no local categories.
        Files.delete(dropbox.folder().resolve("osm_tiles/pl.com.tt.seeingassistantmove.osm"));
        Files.delete(dropbox.folder().resolve("osm_tiles"));
        // A regular file named osm_tiles takes the place of the folder the tiles upload writes
        // into.
        Files.write(dropbox.folder().resolve("osm_tiles"), "notes".getBytes(StandardCharsets.UTF_8));
        confirmAndWait(R.id.settings_dropbox_upload_osm_tiles_btn, R.string.alert_upload_error);
        // With the local categories file gone, that upload must report alert_upload_error as well.
        Files.delete(categories.toPath());
        confirmAndWait(R.id.settings_dropbox_upload_user_osm_btn, R.string.alert_upload_error);
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Linked later start with the stand-in set, then Settings from the drawer, its Dropbox button and one of the page's buttons. */
    private void openDropboxPageAndTap(int button) throws Exception {
        // The wait needs at least one row, so a button whose list comes up empty would time out
        // here.
        openDropboxPage();
        activity.findViewById(button).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.dropbox_files_dialog_rv);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
    }

    private void openDropboxPage() throws Exception {
        // commit stores the flags synchronously, before the launch below.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        for (Map.Entry<String, String> e : dropbox.settings().entrySet()) {
            PrefsUtils.putString(e.getKey(), e.getValue());
        }
        // The credential is made for the app's dropbox_app_key string. The refresh token is
        // derived from that credential, and both are stored before launch together with the linked
        // flag.
        String credential = dropbox.credential(SAMove.getString2(R.string.dropbox_app_key), 14400);
        PrefsUtils.putString("dropbox_token", credential);
        PrefsUtils.putString("dropbox_refresh_token", DropboxStandIn.refreshTokenOf(credential));
        SAMove.dropboxLinked = true;
        Screen.grantPermissions();
        activity = Screen.launch().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_left_menu_view);
        // The settings entry is triggered through the drawer's menu with performIdentifierAction,
        // without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.settings_dropbox_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
    }

    /** Taps a Dropbox page button, answers yes in its confirm dialog and waits for the spoken outcome. */
    private void confirmAndWait(int button, int outcome) throws Exception {
        // The count is taken before the tap. For example, if uploaded_osm_tiles was spoken once
        // earlier, done is 1 and the wait needs a second occurrence.
        int done = count(Screen.spoken(), SAMove.getString2(outcome));
        activity.findViewById(button).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog may be a framework or an AppCompat AlertDialog, and both expose
        // getButton for the positive button.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> count(Screen.spoken(), SAMove.getString2(outcome)) > done);
    }

    /** Taps the secondary menu's Upload button and waits until the upload has ended. */
    private void upload() throws Exception {
        // Only a new msg_upload_success occurrence ends the wait, so an upload that never speaks
        // it times out after the 30 s limit.
        int done = count(Screen.spoken(), SAMove.getString2(R.string.msg_upload_success));
        activity.findViewById(R.id.secondary_menu_first_additional_btn).performClick();
        waitFor(() -> count(Screen.spoken(), SAMove.getString2(R.string.msg_upload_success)) > done);
    }

    private static int count(List<String> list, String text) {
        int n = 0;
        // Matches are counted only on the whole spoken string, not on a substring.
        for (String s : list) if (s.equals(text)) n++;
        return n;
    }

    private View row(String label) {
        RecyclerView list = activity.findViewById(R.id.dropbox_files_dialog_rv);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and settled before its holder is read, so rows further
            // down the list are bound when needed. The name is compared exactly.
            list.scrollToPosition(i);
            Screen.settle(activity.getWindow().getDecorView());
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.cell_database_list_name);
            if (label.equals(name.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label + " in " + Screen.texts(activity));
    }

    private List<String> options() {
        Screen.settle(activity.getWindow().getDecorView());
        List<String> names = new ArrayList<>();
        ListView options = optionList();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // getView(i, null, options) builds each item fresh, so items that are not laid out are
            // read too.
            names.add(textOf(options.getAdapter().getView(i, null, options)));
        }
        return names;
    }

    private void chooseOption(String name) {
        ListView options = optionList();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (name.equals(textOf(options.getAdapter().getView(i, null, options)))) {
                // getChildAt(i) is the on-screen child at index i, which is the row for position i
                // while the list shows from its top.
                options.performItemClick(options.getChildAt(i), i, options.getAdapter().getItemId(i));
                Screen.settle(activity.getWindow().getDecorView());
                return;
            }
        }
        throw new AssertionError("no option " + name + " in " + options());
    }

    private ListView optionList() {
        // The option list is the first ListView found under the latest dialog's decor view.
        return Screen.find(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), ListView.class);
    }


    private static String textOf(View view) {
        // The search runs depth first, and the first non-empty text wins. A view with no text
        // anywhere gives null, so such options compare as unequal to any name.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = textOf(group.getChildAt(i));
                if (text != null && !text.isEmpty()) return text;
            }
        }
        return null;
    }

    /** Lets the app's worker threads and the main looper run until the condition holds (at most 30 s). */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each 100 ms round. The failure message lists the screen
        // texts and the spoken strings.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            Screen.settle(activity.getWindow().getDecorView());
        }
        assertTrue("timed out; screen: " + Screen.texts(activity) + ", spoken: " + Screen.spoken(), condition.getAsBoolean());
    }

    private static File localDatabase(String name, String content) throws Exception {
        File file = new File(DatabaseHelper.getDbPath(), name);
        // The database directory may not exist yet, and Files.write does not create it.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private String remote(String path) throws Exception {
        return new String(Files.readAllBytes(dropbox.folder().resolve(path)), StandardCharsets.UTF_8);
    }

    /** A point database with one point, in the stand-in's /database folder. */
    private void remoteDatabase(String name, String point) throws Exception {
        // createDirectories succeeds when the folder already exists, so several calls can share
        // it. Each call adds <name>.sql.
        Path dir = Files.createDirectories(dropbox.folder().resolve("database"));
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dir.resolve(name + ".sql").toFile(), null);
        // The file gets a POINT table and a PARAMETER table with db_version "2". One point is
        // stored at 52.23, 21.01 with category 'shop', named by the argument, and that is the row
        // the import test reads back.
        db.execSQL("CREATE TABLE POINT (name TEXT, latitude REAL, longitude REAL, category TEXT, accuracy TEXT,"
                + " osmid TEXT, name_norm TEXT, id INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE PARAMETER (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("INSERT INTO PARAMETER VALUES (?, ?)", new Object[] {"db_version", "2"});
        db.execSQL("INSERT INTO POINT (name, latitude, longitude, category) VALUES (?, 52.23, 21.01, 'shop')",
                new Object[] {point});
        // The database is closed, so the file is complete on disk before the app downloads it.
        db.close();
    }
}
