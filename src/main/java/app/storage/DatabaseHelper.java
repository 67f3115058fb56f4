/*
 * Reads and writes points of interest kept in separate SQLite files in one external database
 * folder, one file per named database with a .sql extension. Static methods work on that folder
 * directly: they list, rename, delete and check files, and they read or bulk-insert points through
 * an already open database. Instance methods are reached through the singleton. They open a named
 * database through the DatabaseManager after PointDbUpgrader.migrateIfNeeded, query or change its
 * POINT table, and close it again. Points read back carry the name of their database as their
 * description, and deletePoints uses that to route each point to its file. Inserts into the
 * favorite database also register geofences.
 */
package app.storage;

import static org.apache.commons.io.FilenameUtils.removeExtension;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import analytics.Analytics;
import app.db.DatabaseManager;
import app.db.upgrade.PointDbUpgrader;
import app.dropbox.FilePair;
import app.location.GeofenceManager;
import app.provider.AppContract.PointColumns;
import app.util3.AppUtils;
import app.util3.LocationUtils;
import app.util3.TileFiles;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.helpers.GeneralHelper;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.errors_and_conflicts.InsertConflict;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class DatabaseHelper {

    /**
     * One instance is kept for the process, and it holds managers built from
     * SAMove.getAppContext().
     */
    @SuppressLint("StaticFieldLeak")
    private static DatabaseHelper instance;
    /**
     * Receives geofences for points bulk-inserted into the favorite database.
     */
    private final GeofenceManager favoritesSync;
    /**
     * Opens named databases for the instance methods; findPointsInDb, collectActivePoints and
     * getPointsInRange call its closeDatabase once they finish querying.
     */
    private final DatabaseManager databaseManager;

    private DatabaseHelper(GeofenceManager favoritesSync, DatabaseManager databaseManager) {
        this.favoritesSync = favoritesSync;
        this.databaseManager = databaseManager;
    }

    /**
     * Appends to result up to 5000 POINT rows matching where/args, nearest to (currLat, currLng)
     * first, each tagged with databaseName. The caller owns db and closes it; only the cursor is
     * closed here. Distance is squared raw degrees, so from 52.0, 21.0 a row at 52.01, 21.0 and
     * one at 52.0, 21.01 both score 0.0001 and tie.
     */
    private static void addPointsFromDb(double currLat,
                                        double currLng,
                                        ArrayList<Point> result,
                                        String where,
                                        String[] args,
                                        String databaseName,
                                        SQLiteDatabase db) {

        // nearest points first (squared distance in degrees)
        String orderBy = "(latitude - " + currLat + ") * (latitude - " + currLat + ") + (longitude - " + currLng + ") * (longitude - " + currLng + ")";
        // The cap holds per call, so a merged search over several databases can hold up to 5000
        // points from each.
        String limit = " 5000";

        try (final Cursor c = db.query("POINT", PointColumns.projection, where, args, null,
                null, orderBy, limit)) {

            // Rewinds before the loop so moveToNext lands on the first row; on an empty result the
            // body never runs.
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                final Point newPoint = Point.fromCursor(c);
                newPoint.setDescription(databaseName);
                result.add(newPoint);
            }
        }
        Analytics.d("DatabaseHelper", "addPointsFromDbToResult dbName:", databaseName, "points size:", result.size());

    }

    /**
     * Ends with a slash so callers can append a file name directly, e.g. prefix + "favorite.sql".
     */
    public static String getDbPath() {
        final File databaseFolder = TileFiles.getExternalFile("Seeing Assistant Move/database");
        Analytics.d("DatabaseHelper", "getDbPath path:", databaseFolder.getPath());
        return databaseFolder.getPath() + "/";
    }

    /**
     * Reads every POINT row of any SQLite file, opened through GeneralHelper rather than the
     * DatabaseManager and without migration, and tags each point with the file name minus its
     * extension, e.g. "city.sql" gives "city".
     */
    public static ArrayList<Point> getPointsFromFile(File file) {
        ArrayList<Point> points = new ArrayList<>();

        SQLiteDatabase db = GeneralHelper.openDatabase(file);

        try (final Cursor c = db.query("POINT", PointColumns.projection, null, null, null, null, null)) {
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                final Point newPoint = Point.fromCursor(c);
                final String databaseName = removeExtension(file.getName());
                newPoint.setDescription(databaseName);
                points.add(newPoint);
            }
        }

        Analytics.d("DatabaseHelper", "getFromDatabase (lat), file:", file, "points size:", points.size());

        return points;
    }

    /**
     * Gives the largest id in POINT, or -1 for an empty table, so callers that add one start new
     * ids at 0.
     */
    private static long getMaxPointId(SQLiteDatabase db) {
        final String selection = "id=(SELECT MAX(id) FROM POINT)";
        try (final Cursor c = db.query("POINT", PointColumns.projection, selection, null, null, null, null)) {
            if (c.moveToFirst()) {
                return c.getLong(c.getColumnIndexOrThrow("id"));
            } else {
                return -1;
            }
        }
    }

    /**
     * Creates the instance on first call and returns that same instance afterwards.
     */
    @NonNull public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(GeofenceManager.getInstance(SAMove.getAppContext()), new DatabaseManager(SAMove.getAppContext()));
        }
        return instance;
    }

    /**
     * The new name always gets .sql appended, while oldName gets it only when addExtension is
     * true: ("a", "b", true) and ("a.sql", "b", false) both move a.sql to b.sql. Returns false
     * when File.renameTo fails.
     */
    public static boolean renameDatabase(final String oldName, final String newName, boolean addExtension) {
        final String prefix = getDbPath();
        final File oldFile = addExtension ? new File(prefix + oldName + ".sql") : new File(prefix + oldName);
        final File newFile = new File(prefix + newName + ".sql");
        boolean success = oldFile.renameTo(newFile);
        Analytics.d("DatabaseHelper", "renameDatabase oldName:", oldName, "newName:", newName, "success:", success);
        return success;
    }

    /**
     * Accepts a name with or without the extension; "city" and "city.sql" both check city.sql.
     */
    public static boolean databaseExists(final String dbName) {
        final String prefix = getDbPath();

        if (!dbName.endsWith(".sql")) {
            return new File(prefix + dbName + ".sql").exists();
        } else {
            return new File(prefix + dbName).exists();
        }
    }

    /**
     * Here true means the extension is to be added: ("city", true) and ("city.sql", false) both
     * target city.sql. Any SQLite rollback journal beside it is removed first, and the result
     * reports only the deletion of the database file.
     */
    public static boolean deleteDatabase(final String databaseName, boolean hasExtension) {
        final String prefix = getDbPath();
        final String filename = hasExtension ? prefix + databaseName + ".sql" : prefix + databaseName;
        final File database = new File(filename);
        final File journal = new File(filename + "-journal");
        if (journal.exists()) {
            journal.delete();
        }
        Analytics.d("DatabaseHelper", "deleteDatabase name:", databaseName);
        return database.delete();
    }

    /**
     * Opens the database under its name without extension and runs the point-table migration on
     * that handle. Only when migrateIfNeeded returns true does it reopen the database under dbName
     * as given and return that second handle. Null means opening failed or the migration returned
     * false, and each caller treats null as nothing to read or write.
     */
    private SQLiteDatabase openDatabase(String dbName, DatabaseManager databaseManager) {
        final SQLiteDatabase db = databaseManager.openDatabase(removeExtension(dbName));
        if (db != null) {
            if (PointDbUpgrader.migrateIfNeeded(dbName, db)) {
                return databaseManager.openDatabase(dbName);
            }
            return null;
        }
        return null;
    }

    /**
     * Lists .sql file names with the extension kept and leaves out the favorite and private
     * databases. A folder that is missing or cannot be listed gives an empty array.
     */
    public static String[] getDatabaseNames() {
        final String path = getDbPath();
        final File databaseDir = new File(path);
        final ArrayList<String> dataBases = new ArrayList<>();
        final String[] databaseFiles = databaseDir.list();

        if (databaseFiles == null)
            return new String[0];

        for (String file : databaseFiles) {
            if (file.endsWith(".sql") && !file.startsWith("favorite.sql") && !file.startsWith("privatedb.sql")) {
                dataBases.add(file);
            }
        }

        Analytics.d("DatabaseHelper", "getDatabases dataBases size:", dataBases.size());
        return dataBases.toArray(new String[dataBases.size()]);
    }

    /**
     * Lists every .sql file, favorite and private included, as pairs of file name and display
     * label. Those two get localized labels from string resources; every other file uses its own
     * name as the label.
     */
    public static ArrayList<FilePair> getDatabaseItems() {
        final ArrayList<FilePair> items = new ArrayList<>();
        final String path = getDbPath();
        final File databaseDir = new File(path);
        final ArrayList<String> dataBases = new ArrayList<>();
        final String[] databaseFiles = databaseDir.list();

        if (databaseFiles == null)
            return items;

        for (String file : databaseFiles) {
            if (file.endsWith(".sql")) {
                dataBases.add(file);
            }
        }

        for (int i = 0; i < dataBases.size(); i++) {

            if (dataBases.get(i).equals("privatedb.sql")) {
                items.add(new FilePair(dataBases.get(i), SAMove.getString2(R.string.button_private_poi)));
            } else if (dataBases.get(i).equals("favorite.sql")) {
                items.add(new FilePair(dataBases.get(i), SAMove.getString2(R.string.button_favorites)));
            } else {
                items.add(new FilePair(dataBases.get(i), dataBases.get(i)));
            }
        }

        Analytics.d("DatabaseHelper", "getDatabasesWithSavedAndFavourites items size:", items.size());
        return items;
    }

    /**
     * Returns the same user databases as getDatabaseNames but with the suffix stripped, e.g.
     * "city.sql" becomes "city"; favorite and private are excluded by exact match.
     */
    public static String[] getUserDatabaseNames() {
        final String path = getDbPath();

        final File databaseDir = new File(path);
        final ArrayList<String> dataBases = new ArrayList<>();

        final String[] databaseFiles = databaseDir.list();
        if (databaseFiles == null)
            return new String[0];

        for (String file : databaseFiles) {
            if (file.endsWith(".sql") && !file.equals("favorite.sql") && !file.equals("privatedb.sql")) {
                final int extLength = ".sql".length();
                dataBases.add(file.substring(0, file.length() - extLength));
            }
        }

        return dataBases.toArray(new String[dataBases.size()]);
    }

    /**
     * Inserts into an open db within one transaction and records on insertConflict how many rows
     * went in; the caller keeps db and closes it. Null entries are skipped, but they still count
     * in getMaxPoints, so they cause a conflict.
     */
    public static void insertPointsInto(String dbName, ArrayList<Point> points, boolean checkForDuplicates, InsertConflict insertConflict, SQLiteDatabase db) {
        Analytics.d("DatabaseHelper", "insertPoints, dbName:", dbName, "points size:", points.size(), "checkForConflicts:", checkForDuplicates);
        db.beginTransaction();

        final String dbNameWithoutExtension = removeExtension(dbName);
        // private and favorite databases always get fresh ids
        final boolean generateId = dbNameWithoutExtension.equals("favorite") || dbNameWithoutExtension.equals("privatedb");

        int insertedCount = 0;
        for (Point p : points) {
            if (p != null) {
                // Other databases keep a point's own id unless it is -1. Each fresh id is the
                // current max + 1, queried inside the transaction, so on an empty table successive
                // inserted points get 0, 1, 2.
                if (generateId || p.getId() == -1) {
                    p.setId(getMaxPointId(db) + 1);
                }
                // A duplicate is an existing row with the same name, latitude and longitude.
                String where = "name=? AND latitude=? AND longitude=? ";
                String[] whereArgs = new String[]{p.getName(), String.valueOf(p.getLatitude()), String.valueOf(p.getLongitude())};
                // With checking on, a point is inserted only when no matching row exists, and
                // skipped points are not counted.
                if (checkForDuplicates) {
                    try (final Cursor c = db.query("POINT", PointColumns.projection, where, whereArgs, null, null, null)) {
                        if (c.getCount() == 0) {
                            // CONFLICT_IGNORE turns a constraint clash into a -1 result instead of
                            // an exception, so that point is simply not counted.
                            final long result = db.insertWithOnConflict("POINT", null, p.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE);
                            if (result != -1) {
                                insertedCount++;
                            }
                        }
                    }
                } else {
                    long result = db.insertWithOnConflict("POINT", null, p.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE);
                    if (result != -1) {
                        insertedCount++;
                    }
                }
            }
        }
        // A conflict is flagged whenever the inserted count differs from getMaxPoints, e.g. 10
        // given and 8 inserted sets addedPoints to 8 and conflict to true.
        if (insertConflict != null) {
            insertConflict.setAddedPoints(insertedCount);
            if (insertedCount != insertConflict.getMaxPoints()) {
                insertConflict.setConflit(true);
            } else {
                insertConflict.setConflit(false);
            }
        }
        // Commits whatever rows succeeded; a skipped point does not roll back the others.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Runs only when the Observable from getActivePoints is subscribed, and emits the whole list
     * as one item.
     */
    private ObservableSource toActivePointsSource(String searchQuery, double radius, double latitude, double longitude) {
        ArrayList<Point> result = collectActivePoints(searchQuery, radius, latitude, longitude);
        return Observable.just(result);
    }

    /**
     * Runs on subscription through getDbPoints and emits the found list as one item, which is
     * empty when the database cannot be opened.
     */
    private ObservableSource toDbPointsSource(final String dbName,
                                              final String searchQuery,
                                              double radius,
                                              double latitude,
                                              double longitude) {
        final ArrayList<Point> points = findPointsInDb(dbName, searchQuery, radius, latitude, longitude);
        return Observable.just(points);
    }


    /**
     * Searches one named database for points whose name contains every word of searchQuery and
     * that lie in the bounding box of radius around the position, nearest first.
     */
    private ArrayList<Point> findPointsInDb(String dbName, String searchQuery, double radius, double latitude, double longitude) {
        final ArrayList<Point> points = new ArrayList<>();
        final SearchQuery query = new SearchQuery(searchQuery, radius, latitude, longitude).prepare();
        final String where = query.getWhere();
        final String[] args = query.getArgs();
        SQLiteDatabase db = openDatabase(dbName, databaseManager);
        if (db == null) {
            return points;
        } else {
            addPointsFromDb(latitude, longitude, points, where, args, dbName, db);
            // The handle is closed here and the manager's closeDatabase follows; neither runs when
            // opening failed.
            db.close();
        }
        databaseManager.closeDatabase();
        return points;
    }

    /**
     * Deferred so the queries run at subscription, once per subscriber. The public parameter order
     * puts radius last, while collectActivePoints takes it first.
     */
    public Observable<ArrayList<Point>> getActivePoints(String searchQuery, double latitude, double longitude, double radius) {

        return Observable.defer(() -> toActivePointsSource(searchQuery, radius, latitude, longitude));
    }


    /**
     * Defers the single-database search the same way, with radius again last in the public
     * signature.
     */
    public Observable<ArrayList<Point>> getDbPoints(final String dbName,
                                                    final String searchQuery,
                                                    double latitude,
                                                    double longitude,
                                                    double radius) {
        return Observable.defer(() -> toDbPointsSource(dbName, searchQuery, radius, latitude, longitude));
    }

    /**
     * Overwrites the row whose id equals point.getId() with every value of the point; no row
     * changes when that id is absent, and nothing happens when the database cannot be opened.
     */
    public void updatePoint(String dbName, Point point) {
        Analytics.d("DatabaseHelper", "updatePoint, dbName:", dbName, "point:", point.getNormalizedName());
        SQLiteDatabase db = openDatabase(dbName, databaseManager);
        if (db == null) {
            return;
        }
        db.update("POINT", point.toContentValues(), "id=?", new String[]{String.valueOf(point.getId())});
    }

    /**
     * Groups points by description, which the read methods set to the source database name. It
     * then deletes each group's ids from that database in a transaction of its own.
     */
    public void deletePoints(ArrayList<Point> points) {
        Analytics.d("DatabaseHelper", "deletePoints, points size:", points.size());

        final Map<String, ArrayList<Point>> mappedPoints = new HashMap<>();
        for (Point point : points) {
            if (!mappedPoints.containsKey(point.getDescription())) {
                final ArrayList<Point> tmp = new ArrayList<>();
                tmp.add(point);
                mappedPoints.put(point.getDescription(), tmp);
            } else {
                mappedPoints.get(point.getDescription()).add(point);
            }
        }

        for (String databaseName : mappedPoints.keySet()) {

            SQLiteDatabase db = openDatabase(databaseName, databaseManager);
            // If any database in the loop cannot be opened, the method returns at once and leaves
            // the remaining groups untouched.
            if (db == null) {
                return;
            }
            db.beginTransaction();
            for (Point p : mappedPoints.get(databaseName)) {
                db.delete("POINT", "id=?", new String[]{String.valueOf(p.getId())});
            }
            db.setTransactionSuccessful();
            db.endTransaction();

            db.close();
        }
    }

    /**
     * Takes the points within radius and adds each one's distance. When the monitor_angle
     * preference is anything but its default 360, it also drops points outside the field of view
     * around azimuth. It returns the first point after AppUtils.sortPointsByLatitude, or null when
     * none remain.
     */
    public Point getClosestPointInFov(String dbName, double radius, double latitude, double longitude, double azimuth) {
        ArrayList<Point> points = getPointsInRange(dbName, radius, latitude, longitude);

        if (points == null || points.size() == 0) {
            return null;
        }

        if (PrefsUtils.getInt("monitor_angle", 360) == 360) {
            LocationUtils.addDistanceToPoints(points, latitude, longitude);
        } else {
            LocationUtils.addDistanceAndFilterInFov(points, latitude, longitude, azimuth);
        }

        AppUtils.sortPointsByLatitude(points);
        Analytics.d("DatabaseHelper", "getClosestPointInFOV dbName:", dbName, "points size:", points.size());
        return points.size() > 0 ? points.get(0) : null;
    }

    /**
     * Reads the whole POINT table of a named database, with no limit or ordering, and tags each
     * point with dbName.
     */
    public ArrayList<Point> getAllPoints(String dbName) {
        ArrayList<Point> points = new ArrayList<>();

        SQLiteDatabase db = openDatabase(dbName, databaseManager);
        if (db == null) {
            return points;
        }
        try (final Cursor c = db.query("POINT", PointColumns.projection, null, null, null, null, null)) {
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                final Point newPoint = Point.fromCursor(c);
                newPoint.setDescription(dbName);
                points.add(newPoint);
            }
        }

        Analytics.d("DatabaseHelper", "getFromDatabase, dbName:", dbName, "points size:", points.size());
        return points;
    }

    /**
     * Bounds are inclusive and name the north and south latitudes and the west and east
     * longitudes; e.g. 52.3, 20.8, 52.1, 21.2 matches latitudes 52.1 to 52.3 and longitudes 20.8
     * to 21.2. The longitude test needs lngW <= lngE to match anything.
     */
    public ArrayList<Point> getPointsInLatLngBox(String dbName, double latN, double lngW, double latS, double lngE) {

        ArrayList<Point> points = new ArrayList<>();

        SQLiteDatabase db = openDatabase(dbName, databaseManager);
        if (db == null) {
            return points;
        }

        String where = "latitude <= ? AND longitude >= ? " + " AND latitude >= ? " + " AND longitude <= ?";
        String[] whereArgs = new String[]{String.valueOf(latN), String.valueOf(lngW), String.valueOf(latS), String.valueOf(lngE)};

        try (final Cursor c = db.query("POINT", PointColumns.projection, where, whereArgs, null, null, null)) {
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                final Point newPoint = Point.fromCursor(c);
                newPoint.setDescription(dbName);
                points.add(newPoint);
            }
        }

        Analytics.d("DatabaseHelper", "getFromDatabase (lat), dbName:", dbName, "points size:", points.size());
        return points;
    }

    /**
     * Runs the same query as getActivePoints, but directly on the calling thread, and returns the
     * list.
     */
    public ArrayList<Point> getActivePointsList(String searchQuery, double radius, double latitude, double longitude) {
        return collectActivePoints(searchQuery, radius, latitude, longitude);
    }

    /**
     * Runs one prepared search over each database named in the active-databases preference and
     * merges the matches. Every database adds its own nearest-first run of up to 5000 points, so
     * the merged list is ordered within each run but not across runs. Databases that cannot be
     * opened are skipped.
     */
    private ArrayList<Point> collectActivePoints(String searchQuery, double radius, double latitude, double longitude) {

        final ArrayList<Point> result = new ArrayList<>();

        // Prepared once and reused, because the selection depends only on the search text, radius
        // and position.
        final SearchQuery query = new SearchQuery(searchQuery, radius, latitude, longitude).prepare();
        final String where = query.getWhere();
        final String[] args = query.getArgs();
        for (String dbName : PrefsUtils.getActiveDatabases()) {
            final SQLiteDatabase db = openDatabase(dbName, databaseManager);
            if (db == null) {
                continue;
            } else {
                addPointsFromDb(latitude, longitude, result, where, args, dbName, db);
                db.close();
            }
        }

        databaseManager.closeDatabase();

        return result;
    }


    /**
     * Returns up to 1000 points of one database, nearest first, each with its distance set, whose
     * distance rounded to a whole number is at most radius. With radius 100, a point at 100.4 is
     * kept and one at 100.5 (rounded to 101) is dropped. The SQL selects a square box and the
     * distance check drops the corners. Any exception gives an empty list.
     */
    public ArrayList<Point> getPointsInRange(String dbName, double radius, double latitude, double longitude) {

        ArrayList<Point> result = new ArrayList<>();

        SQLiteDatabase db = openDatabase(dbName, databaseManager);

        if (db == null) {
            return result;
        }

        final Point center = new Point();
        center.setLatitude(latitude);
        center.setLongitude(longitude);

        final String[] args;
        // Arguments bind by position, so the coordinates must come in the order the where clause
        // compares them: lower longitude, upper latitude, upper longitude, lower latitude.
        final double[] coordinates = LocationUtils.calculateBoundingBoxPoints(radius, latitude, longitude);
        args = new String[4];
        for (int i = 0; i < coordinates.length; i++)
            args[i] = String.valueOf(coordinates[i]);

        String where = "longitude >= ? AND latitude <= ? " + " AND longitude <= ? " + " AND latitude >= ?";

        String orderBy = "(latitude - " + latitude + ") * (latitude - " + latitude + ") + (longitude - " + longitude + ") * (longitude - " + longitude + ")";
        // SQL applies the limit before the distance check below, so the list can hold fewer than
        // 1000 points.
        String limit = "1000";

        try (final Cursor c = db.query("POINT", PointColumns.projection, where, args, null, null, orderBy, limit)) {
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                final Point newPoint = Point.fromCursor(c);
                newPoint.setDistance(LocationUtils.calculateDistance(center, newPoint));
                newPoint.setDescription(dbName);
                if (Math.round(newPoint.getDistance()) <= radius)
                    result.add(newPoint);
            }
            databaseManager.closeDatabase();

            Analytics.d("DatabaseHelper", "getPointsInRange dbName:", dbName, "points size:", result.size());
            return result;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the new row id, or -1 when the database cannot be opened or a constraint clash made
     * the insert be ignored. Fresh ids of max + 1 are given when the id is -1 or when dbName is
     * exactly "privatedb" or "favorite".
     */
    public long insertPoint(String dbName, Point point) {
        Analytics.d("DatabaseHelper", "insertPoint, dbName:", dbName, "point:", point.getNormalizedName());
        SQLiteDatabase db = openDatabase(dbName, databaseManager);
        if (db == null) {
            return -1;
        }
        final boolean generateId = (point.getId() == -1) || dbName.equals("privatedb") || dbName.equals("favorite");
        if (generateId) {
            point.setId(getMaxPointId(db) + 1);
        }
        final long result = db.insertWithOnConflict("POINT", null, point.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE);

        // The favorite database, named with or without .sql, also gets a geofence for the point,
        // whatever the insert returned.
        if (removeExtension(dbName).equals("favorite")) {
            GeofenceManager.getInstance(SAMove.getAppContext()).addGeofence(point);
        }
        return result;
    }

    /**
     * Bulk insert with duplicate checking always on.
     */
    public InsertConflict insertPoints(String dbName, ArrayList<Point> points) {
        Analytics.d("DatabaseHelper", "insertPoints, dbName:", dbName, "points size:", points.size());
        return insertPointsWithConflicts(dbName, points, true);
    }

    /**
     * The returned InsertConflict always has maxPoints set to the list size; when the database
     * cannot be opened, nothing else is set.
     */
    public InsertConflict insertPointsWithConflicts(String dbName, ArrayList<Point> points, boolean checkForDuplicates) {
        Analytics.d("DatabaseHelper", "insertPoints, dbName:", dbName, "points size:", points.size(), "checkForConflicts:", checkForDuplicates);
        final InsertConflict insertConflict = new InsertConflict();
        insertConflict.setMaxPoints(points.size());
        SQLiteDatabase db = openDatabase(dbName, databaseManager);
        if (db == null) {
            return insertConflict;
        }

        insertPointsInto(dbName, points, checkForDuplicates, insertConflict, db);

        // Geofences are added for the whole list passed in, including points skipped as
        // duplicates.
        if (removeExtension(dbName).equals("favorite")) {
            favoritesSync.addGeofences(points);
        }
        db.close();
        return insertConflict;
    }

    /**
     * Builds the selection and arguments shared by the searches. Call prepare before getWhere and
     * getArgs, which return null until then.
     */
    private static class SearchQuery {
        private final String searchQuery;
        private final double radius;
        private final double latitude;
        private final double longitude;
        private String where;
        private String[] args;

        public SearchQuery(String searchQuery, double radius, double latitude, double longitude) {
            this.searchQuery = searchQuery;
            this.radius = radius;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String[] getArgs() {
            return args;
        }

        public String getWhere() {
            return where;
        }

        // one LIKE condition per word, followed by the bounding box of the radius
        public SearchQuery prepare() {
            where = "";
            // Splitting on single spaces keeps inner empty words. "a  b" gives three words whose
            // middle pattern "%%" matches any name, and an empty query gives one such word.
            final String[] words = searchQuery.split(" ");
            // Word patterns come first and the four box values after them, in the order of the
            // placeholders; "main st" gives "%main%", "%st%", then four coordinates.
            args = new String[words.length + 4];
            for (int i = 0; i < words.length; i++) {
                args[i] = words[i];
                args[i] = "%" + args[i] + "%";
                where += "name LIKE ? AND ";
            }
            where += "longitude >= ? AND latitude <= ? " + " AND longitude <= ? " + " AND latitude >= ?";

            final double[] coordinates = LocationUtils.calculateBoundingBoxPoints(radius, latitude, longitude);
            for (int i = words.length; i < args.length; i++) {
                args[i] = String.valueOf(coordinates[i - words.length]);
            }
            return this;
        }

    }

}
