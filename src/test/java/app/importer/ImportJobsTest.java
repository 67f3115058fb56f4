/*
 * Robolectric tests of importing files at startup. Files handed to the import activity by VIEW
 * intents, and files placed directly in the database_import and route_import folders, are
 * processed by the next launch of the main activity. Helpers build the inputs: an SQLite points
 * database, GPX text, plain-text point files, OSM XML and zip archives. Each test waits on
 * Screen.ImportEnd, a toast or a shown text before checking stored databases, routes and point
 * names. installed() must run first so that the launches inside a test are a later start.
 */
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
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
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
import org.robolectric.shadows.ShadowToast;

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

    /**
     * A track of two named points, Gate then Fountain; the first test also derives a waypoint-only
     * file from it.
     */
    private static final String GPX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
            + "<trk><name>walk</name><trkseg>\n"
            + "<trkpt lat=\"52.2300\" lon=\"21.0100\"><name>Gate</name></trkpt>\n"
            + "<trkpt lat=\"52.2310\" lon=\"21.0100\"><name>Fountain</name></trkpt>\n"
            + "</trkseg></trk></gpx>\n";

    /**
     * Source folder, under the app's cache directory, for the files that are opened with the app.
     */
    private final File downloads = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");

    /**
     * Launches the main activity once and tears it down, so the launches that follow in a test are
     * not the first start.
     */
    private void installed() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Screen.launch().pause().stop().destroy();
    }

    /**
     * Builds the import activity with a VIEW intent for the file's Uri, then idles the main looper
     * so work it posts has run before the caller looks.
     */
    private Activity open(File file) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        Activity importer = Robolectric.buildActivity(ImportFilesActivity.class, view).setup().get();
        ShadowLooper.idleMainLooper();
        return importer;
    }

    /**
     * Up to 200 rounds, each advancing the main looper by 100 ms and sleeping 50 ms. It never
     * fails on its own, so each caller asserts the condition again.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    public void aDatabaseAndARouteOpenedWithTheAppAreImportedAtTheNextStart() throws Exception {
        installed();
        File shops = shopsDatabase(downloads);
        File walk = new File(downloads, "walk.gpx");
        FileUtils.writeStringToFile(walk, GPX, StandardCharsets.UTF_8);
        File bench = new File(downloads, "bench.gpx");
        // The greedy pattern spans from the first <trk> to the last </trk>, so the whole track
        // becomes a single Bench waypoint.
        FileUtils.writeStringToFile(bench, GPX.replaceFirst("<trk>(.|\\n)*</trk>",
                "<wpt lat=\"52.25\" lon=\"21.5\"><name>Bench</name></wpt>"), StandardCharsets.UTF_8);
        // A saved point with the same name and coordinates as bench.gpx's waypoint, so importing
        // that file is expected to raise the duplicate warning checked at the end.
        DatabaseHelper.getInstance().insertPoint("privatedb", new Point(52.25, 21.5, "Bench"));

        Activity importer = open(shops);
        // Opening a file hands over to the main activity.
        assertEquals(MainActivity.class.getName(), shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
        open(walk);
        open(bench);

        // Created before the launch that runs the imports.
        Screen.ImportEnd imported = new Screen.ImportEnd();
        Screen.launch();
        imported.await();
        assertTrue(DatabaseHelper.databaseExists("shops.sql"));
        List<String> route = new ArrayList<>();
        for (Point p : RouteDatabaseHelper.getPointsFromRoute("walk.sql", false)) {
            route.add(p.getName());
        }
        assertEquals(List.of("Gate", "Fountain"), route);
        // The toast text is rebuilt from the same resources: the warning, a line separator, then
        // the already-added message formatted with the saved-points name.
        String duplicate = SAMove.getString2(R.string.string_duplicate_warning) + System.lineSeparator() + String.format(
                SAMove.getString2(R.string.that_point_was_already_added_to), SAMove.getString2(R.string.saved_points));
        waitFor(() -> ShadowToast.showedToast(duplicate));
        assertTrue(ShadowToast.showedToast(duplicate));
    }

    @Test
    public void aFileThatIsNeitherADatabaseNorARouteIsAskedAboutAndCancelled() throws Exception {
        installed();
        downloads.mkdirs();
        File notes = new File(downloads, "notes.sql");
        FileUtils.writeStringToFile(notes, "shopping: bread, milk\n", StandardCharsets.UTF_8);

        Activity importer = open(notes);
        List<String> texts = Screen.texts(importer);
        // The prompt ends with the file name minus its .sql extension.
        assertTrue(texts.toString(), texts.contains(
                SAMove.getString2(R.string.application_cannot_detect_if_file_is_a_database_or_route) + "notes"));
        ListView options = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Clicks the option whose id is 4. After this the test expects the main activity to
            // start and the file to be in neither import folder.
            if (options.getAdapter().getItemId(i) == 4) {
                options.performItemClick(null, i, 4);
            }
        }
        ShadowLooper.idleMainLooper();

        assertEquals(MainActivity.class.getName(), shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(TileFiles.getExternalFile("Seeing Assistant Move/database_import"), "notes.sql").exists());
        assertFalse(new File(TileFiles.getExternalFile("Seeing Assistant Move/route_import"), "notes.sql").exists());
    }

    /**
     * Sorting makes the check independent of row order. The list's toString joins with ", ", so a
     * name that contains a comma, such as "Gate, north", reads like two entries.
     */
    private static String names(List<Point> points) {
        List<String> names = new ArrayList<>();
        for (Point p : points) {
            names.add(p.getName());
        }
        java.util.Collections.sort(names);
        return names.toString();
    }

    /**
     * A minimal points database: POINT and PARAMETER tables, parameters db_version 2 and type
     * database, and two named rows, always in a file called shops.sql. A second call for the same
     * dir fails at CREATE TABLE POINT, which has no IF NOT EXISTS.
     */
    private static File shopsDatabase(File dir) {
        dir.mkdirs();
        File shops = new File(dir, "shops.sql");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(shops, null);
        db.execSQL(" CREATE TABLE POINT (name TEXT  , latitude REAL  , longitude REAL  , category TEXT  , accuracy TEXT  , osmid TEXT  , name_norm TEXT  , id INTEGER  PRIMARY KEY  );");
        db.execSQL(" CREATE TABLE IF NOT EXISTS PARAMETER (name TEXT  PRIMARY KEY  , value TEXT  );");
        db.execSQL("INSERT INTO PARAMETER VALUES(?, ?)", new Object[] {"db_version", "2"});
        db.execSQL("INSERT INTO PARAMETER VALUES(?, ?)", new Object[] {"type", "database"});
        db.execSQL("INSERT INTO POINT (name, latitude, longitude) VALUES (?, ?, ?)", new Object[] {"Bakery", 52.23, 21.01});
        db.execSQL("INSERT INTO POINT (name, latitude, longitude) VALUES (?, ?, ?)", new Object[] {"Kiosk", 52.231, 21.011});
        db.close();
        return shops;
    }

    /**
     * Each entry is named by the file's bare name, without folders, and the file's whole content
     * is read into memory before it is written.
     */
    private static void zip(File zip, File... entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File entry : entries) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(FileUtils.readFileToByteArray(entry));
                out.closeEntry();
            }
        }
    }

    @Test
    public void aZippedDatabaseLoadstoneFilesAndAnOsmFileAreImportedAtStart() throws Exception {
        installed();
        File dbImport = TileFiles.getExternalFile("Seeing Assistant Move/database_import");
        File routeImport = TileFiles.getExternalFile("Seeing Assistant Move/route_import");
        // The zip holds shops.sql, so the database is expected under that name.
        zip(new File(dbImport, "shops.zip"), shopsDatabase(downloads));
        FileUtils.writeStringToFile(new File(dbImport, "park.txt"), "#!lsdb\nversion,1\ntable,point\n"
                + "\"Gate, north\",522300000,210100000,5,0,0,0,1\n"
                + "\"Bench\",522310000,210110000,5,0,0,0,2\ntable,other\n", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(dbImport, "oldtown.osm"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<osm version=\"0.6\">\n"
                + " <node id=\"101\" lat=\"52.2300\" lon=\"21.0100\"><tag k=\"name\" v=\"Kawiarnia Żak\"/><tag k=\"amenity\" v=\"cafe\"/></node>\n"
                + " <node id=\"102\" lat=\"52.2310\" lon=\"21.0110\"><tag k=\"name\" v=\"Library\"/></node>\n"
                + " <node id=\"103\" lat=\"52.2320\" lon=\"21.0120\"/>\n"
                + "</osm>\n", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(routeImport, "lane.txt"), "#!lscp\nlat,lon,name\n"
                + "52.2300,21.0100,\"Gate\",5,0,0,0,1,\"north\"\n"
                + "52.2310,21.0110,\"Bench\",5,0,0,0,2,\"east\"\n", StandardCharsets.UTF_8);

        Screen.ImportEnd imported = new Screen.ImportEnd();
        Screen.launch();
        imported.await();
        assertEquals("[Bakery, Kiosk]", names(DatabaseHelper.getInstance().getAllPoints("shops.sql")));
        // park.txt is expected as park.sql; its quoted name "Gate, north" keeps its comma.
        assertEquals("[Bench, Gate, north]", names(DatabaseHelper.getInstance().getAllPoints("park.sql")));
        // Node 103 has no tags, and the expected list has no entry for it.
        assertEquals("[Kawiarnia Żak, Library]", names(DatabaseHelper.getInstance().getAllPoints("oldtown.sql")));
        // Natural String order puts capitals first, so four single-word names would sort to
        // [Bench, Gate, east, north]. The expected text matches the two names "Bench, east" and
        // "Gate, north".
        assertEquals("[Bench, east, Gate, north]", names(RouteDatabaseHelper.getPointsFromRoute("lane.sql", false)));
    }

    @Test
    public void aZipOfTwoDatabasesIsRefusedWithAMessage() throws Exception {
        installed();
        File dbImport = TileFiles.getExternalFile("Seeing Assistant Move/database_import");
        File other = new File(downloads, "other.sql");
        FileUtils.copyFile(shopsDatabase(downloads), other);
        // Two databases in one zip, stored under the names shops.sql and other.sql.
        zip(new File(dbImport, "both.zip"), new File(downloads, "shops.sql"), other);

        Activity main = Screen.launch().get();
        // The message is formatted with the zip's full path.
        String message = String.format(SAMove.getString2(R.string.multiple_databases_in_zip_error),
                new File(dbImport, "both.zip").getPath());
        waitFor(() -> Screen.texts(main).contains(message));
        assertTrue(Screen.texts(main).toString(), Screen.texts(main).contains(message));
        // Once the zip is refused, neither database may exist.
        assertFalse(DatabaseHelper.databaseExists("shops.sql"));
        assertFalse(DatabaseHelper.databaseExists("other.sql"));
    }

    /**
     * Depth-first search for the first ListView in the view tree, or null if there is none.
     */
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
