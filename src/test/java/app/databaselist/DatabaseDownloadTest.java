package app.databaselist;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.zip.ZipFile;

import app.util3.TileFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import stubs.StubServers;
import testutil.Screen;

/** A database of res/raw/add_bases_list.xml downloaded through the fragment's own download. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseDownloadTest {

    @Test
    public void listedDatabaseIsDownloaded() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Screen.launch();
        StubServers.start().settings().forEach(PrefsUtils::putString);

        boolean ok = new DatabaseDownloadFragment()
                .downloadObservable("https://databases.example/crossings.sql.zip", "crossings").blockingFirst();

        File file = new File(TileFiles.getExternalFile("Seeing Assistant Move/database_import"), "crossings.sql.zip");
        assertTrue(ok);
        try (ZipFile zip = new ZipFile(file)) {
            assertTrue(zip.entries().nextElement().getName().endsWith(".sql"));
        }
    }
}
