/*
 * Sorts an import file into DATABASE, ROUTE or UNKNOWN. Files ending in "gpx" are always routes.
 * Files ending in "sql" are opened as SQLite and classified by the "value" of the PARAMETER row
 * named "type". Any other extension is UNKNOWN. The extension check is case-sensitive, so
 * "ROUTE.SQL" is UNKNOWN.
 */
package pl.com.tt.seeingasistantmove.db.helpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.provider.AppContract;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class GeneralHelper {
    public enum TYPE {
        DATABASE, ROUTE, UNKNOWN
    }

    public static TYPE detectType(File file) {
        // openOrCreateDatabase creates an empty database if the path does not exist yet; that
        // database has no PARAMETER table, so the query throws and the result is UNKNOWN.
        if (FilenameUtils.getExtension(file.getName()).equals("sql")) {
            // check for route or database
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);

            // check db
            try {
                Cursor cursor = database.query("PARAMETER", AppContract.ParameterColumns.projection, "name=?",
                        new String[]{"type"}, null, null, null);
                // If no "type" row exists, the cursor stays before the first row and getString
                // throws; a null value makes equals throw. Both cases reach the catch and give
                // UNKNOWN.
                cursor.moveToFirst();
                String type = cursor.getString(cursor.getColumnIndexOrThrow("value"));

                if (type.equals("database")) {
                    database.close();
                    return TYPE.DATABASE;
                }
                if (type.equals("route")) {
                    database.close();
                    return TYPE.ROUTE;
                }

                database.close();
                cursor.close();
                return TYPE.UNKNOWN;
            } catch (Exception e) {
                database.close();
            }
            return TYPE.UNKNOWN;
        }

        if (FilenameUtils.getExtension(file.getName()).equals("gpx")) {
            return TYPE.ROUTE;
        }

        return TYPE.UNKNOWN;
    }

    /**
     * Opens the file read-write, creating it if absent; the caller must close the returned
     * database.
     */
    public static SQLiteDatabase openDatabase(File file) {
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }
}
