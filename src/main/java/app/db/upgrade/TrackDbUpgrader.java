/*
 * Brings a route database file up to schema version 3 with the same check, copy, upgrade and
 * replace flow as the point upgrader, but in the route directory. migrateIfNeeded goes on only if
 * the database has a POINT table, checkVersion reads the stored version, and copyAndUpgrade
 * applies the later steps to a temporary copy. Step 1 creates TRACK and writes version 1; step 2
 * writes version 2 and a type row built from "route"; step 3 writes version 3 and creates the
 * remaining tables. The copy is written back only when it still has a POINT table.
 */
package app.db.upgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.provider.AppContract;
import app.storage.RouteDatabaseHelper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import pl.com.tt.seeingasistantmove.db.helpers.GeneralHelper;

public class TrackDbUpgrader {

    /**
     * Route directory prefix read once at class load and concatenated directly with the file name.
     */
    private static String dbDirectory = RouteDatabaseHelper.getRouteDirectory();

    /**
     * Uses the POINT probe from PointDbUpgrader as the test for a usable file; without that table
     * the database is closed and false returned.
     */
    public static boolean migrateIfNeeded(String dbFilename, SQLiteDatabase db) {
        if (PointDbUpgrader.pointTableExists(db)) {
            return checkVersion(db, dbFilename);
        } else {
            db.close();
            return false;
        }
    }

    /**
     * Sprawdza wersję bazydanych, na podstawie podanej wartości, porównuje z bieżącą wersją bazy i w razie potrzeby dokonuje aktualizacji.
     * @param db - Obiekt otwartej bazy danych
     * @param dbFilename - nazwa pliku bazy danych
     * @return true, jeśli aktualizacja przebiegłą poprawnie lub jeśli była niepotrzebna
     */
    private static boolean checkVersion(SQLiteDatabase db, String dbFilename) {
        try{
            Cursor cursor = db.query("PARAMETER", AppContract.ParameterColumns.projection, null, null, null, null, null);
            cursor.moveToFirst();

            // Takes the value column of the first PARAMETER row as the version; an empty or
            // missing table or a non-numeric value throws into the catch below.
            String dbVersionString = cursor.getString(cursor.getColumnIndexOrThrow("value"));
            int dbVersion = Integer.parseInt(dbVersionString);
            // Target version 3; copyAndUpgrade parses the same literal, so the two must change
            // together.
            int requiredVersion = Integer.parseInt("3");
            if(dbVersion == requiredVersion) {
                cursor.close();
                db.close();
                return true;
            } else if (dbVersion < requiredVersion){
                return copyAndUpgrade(db, dbFilename, dbVersionString, false);
            } else {
                cursor.close();
                db.close();
                return false;
            }
        } catch (Exception e){
            // A failure reading the version restarts from 0 with PARAMETER created, so all three
            // steps run.
            return copyAndUpgrade(db, dbFilename, "0", true);

        }

    }
    /**
     * Step 1: creates TRACK and records version 1. The two try blocks are separate, so an existing
     * TRACK table, which makes CREATE TABLE throw, still lets the version be written.
     */
    private static void upgradeToVersion12(SQLiteDatabase db) {
        try {
            db.execSQL(" CREATE TABLE TRACK (latitude REAL  , longitude REAL  , accuracy TEXT  , speed TEXT  , course TEXT  , timestamp INTEGER  , id INTEGER  PRIMARY KEY  );");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("DELETE FROM PARAMETER WHERE name=\"db_version\"");
            db.execSQL(AppContract.dbVersionInsertSql("1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 2: rewrites the version as 2 and inserts a type row built from "route"; a failure skips
     * the remaining statements of the block and is only printed.
     */
    private static void upgradeToVersion1(SQLiteDatabase db) {
        try {
            db.execSQL("DELETE FROM PARAMETER WHERE name=\"db_version\"");
            db.execSQL(AppContract.dbVersionInsertSql("2"));
            db.execSQL(AppContract.typeInsertSql("route"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for step 3: sets version 3, then creates ANNOUNCEMENTS, TRACK and
     * PROFILE_CHANGES_EVENTS. Each table has its own try, so a TRACK made in step 1 does not keep
     * the others from being created.
     */
    private static void upgradeToVersion2(SQLiteDatabase db) {
        try {
            db.execSQL("DELETE FROM PARAMETER WHERE name=\"db_version\"");
            db.execSQL(AppContract.dbVersionInsertSql("3"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(" CREATE TABLE ANNOUNCEMENTS (id INTEGER  PRIMARY KEY  AUTOINCREMENT  , latitude REAL  , longitude REAL  , message TEXT  , type TEXT  , timestamp INTEGER  );");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(" CREATE TABLE TRACK (latitude REAL  , longitude REAL  , accuracy TEXT  , speed TEXT  , course TEXT  , timestamp INTEGER  , id INTEGER  PRIMARY KEY  );");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(" CREATE TABLE PROFILE_CHANGES_EVENTS (id INTEGER  PRIMARY KEY  AUTOINCREMENT  , profile_name TEXT  , profile TEXT  , timestamp INTEGER  , reason TEXT  );");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same temporary-copy procedure as PointDbUpgrader, with the route directory and target
     * version 3.
     */
    private static boolean copyAndUpgrade(SQLiteDatabase db, String dbFilename, String dbVersionString, boolean noParameterTable) {
        db.close();
        File dbFileTmp = null;
        try {
            dbFileTmp = File.createTempFile(dbFilename, "sql");
        } catch (IOException e) {
            e.printStackTrace();
        }
        File dbFile = new File(dbDirectory + dbFilename);
        try {
            dbFileTmp.createNewFile();
            FileUtils.copyFile(dbFile, dbFileTmp);
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
            db.close();
            return false;
        }

        SQLiteDatabase newDb = GeneralHelper.openDatabase(dbFileTmp);

        // Creates PARAMETER on the fallback path so the steps can write their version rows.
        if (noParameterTable) {
            newDb.execSQL(" CREATE TABLE IF NOT EXISTS PARAMETER (name TEXT  PRIMARY KEY  , value TEXT  );");
        }

        int currentVersion = Integer.parseInt(dbVersionString);
        int desiredVersion = Integer.parseInt("3");
        // Steps run from the stored version plus one to 3: from 0 the cases 1, 2 and 3 run in
        // turn, from 2 only case 3; case 3 needs no break as it is the last.
        for (int i = currentVersion + 1; i <= desiredVersion; i ++) {
            switch (i) {
                case 1:
                    upgradeToVersion12(newDb);
                    break;
                case 2:
                    upgradeToVersion1(newDb);
                    break;
                case 3:
                    upgradeToVersion2(newDb);
            }
        }

        // The copy replaces the original only if it still has POINT, and newDb is closed before
        // the copy back.
        if (PointDbUpgrader.pointTableExists(newDb)) {
            newDb.close();
            try {
                FileUtils.copyFile(dbFileTmp, dbFile);
                dbFileTmp.delete();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            // Otherwise the copy is discarded and the original file kept unchanged.
            dbFileTmp.delete();
            return false;
        }
    }

}
