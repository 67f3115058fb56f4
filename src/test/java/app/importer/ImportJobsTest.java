package app.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.storage.DatabaseHelper;
import app.storage.RouteDatabaseHelper;
import app.util3.TileFiles;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.features.ImportFilesActivity;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingassistantmove.R;
import testutil.Screen;

/**
 * Files opened with the app from another app (ImportFilesActivity, VIEW) and imported at the next
 * start (ImportHelper).
 */
@RunWith(RobolectricTestRunner.class)
public class ImportJobsTest {

    private static final String GPX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
            + "<trk><name>walk</name><trkseg>\n"
            + "<trkpt lat=\"52.2300\" lon=\"21.0100\"><name>Gate</name></trkpt>\n"
            + "<trkpt lat=\"52.2310\" lon=\"21.0100\"><name>Fountain</name></trkpt>\n"
            + "</trkseg></trk></gpx>\n";

    private final File downloads = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");

    private void installed() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Screen.launch().pause().stop().destroy();
    }

    private Activity open(File file) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        Activity importer = Robolectric.buildActivity(ImportFilesActivity.class, view).setup().get();
        ShadowLooper.idleMainLooper();
        return importer;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    public void aDatabaseAndARouteOpenedWithTheAppAreImportedAtTheNextStart() throws Exception {
        installed();
        downloads.mkdirs();
        File shops = new File(downloads, "shops.sql");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(shops, null);
        db.execSQL(" CREATE TABLE POINT (name TEXT  , latitude REAL  , longitude REAL  , category TEXT  , accuracy TEXT  , osmid TEXT  , name_norm TEXT  , id INTEGER  PRIMARY KEY  );");
        db.execSQL(" CREATE TABLE IF NOT EXISTS PARAMETER (name TEXT  PRIMARY KEY  , value TEXT  );");
        db.execSQL("INSERT INTO PARAMETER VALUES(?, ?)", new Object[] {"db_version", "2"});
        db.execSQL("INSERT INTO PARAMETER VALUES(?, ?)", new Object[] {"type", "database"});
        db.execSQL("INSERT INTO POINT (name, latitude, longitude) VALUES (?, ?, ?)", new Object[] {"Bakery", 52.23, 21.01});
        db.execSQL("INSERT INTO POINT (name, latitude, longitude) VALUES (?, ?, ?)", new Object[] {"Kiosk", 52.231, 21.011});
        db.close();
        File walk = new File(downloads, "walk.gpx");
        FileUtils.writeStringToFile(walk, GPX, StandardCharsets.UTF_8);

        Activity importer = open(shops);
        assertEquals(MainActivity.class.getName(), shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
        open(walk);

        Screen.launch();
        waitFor(() -> DatabaseHelper.databaseExists("shops.sql") && RouteDatabaseHelper.routeExists("walk")
                && RouteDatabaseHelper.getPointsFromRoute("walk.sql", false).size() == 2);
        assertTrue(DatabaseHelper.databaseExists("shops.sql"));
        List<String> route = new ArrayList<>();
        for (Point p : RouteDatabaseHelper.getPointsFromRoute("walk.sql", false)) {
            route.add(p.getName());
        }
        assertEquals(List.of("Gate", "Fountain"), route);
    }

    @Test
    public void aFileThatIsNeitherADatabaseNorARouteIsAskedAboutAndCancelled() throws Exception {
        installed();
        downloads.mkdirs();
        File notes = new File(downloads, "notes.sql");
        FileUtils.writeStringToFile(notes, "shopping: bread, milk\n", StandardCharsets.UTF_8);

        Activity importer = open(notes);
        List<String> texts = Screen.texts(importer);
        assertTrue(texts.toString(), texts.contains(
                SAMove.getString2(R.string.application_cannot_detect_if_file_is_a_database_or_route) + "notes"));
        ListView options = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (options.getAdapter().getItemId(i) == 4) {
                options.performItemClick(null, i, 4);
            }
        }
        ShadowLooper.idleMainLooper();

        assertEquals(MainActivity.class.getName(), shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(TileFiles.getExternalFile("Seeing Assistant Move/database_import"), "notes.sql").exists());
        assertFalse(new File(TileFiles.getExternalFile("Seeing Assistant Move/route_import"), "notes.sql").exists());
    }

    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
