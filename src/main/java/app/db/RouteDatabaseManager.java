package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.upgrade.TrackDbUpgrader;
import app.storage.RouteDatabaseHelper;

import java.io.File;
import java.io.IOException;

import pl.com.tt.seeingasistantmove.db.helpers.GeneralHelper;

/**
 * This class manages databases. It is used to create, open and close a database.
 * All requests should be send to a database using this class: from the moment of creation
 * up until  moment of closing
 *
 */
public class RouteDatabaseManager {

    private Context context;

    /**
     * Static and shared by all instances; each constructor resets it from
     * RouteDatabaseHelper.getRouteDirectory().
     */
    private static String databaseDir = "";
    private static String sqlSuffix = ".sql";
    private SQLiteDatabase database;

    public RouteDatabaseManager(Context context) {
        databaseDir = RouteDatabaseHelper.getRouteDirectory();
        this.context = context;
    }

    /**
     * This method checks and upgrades a database
     *
     * @param fileName database file name
     * @return true - if successful / false if failed
     */
    public static boolean checkDatabase(String fileName) {
        // Falls back to the route directory when no instance has set it yet.
        if (databaseDir.equals(""))
            databaseDir = RouteDatabaseHelper.getRouteDirectory();
        if (!fileName.endsWith(sqlSuffix))
            fileName += sqlSuffix;
            return TrackDbUpgrader.migrateIfNeeded(fileName, GeneralHelper.openDatabase(new File(databaseDir, fileName)));
    }

    /**
     * This method closes a database
     */
    public synchronized void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * This method creates a database
     *
     * @param fileName new database file name
     * @return true - if successful / false if failed
     * @throws IOException
     */
    public boolean createDatabase(String fileName) throws IOException {
        // routeExists receives the name before ".sql" is appended. An existing route file is left
        // untouched and false is returned.
        if (!RouteDatabaseHelper.routeExists(fileName)) {
            if (!fileName.endsWith(sqlSuffix))
                fileName += sqlSuffix;
            File file = new File(databaseDir, fileName);
            file.createNewFile();
            SQLiteDatabase db = GeneralHelper.openDatabase(file);

            db
                    .execSQL(" CREATE TABLE POINT (name TEXT  , latitude REAL  , longitude REAL  , category TEXT  , accuracy TEXT  , osmid TEXT  , name_norm TEXT  , id INTEGER  PRIMARY KEY  );");
            db
                    .execSQL(" CREATE TABLE TRACK (latitude REAL  , longitude REAL  , accuracy TEXT  , speed TEXT  , course TEXT  , timestamp INTEGER  , id INTEGER  PRIMARY KEY  );");
            // AUTOINCREMENT keeps ANNOUNCEMENTS and PROFILE_CHANGES_EVENTS from reusing the ids of
            // deleted rows; POINT and TRACK ids carry no such guarantee.
            db
                    .execSQL(" CREATE TABLE ANNOUNCEMENTS (id INTEGER  PRIMARY KEY  AUTOINCREMENT  , latitude REAL  , longitude REAL  , message TEXT  , type TEXT  , timestamp INTEGER  );");
            db
                    .execSQL(" CREATE TABLE PROFILE_CHANGES_EVENTS (id INTEGER  PRIMARY KEY  AUTOINCREMENT  , profile_name TEXT  , profile TEXT  , timestamp INTEGER  , reason TEXT  );");

            db.close();
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method returns open database
     *
     * @param fileName file name of database which should be open
     * @return open database
     */
    public SQLiteDatabase openDatabase(String fileName) {
        if (!fileName.endsWith(sqlSuffix))
            fileName += sqlSuffix;
        // Joined by plain concatenation, so databaseDir must end with a path separator, unlike the
        // File(dir, name) form in checkDatabase.
        String routeFilePath = databaseDir + fileName;
        try {
            database = GeneralHelper.openDatabase(new File(routeFilePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }
}
