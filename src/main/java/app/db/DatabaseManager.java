package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

import app.db.upgrade.PointDbUpgrader;
import app.provider.AppContract;
import app.providers.Providers;
import app.storage.DatabaseHelper;
import app.util3.TileFiles;

import pl.com.tt.seeingasistantmove.db.helpers.GeneralHelper;

/**
 * This class manages databases. It is used to create, open and close a database.
 * All requests should be send to a database using this class: from the moment of creation
 * up until  moment of closing
 *
 */
public class DatabaseManager {

    private final Context context;

    /**
     * Static and shared by every instance and by the static checkDatabase; each constructor
     * overwrites it with the external database directory.
     */
    private static String databaseDir = "";
    private SQLiteDatabase database;

    public DatabaseManager(Context context) {
        databaseDir = databaseDirPath();
        this.context = context;
    }

    /**
     * An existing file that fails the check is deleted and recreated empty, so its contents are
     * lost; a missing file is simply created.
     */
    private void recreateIfStale(DatabaseManager manager, String name) throws IOException {
        if (DatabaseHelper.databaseExists(name)) {
            String path = DatabaseHelper.getDbPath() + name + ".sql";
            File file = new File(path);
            if (!manager.checkDatabase(name)) {
                file.delete();
                manager.createDatabase(name);
            }
        } else {
            manager.createDatabase(name);
        }
    }

    /**
     * Creates the app's five external storage folders; mkdirs also builds missing parent folders,
     * and its result is not checked.
     */
    public static void createStorageDirs() {
        //database directory
        File dbDir = TileFiles.getExternalFile("Seeing Assistant Move/database");
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }

        //route directory
        File routeDir = TileFiles.getExternalFile("Seeing Assistant Move/route");
        if (!routeDir.exists()) {
            routeDir.mkdirs();
        }

        //dbimport directory
        File dbImportDir = TileFiles.getExternalFile("Seeing Assistant Move/database_import");
        if (!dbImportDir.exists()) {
            dbImportDir.mkdirs();
        }

        //routeimport directory
        File routeImportDir = TileFiles.getExternalFile("Seeing Assistant Move/route_import");
        if (!routeImportDir.exists()) {
            routeImportDir.mkdirs();
        }

        //profile directory
        File profilesDir = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
        if (!profilesDir.exists()) {
            profilesDir.mkdirs();
        }
    }

    private String databaseDirPath() {
        return TileFiles.getExternalFile("Seeing Assistant Move/database").getPath() + "/";
    }

    /**
     * This method checks and upgrades a database
     *
     * @param fileName database file name
     * @return true - if successful / false if failed
     */
    public static boolean checkDatabase(@NonNull String fileName) {
        // Falls back to DatabaseHelper.getDbPath() when this runs before any constructor has set
        // the directory.
        if (databaseDir.equals(""))
            databaseDir = DatabaseHelper.getDbPath();
        // Accepts names with or without the extension: "privatedb" and "privatedb.sql" both open
        // privatedb.sql.
        if (!fileName.endsWith(".sql"))
            fileName += ".sql";
        return PointDbUpgrader.migrateIfNeeded(fileName, GeneralHelper.openDatabase(new File(databaseDir, fileName)));
    }

    private static void deleteJournalFiles() {
        File databasesDir = TileFiles.getExternalFile("Seeing Assistant Move/database");
        if (databasesDir.exists()) {
            // Removes leftover empty SQLite "-journal" files from the database and route folders. Each
            // file has its own try, so one failed delete does not stop the rest.
            for (File file : databasesDir.listFiles()) {
                try {
                    if (file.getName().endsWith("-journal") && file.length() == 0) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        File routeDir = TileFiles.getExternalFile("Seeing Assistant Move/route");
        if (routeDir.exists()) {
            for (File file : routeDir.listFiles()) {
                try {
                    if (file.getName().endsWith("-journal") && file.length() == 0) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void scheduleJournalCleanup() {
        // Runs through Providers.getInstance().execute instead of on the caller's thread.
        Providers.getInstance().execute(DatabaseManager::deleteJournalFiles);
    }

    /**
     * This method closes a database
     */
    public synchronized void closeDatabase() {
        // Closes only the handle from the latest openDatabase call; the field is not cleared
        // afterwards.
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
        // An existing database is not recreated. It is passed to checkDatabase instead, that
        // result is discarded, and the method returns false.
        if (!DatabaseHelper.databaseExists(fileName)) {
            File databaseFile = new File(context.getDatabasePath(databaseDir), fileName + ".sql");
            databaseFile.createNewFile();

            SQLiteDatabase pointDatabase = GeneralHelper.openDatabase(databaseFile);

            pointDatabase
                    .execSQL(" CREATE TABLE POINT (name TEXT  , latitude REAL  , longitude REAL  , category TEXT  , accuracy TEXT  , osmid TEXT  , name_norm TEXT  , id INTEGER  PRIMARY KEY  );");
            pointDatabase
                    .execSQL(" CREATE TABLE IF NOT EXISTS PARAMETER (name TEXT  PRIMARY KEY  , value TEXT  );");
            // Records schema version "2" in PARAMETER. checkDatabase later hands the file to
            // PointDbUpgrader.migrateIfNeeded.
            pointDatabase.execSQL(AppContract.dbVersionInsertSql("2"));

            pointDatabase.close();

            return true;
        } else {
            checkDatabase(fileName);
            return false;
        }
    }

    /**
     * Folders must exist before privatedb and favorite are checked or created inside them.
     */
    public void initStorage() throws IOException {
        createStorageDirs();
        recreateIfStale(this, "privatedb");
        recreateIfStale(this, "favorite");
    }

    /**
     * This method returns open database
     *
     * @param fileName file name of database which should be open
     * @return open database
     */
    public SQLiteDatabase openDatabase(String fileName) {
        // For a null or empty name this returns the previously opened database, which may be
        // null. When opening fails it returns null.
        if (!TextUtils.isEmpty(fileName)) {
            if (!fileName.endsWith(".sql")) {
                fileName += ".sql";
            }
            try {
                // Replaces the stored handle without closing the old one, so closeDatabase reaches
                // only this one.
                database = GeneralHelper.openDatabase(new File(databaseDir, fileName));
            } catch (Exception e) {
                e.printStackTrace();
                database = null;
            }
        }
        return database;
    }

    /**
     * This method creates a database
     *
     * @param fileName new database file name
     * @return true - if successful / false if failed
     * @throws IOException
     */
    public boolean rebuildDatabase(String fileName) throws IOException {
        // Both branches produce a fresh file holding empty POINT and PARAMETER tables plus version
        // "2", and always return true. Existing point data is deleted.
        if (DatabaseHelper.databaseExists(fileName)) {
            if (!fileName.endsWith(".sql"))
                fileName += ".sql";
            File file = new File(databaseDir, fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            SQLiteDatabase pointDatabase = GeneralHelper.openDatabase(file);
            // The file was just recreated, so these drops find nothing; IF EXISTS lets them pass.
            pointDatabase.execSQL("DROP TABLE IF EXISTS POINT");
            pointDatabase.execSQL("DROP TABLE IF EXISTS PARAMETER");
            pointDatabase
                    .execSQL(" CREATE TABLE POINT (name TEXT  , latitude REAL  , longitude REAL  , category TEXT  , accuracy TEXT  , osmid TEXT  , name_norm TEXT  , id INTEGER  PRIMARY KEY  );");
            pointDatabase
                    .execSQL(" CREATE TABLE IF NOT EXISTS PARAMETER (name TEXT  PRIMARY KEY  , value TEXT  );");
            pointDatabase.execSQL(AppContract.dbVersionInsertSql("2"));
            pointDatabase.close();
            return true;
        } else {
            if (!fileName.endsWith(".sql"))
                fileName += ".sql";
            File file = new File(databaseDir, fileName);
            file.createNewFile();
            SQLiteDatabase pointDatabase = GeneralHelper.openDatabase(file);
            pointDatabase
                    .execSQL(" CREATE TABLE POINT (name TEXT  , latitude REAL  , longitude REAL  , category TEXT  , accuracy TEXT  , osmid TEXT  , name_norm TEXT  , id INTEGER  PRIMARY KEY  );");
            pointDatabase
                    .execSQL(" CREATE TABLE IF NOT EXISTS PARAMETER (name TEXT  PRIMARY KEY  , value TEXT  );");
            pointDatabase.execSQL(AppContract.dbVersionInsertSql("2"));
            pointDatabase.close();
            return true;
        }
    }
}
