/*
 * Brings a point database file up to schema version 2, the value its PARAMETER table must hold.
 * migrateIfNeeded first checks that a POINT table can be queried, then checkVersion reads the
 * stored version and either closes the database or hands off to copyAndUpgrade. The upgrade works
 * on a temporary copy: the steps from the stored version plus one up to 2 run in order, and the
 * copy is written back over the original only if it still has a POINT table. A non-null database
 * passed in is closed on every path, so callers must reopen it.
 */
package app.db.upgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.provider.AppContract;
import app.storage.DatabaseHelper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import pl.com.tt.seeingasistantmove.db.helpers.GeneralHelper;

public class PointDbUpgrader {

    /**
     * Directory prefix read once at class load; copyAndUpgrade joins it to the file name by plain
     * concatenation, so it must end with a path separator.
     */
    private static String dbDirectory = DatabaseHelper.getDbPath();

    /**
     * Returns true only when the file already holds version 2 or was upgraded to it; a file
     * without a queryable POINT table is closed and reported false unchanged.
     */
    public static boolean migrateIfNeeded(String dbFilename, SQLiteDatabase db) {
        if (pointTableExists(db)) {
            return checkVersion(db, dbFilename);
        } else {
            // The null check is needed because pointTableExists turns the exception from a null db
            // into false.
            if (db != null) {
                db.close();
            }
            return false;
        }
    }

    /**
     * Probes for the table by running a full query on it; any failure, such as a missing table or
     * a null db, counts as absent, and the cursor is closed at once since only success matters.
     */
    public static boolean pointTableExists(SQLiteDatabase db) {
        Cursor cursor;
        try {
            cursor = db.query("POINT", null, null, null, null, null, null);
        } catch (Exception e) {
            return false;
        }

        cursor.close();
        return true;
    }

    /**
     * Sprawdza wersję bazydanych, na podstawie podanej wartości, porównuje z bieżącą wersją bazy i w razie potrzeby dokonuje aktualizacji.
     * @param db - Obiekt otwartej bazy danych
     * @param dbFilename - nazwa pliku bazy danych
     * @return true, jeśli aktualizacja przebiegłą poprawnie lub jeśli była niepotrzebna
     */
    private static boolean checkVersion(SQLiteDatabase db, String dbFilename) {
        try{
            // Reads the value column of whichever PARAMETER row comes first; a missing table, an
            // empty table or a non-numeric value throws and lands in the catch below.
            Cursor cursor = db.query("PARAMETER", AppContract.ParameterColumns.projection, null, null, null, null, null);
            cursor.moveToFirst();

            String dbVersionString = cursor.getString(cursor.getColumnIndexOrThrow("value"));
            int dbVersion = Integer.parseInt(dbVersionString);
            // Target version; copyAndUpgrade parses the same literal, so the two must change
            // together.
            int requiredVersion = Integer.parseInt("2");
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
            // Any failure reading the version is treated as version 0 with no PARAMETER table, so
            // the copy gets that table created and every step from 1 runs.
            return copyAndUpgrade(db, dbFilename, "0", true);

        }

    }

    /**
     * Step 1: adds three columns to POINT and rewrites the version as 1 inside one transaction; if
     * any statement throws, the exception is only printed and endTransaction rolls the whole step
     * back.
     */
    private static void upgradeToVersion1(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER TABLE POINT ADD COLUMN accuracy real DEFAULT -1");
            db.execSQL("ALTER TABLE POINT ADD COLUMN osmid integer");
            db.execSQL("ALTER TABLE POINT ADD COLUMN name_norm text");
            // Deleting first keeps the insert from clashing with an existing db_version row.
            db.execSQL("DELETE FROM PARAMETER WHERE name=\"db_version\"");
            db.execSQL(AppContract.dbVersionInsertSql("1"));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Step 2: rewrites the version as 2 and adds a type row built from "database"; these
     * statements run outside a transaction, so each one that succeeds stays applied.
     */
    private static void upgradeToVersion2(SQLiteDatabase db) {
        try {
            db.execSQL("DELETE FROM PARAMETER WHERE name=\"db_version\"");
            db.execSQL(AppContract.dbVersionInsertSql("2"));
            db.execSQL(AppContract.typeInsertSql("database"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kopiuje plik db do tymczasowej lokalizacji, aktualizuje wymaganymi zapytaniami SQL
     * do konkretnej wersji bazy danych oraz podmienia plik oryginalny
     */
    private static boolean copyAndUpgrade(SQLiteDatabase db, String dbFilename, String dbVersionString, boolean noParameterTable ) {
        // Closed first; all further work uses a separate connection opened on the copy.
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

        // Every step below changes only the temporary copy, so the original file stays intact
        // until the final copy back.
        SQLiteDatabase newDb = GeneralHelper.openDatabase(dbFileTmp);

        // Needed on the fallback path, where the steps would otherwise write version rows into a
        // missing table.
        if (noParameterTable) {
            newDb.execSQL(" CREATE TABLE IF NOT EXISTS PARAMETER (name TEXT  PRIMARY KEY  , value TEXT  );");
        }

        int currentVersion = Integer.parseInt(dbVersionString);
        int desiredVersion = Integer.parseInt("2");
        // Runs each step after the stored version up to 2 in order: from 0 it runs 1 then 2, from
        // 1 only 2.
        for (int i = currentVersion + 1; i <= desiredVersion; i ++) {
            switch (i) {
                case 1:
                    upgradeToVersion1(newDb);
                    break;
                case 2:
                    upgradeToVersion2(newDb);
                    break;
            }
        }

        // The copy replaces the original only if POINT is still queryable; otherwise the temporary
        // file is deleted and the original left as it was.
        if (pointTableExists(newDb)) {
            try {
                FileUtils.copyFile(dbFileTmp, dbFile);
                dbFileTmp.delete();
                newDb.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            newDb.close();
            return true;
        } else {
            dbFileTmp.delete();
            return false;
        }
    }
}
