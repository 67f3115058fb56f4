/*
 * Manages recorded routes, each kept as its own SQLite file ending in .sql inside the route
 * directory, with a POINT table of named checkpoints and a TRACK table of location fixes.
 * File-level methods (exists, delete, rename, list) build paths from getRouteDirectory, while
 * row-level methods open the named route through RouteDatabaseManager and read or write POINT and
 * TRACK. New ids are derived from the current maximum id in the target table, so an insert first
 * reads that maximum from the same open database. Two preference counters carry running numbers
 * for user and cyclic checkpoint names from one call to the next.
 */
package app.storage;

import app.dropbox.FilePair;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import app.model.GpsSample;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

import app.util3.AlertUtils;
import app.util3.TileFiles;

import app.location2.LocationTracker;

import app.db.RouteDatabaseManager;

import app.provider.AppContract;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.errors_and_conflicts.InsertConflict;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import analytics.Analytics;

public class RouteDatabaseHelper {
    private static final String TAG = "ProfileChangesEventHelper";

    // checks if recorded reoute with routeName already exists
    public static boolean routeExists(final String routeName) {
        final String path = getRouteDirectory();
        String _routeName = path + routeName;

        // The extension is added only when missing, so both "walk" and "walk.sql" resolve to
        // <route directory>/walk.sql.
        if (!_routeName.endsWith(".sql"))
            _routeName += ".sql";

        final File route = new File(_routeName);
        return route.exists();
    }

    public static void clearRoute(final String routeName) {
        Analytics.d(TAG, "clearRoute, routeName:", routeName);

        final SQLiteDatabase database = new RouteDatabaseManager(SAMove.getAppContext()).openDatabase(routeName);

        // Only POINT rows are removed, as one transaction; the TRACK table of the same route is
        // left as it was.
        database.beginTransaction();
        database.delete("POINT", null, null);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public static void deletePointsFromRoute(final String routeName, final ArrayList<Point> pointsToDelete) {
        Analytics.d(TAG, "deletePointsFromRoute, routeName:", routeName, "pointsToDelete size:", pointsToDelete.size());

        final SQLiteDatabase database = new RouteDatabaseManager(SAMove.getAppContext()).openDatabase(routeName);

        // One transaction wraps every per-id delete so the whole list is committed together; an id
        // with no matching row simply deletes nothing.
        database.beginTransaction();

        for (final Point point : pointsToDelete) {
            database.delete("POINT", "id=?", new String[]{String.valueOf(point.getId())});
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public static boolean deleteRoute(final String routeName) {
        Analytics.d(TAG, "deleteRoute, name:", routeName);

        String path = getRouteDirectory() + routeName;
        if (!routeName.endsWith(".sql"))
            path += ".sql";

        final File r = new File(path);
        final File journal = new File(path + "-journal");

        if (journal.exists())
            journal.delete();

        return r.delete();
    }

    /**
     * @param routeName                   - name of the route
     * @param sortInverseAlphabeticaloder - descending order of point ids when set to true,
     *                                    ascending otherwise
     * @return - list of route points from route database
     */
    public static ArrayList<Point> getPointsFromRoute(final String routeName, final boolean sortInverseAlphabeticaloder) {
        // Rows are ordered by the id column: true yields ids such as 5, 3, 1 and false yields 1,
        // 3, 5.
        final String order = sortInverseAlphabeticaloder ? " DESC " : " ASC ";

        final ArrayList<Point> points = new ArrayList<>();
        final SQLiteDatabase database = new RouteDatabaseManager(SAMove.getAppContext()).openDatabase(routeName);

        final Cursor cursor = database.query("POINT",
                AppContract.PointColumns.projection,
                null,
                null,
                null,
                null,
                "id" + order);

        // Placing the cursor before the first row lets the moveToNext loop visit every row, and an
        // empty table yields an empty list.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            points.add(Point.fromCursor(cursor));
        }

        database.close();

        Analytics.d(TAG, "getFromRoute, routeName:", routeName, "points size:", points.size());

        return points;
    }

    public static ArrayList<Point> getTrackPointsFromRoute(final String routeName) {
        final ArrayList<Point> points = new ArrayList<>();

        // Any exception while opening or querying is caught and printed, so callers get the points
        // read so far, possibly none, rather than an error.
        try {
            final SQLiteDatabase database = new RouteDatabaseManager(SAMove.getAppContext()).openDatabase(routeName);
            final Cursor cursor = database.query("TRACK",
                    AppContract.LocationColumns.projection,
                    null,
                    null,
                    null,
                    null,
                    "id" + " ASC "
            );

            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // TRACK rows are queried with LocationColumns.projection, so they are mapped with
                // Point.fromCursorBasic rather than the full POINT mapping.
                points.add(Point.fromCursorBasic(cursor));
            }

            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Analytics.d(TAG, "getFromTrackTableFromRoute, routeName:", routeName, "points size:", points.size());

        return points;
    }

    /**
     * Opens the route and returns the largest POINT id, or -1 when the table is empty, because the
     * MAX(id) subquery then matches no row. A -1 result makes callers' +1 and +2 arithmetic start
     * at 0 and 1.
     */
    public static long getLastPointIdInRoute(final String routeName) {
        final SQLiteDatabase database = new RouteDatabaseManager(SAMove.getAppContext()).openDatabase(routeName);

        final Cursor cc = database.query(
                "POINT",
                AppContract.PointColumns.projection,
                "id=(SELECT MAX(id) FROM POINT)",
                null,
                null,
                null,
                null);

        if (cc.moveToFirst()) {
            final long value = cc.getLong(cc.getColumnIndexOrThrow("id"));
            cc.close();
            database.close();
            return value;
        }

        cc.close();

        return -1;
    }

    /**
     * Same lookup as getLastPointIdInRoute, but on a database the caller has already opened and
     * will close, so it can be called repeatedly inside an insert loop or transaction.
     */
    private static long getLastPointId(final SQLiteDatabase database) {
        final Cursor cc = database.query(
                "POINT",
                AppContract.PointColumns.projection,
                "id=(SELECT MAX(id) FROM POINT)",
                null,
                null,
                null,
                null);

        if (cc.moveToFirst()) {
            final long value = cc.getLong(cc.getColumnIndexOrThrow("id"));
            cc.close();
            return value;
        }

        cc.close();

        return -1;
    }

    /**
     * Largest TRACK id or -1 when TRACK is empty; insertToTrack uses it to number fixes that
     * arrive with id -1.
     */
    private static long getLastTrackId(final SQLiteDatabase database) {
        final Cursor cc = database.query(
                "TRACK",
                AppContract.LocationColumns.projection,
                "id=(SELECT MAX(id) FROM TRACK)",
                null,
                null,
                null,
                null);

        if (cc.moveToFirst()) {
            final Long value = cc.getLong(cc.getColumnIndexOrThrow("id"));
            cc.close();
            return value;
        }

        cc.close();

        return -1;
    }

    /**
     * Unlike getTrackPointsFromRoute, the query has no ORDER BY, so rows come in the database's
     * default order, and each row becomes a GpsSample; exceptions are caught and leave whatever
     * was read.
     */
    public static ArrayList<GpsSample> getRouteTrackPoints(final String routeName) {
        final ArrayList<GpsSample> points = new ArrayList<>();

        try {
            final SQLiteDatabase database = new RouteDatabaseManager(SAMove.getAppContext()).openDatabase(routeName);
            final Cursor cursor = database.query("TRACK",
                    AppContract.LocationColumns.projection,
                    null,
                    null,
                    null,
                    null,
                    null);

            cursor.moveToPosition(-1);

            while (cursor.moveToNext()) {
                points.add(new GpsSample(cursor));
            }

            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Analytics.d(TAG, "getRouteTrackPoints, routeName:", routeName, "points size:", points.size());

        return points;
    }

    public static String[] getRouteNames() {
        return getRouteNamesFiltered(false);
    }

    /**
     * Returns the .sql file names in the route directory with the extension kept. When filtering,
     * each route is opened and its whole TRACK table loaded just to test that it is not empty, so
     * the cost grows with both route count and track length.
     */
    public static String[] getRouteNamesFiltered(final boolean showRoutesWithTrackPointsOnly) {
        final String path = getRouteDirectory();

        final File dirs = new File(path);

        final ArrayList<String> routes = new ArrayList<>();

        final String[] filelist = dirs.list();
        // File.list returns null when the path is not a directory or cannot be read; an empty
        // array is returned in that case.
        if (filelist == null) {
            final String[] empty = new String[0];
            return empty;
        }

        for (final String file : filelist) {
            if (file.endsWith(".sql")) {
                if (showRoutesWithTrackPointsOnly) {
                    // The file name, extension included, is passed as the route name, the same
                    // form this method returns to callers.
                    if (getRouteTrackPoints(file).size() > 0) {
                        routes.add(file);
                    }
                    continue;
                }

                routes.add(file);
            }
        }

        Analytics.d(TAG, "getRoutes, routes size:", routes.size());

        return routes.toArray(new String[routes.size()]);
    }

    /**
     * Wraps each .sql file name in a FilePair that uses the name for both members; an unreadable
     * or missing directory gives an empty list.
     */
    public static ArrayList<FilePair> getRouteFiles() {
        final ArrayList<FilePair> files = new ArrayList<>();

        final String path = getRouteDirectory();

        final File dirs = new File(path);

        final ArrayList<String> routes = new ArrayList<>();

        final String[] filelist = dirs.list();
        if (filelist == null) {
            return files;
        }

        for (final String file : filelist) {
            if (file.endsWith(".sql")) {
                FilePair fp = new FilePair(file, file);
                files.add(fp);
            }
        }

        Analytics.d(TAG, "getRoutes, routes size:", routes.size());

        return files;
    }

    /**
     * Every path in this class is this string plus a file name, so the trailing slash is what lets
     * plain concatenation work.
     */
    public static String getRouteDirectory() {
        return TileFiles.getExternalFile("Seeing Assistant Move/route").getPath() + "/";
    }

    /**
     * Inserts new user location point
     *
     * @param lat,lng - my location coordinates
     * @return the name of the inserted point (with proper id)
     */
    public static String insertNewUserPointToActiveRoute(double lat, double lng, float accuracy) {
        final String routeName = PrefsUtils.getString("ACTIVE_ROUTE_NAME");
        // No active route means the ACTIVE_ROUTE_NAME preference is empty; nothing is written and
        // an empty name is returned.
        if (routeName.equals("")) return "";

        // LAST_USER_INSERTED_ID only numbers the visible name: a stored 4 gives a name ending in "
        // 5", and the counter is saved as 5 after both inserts.
        final long lastId = PrefsUtils.getLong("LAST_USER_INSERTED_ID", 0);
        // The stored id is the current maximum POINT id plus 2, e.g. maximum 7 gives 9; because
        // the id is set explicitly, insertPoint skips its own -1/-2 numbering for this point.
        long newId = getLastPointIdInRoute(routeName) + 2;

        Point point = new Point(lat, lng);
        point.setId(getLastPointIdInRoute(routeName) + 1);

        final String pointName = SAMove.getString2(R.string.string_my_checkpoint) + " " + SAMove.getString2(R.string.string_checkpoint) + " " + String.valueOf(lastId + 1);
        point.setName(pointName);
        point.setAccuracy(accuracy);

        point.setId(newId);
        // The same point with the same id goes into POINT and then TRACK, each call opening and
        // closing the route on its own.
        RouteDatabaseHelper.insertPoint(routeName, point, accuracy);

        RouteDatabaseHelper.insertToTrack(routeName, point, accuracy);

        PrefsUtils.putLong("LAST_USER_INSERTED_ID", lastId + 1);

        Analytics.d(TAG, "insertNewUserPointToActiveRoute, pointName:", pointName);

        return pointName;
    }

    /**
     * Returns the value of insertWithOnConflict, which is the new row id, or -1 when the row is
     * ignored under CONFLICT_IGNORE or an error occurs.
     */
    public static long insertPoint(final String routeName, final Point p, final float accuracy) {
        Analytics.d(TAG, "insertPoint, routeName:", routeName, "point:", p.getNormalizedName(), "accuracy:", accuracy);

        long id;

        RouteDatabaseManager dbManager = new RouteDatabaseManager(SAMove.getAppContext());

        SQLiteDatabase database = dbManager.openDatabase(routeName);

        // Ids -1 and -2 mean "assign the next id": both get maximum + 1, and -1 also appends
        // maximum + 2 to the name, e.g. maximum 7 stores id 8 with "Stop" renamed "Stop 9". The -2
        // check cannot fire after the -1 branch because that branch has already replaced the id.
        if (p.getId() == -1 || p.getId() == -2) {
            id = RouteDatabaseHelper.getLastPointId(database) + 2;

            if (p.getId() == -1) {
                p.setName(p.getName() + " " + id);
                p.setId(RouteDatabaseHelper.getLastPointId(database) + 1);
            }

            if (p.getId() == -2) {
                p.setId(RouteDatabaseHelper.getLastPointId(database) + 1);
            }
        }

        // Any name containing the cyclic checkpoint string is rebuilt from the persistent
        // LAST_INTERVAL_INSERTED_ID counter: a stored 2 gives "<cyclic text> 3" and saves 3,
        // dropping whatever followed that text before.
        if (p.getName().contains(SAMove.getString2(R.string.cyclic_string_checkpoint))) {
            final long lastId = PrefsUtils.getLong("LAST_INTERVAL_INSERTED_ID", 0) + 1;
            p.setName(SAMove.getString2(R.string.cyclic_string_checkpoint) + " " + String.valueOf(lastId));

            PrefsUtils.putLong("LAST_INTERVAL_INSERTED_ID", lastId);
        }

        p.setAccuracy(accuracy);

        id = database.insertWithOnConflict("POINT", null, p.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE);

        dbManager.closeDatabase();
        database.close();

        return id;
    }

    /**
     * Delegates with sequential numbering off, so unnamed points are named from their id.
     */
    public static String insertPoints(@NonNull final String routeName, @NonNull final ArrayList<Point> points, final String pointName) {
        return insertPointsSkippingDuplicates(routeName, points, pointName, Boolean.FALSE);
    }

    /**
     * Inserts the whole list in one transaction, giving each point maximum + 1 as its id, read
     * inside the transaction so each insert raises the maximum for the next point. A point is
     * written only when no row already has the same name, latitude and longitude; the returned
     * message says all were added (singular or plural) or how many of how many were added.
     */
    @NonNull
    public static String insertPointsSkippingDuplicates(
            @NonNull final String routeName,
            @NonNull final ArrayList<Point> points,
            final String pointName,
            final Boolean giveSequentialNumbers
    ) {
        Analytics.d(TAG, "insertPoints, routeName:", routeName, "points size:", points.size());

        long id;
        int i = 1;

        final InsertConflict conflictReport = new InsertConflict();
        conflictReport.setMaxPoints(points.size());

        RouteDatabaseManager dbManager = new RouteDatabaseManager(SAMove.getAppContext());

        SQLiteDatabase database = dbManager.openDatabase(routeName);
        database.beginTransaction();

        for (final Point p : points) {
            id = RouteDatabaseHelper.getLastPointId(database) + 2;
            p.setId(RouteDatabaseHelper.getLastPointId(database) + 1);

            // With sequential numbering, unnamed points get pointName plus a 1-based counter that
            // advances only for unnamed points, e.g. "Stop 1", "Stop 2"; named points keep their
            // names. Otherwise the suffix is maximum id + 2, prefixed by pointName or, when that
            // is null, the msg_point string.
            if (giveSequentialNumbers) {
                if (p.getName() == null || p.getName().equals("")) {
                    p.setName(pointName + " " + i);
                    i++;
                }
            } else {
                if (p.getName() == null || p.getName().equals("")) {
                    if (pointName != null)
                        p.setName(pointName + " " + id);
                    else
                        p.setName(SAMove.getString2(R.string.msg_point) + " " + id);

                }
            }

            // Handle duplicate entries
            String[] columns = {p.getName(), String.valueOf(p.getLatitude()), String.valueOf(p.getLongitude())};
            // The duplicate test runs after naming, so for unnamed points it compares the
            // generated name together with the latitude and longitude text.
            Cursor existingPoint = database.query(
                    "POINT",
                    AppContract.PointColumns.projection,
                    "name=? AND latitude=? AND longitude=? ",
                    columns,
                    null,
                    null,
                    null
            );

            if (existingPoint.getCount() == 0) {
                database.insertWithOnConflict("POINT", null, p.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE);
                database.insertWithOnConflict("POINT", null, p.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE);
                // The added count grows once per point whose name and position were not found,
                // which drives the choice of message below.
                conflictReport.increaseAddedPoints();
            }
            existingPoint.close();
        }

        // The batch is committed once, after every point has been checked and written.
        database.setTransactionSuccessful();
        database.endTransaction();
        dbManager.closeDatabase();
        database.close();

        // Example: 3 points with 1 already stored give 2 added of 3, so found_duplicates is
        // formatted with 2 and 3; 1 of 1 uses the singular message, and the route name is shown
        // without its .sql extension.
        if (conflictReport.getAddedPoints() == conflictReport.getMaxPoints()) {
            if (conflictReport.getAddedPoints() == 1) {
                return String.format(SAMove.getString2(R.string.msg_point_added_to_route), FilenameUtils.removeExtension(routeName));
            }
            return String.format(SAMove.getString2(R.string.msg_points_added_to_route), FilenameUtils.removeExtension(routeName));
        } else {
            return String.format(SAMove.getString2(R.string.found_duplicates), conflictReport.getAddedPoints(), conflictReport.getMaxPoints());
        }
    }

    /**
     * Writes one TRACK row from the point's coordinates and id, the given accuracy, the current
     * time in milliseconds and two values from the LocationTracker singleton. Any exception is
     * reported to the user through AlertUtils, with the route name appended, instead of being
     * thrown.
     */
    public static void insertToTrack(@NonNull final String routeName, @NonNull final Point p, final float accuracy) {
        try {
            Analytics.d(TAG, "insertToTrack, routeName:", routeName, "point:", p, "accuracy:", accuracy);

            RouteDatabaseManager dbManager = new RouteDatabaseManager(SAMove.getAppContext());
            SQLiteDatabase database = dbManager.openDatabase(routeName);

            // Id -1 means "next track id": the row gets maximum + 1, and the caller's Point gets
            // maximum + 2 and a period added to its name, e.g. maximum 4 gives id 5 and "Name 6.";
            // the name itself is not stored in TRACK.
            if (p.getId() == -1) {
                final long id = RouteDatabaseHelper.getLastTrackId(database) + 2;
                p.setId(RouteDatabaseHelper.getLastTrackId(database) + 1);
                p.setName(p.getName() + " " + id + ".");
            }

            ContentValues values = new ContentValues();

            values.put("latitude", p.getLatitude());
            values.put("longitude", p.getLongitude());
            values.put("id", p.getId());
            values.put("accuracy", accuracy);
            values.put("timestamp", System.currentTimeMillis());

            final LocationTracker tracker = LocationTracker.getInstance();
            values.put("speed", tracker.getAverageSpeed());
            // The speed column takes the tracker's average speed and the course column takes its
            // speed threshold.
            values.put("course", tracker.getSpeedThreshold());

            database.insertWithOnConflict("TRACK", null, values, SQLiteDatabase.CONFLICT_IGNORE);

            dbManager.closeDatabase();
            database.close();
        } catch (final Exception e) {
            AlertUtils.sayMessageWithContext(SAMove.getAppContext(), SAMove.getString2(R.string.unable_to_add_point_to_recorded_route) + routeName);
        }
    }

    /**
     * Walks from the last index down so a removal does not shift positions still to be visited. A
     * point is dropped when its lowercased name contains the lowercased start, end or cyclic
     * checkpoint text; the passed list is changed in place and returned.
     */
    public static ArrayList<Point> removeSpecialPoints(final ArrayList<Point> points) {
        int i = points.size() - 1;
        while (i >= 0) {

            final String _name = points.get(i).getName().toLowerCase();
            if (
                    _name.contains(SAMove.getString2(R.string.start_point).toLowerCase()) ||
                            _name.contains(SAMove.getString2(R.string.end_point).toLowerCase()) ||
                            _name.contains(SAMove.getString2(R.string.cyclic_string_checkpoint).toLowerCase())
            ) {
                points.remove(i);
            }

            i--;
        }

        return points;
    }

    /**
     * The old name gets .sql only when missing, but the new name always gets it, so newname must
     * be given without the extension; the result is File.renameTo's success flag.
     */
    public static boolean renameRoute(final String oldname, final String newname) {
        Analytics.d(TAG, "renameRoute, oldName:", oldname, "newName:", newname);

        final String path = getRouteDirectory();
        String oldRouteName = path + oldname;

        if (!oldRouteName.endsWith(".sql"))
            oldRouteName = oldRouteName + ".sql";

        final File oldRoute = new File(oldRouteName);
        final File newRoute = new File(path + newname + ".sql");

        return oldRoute.renameTo(newRoute);
    }

    /**
     * Overwrites all POINT columns of the row whose id equals p.getId() with p's values; when no
     * row has that id nothing changes.
     */
    public static void updatePointInRoute(final String routeName, final Point p) {
        Analytics.d(TAG, "updatePointInRoute, routeName:", routeName, "pointe:", p.getNormalizedName());

        final RouteDatabaseManager dbManager = new RouteDatabaseManager(SAMove.getAppContext());
        final SQLiteDatabase database = dbManager.openDatabase(routeName);

        database.update("POINT", p.toContentValues(), "id=?", new String[]{String.valueOf(p.getId())});
    }
}
