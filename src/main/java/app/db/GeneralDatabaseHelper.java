/*
 * Defines a version-7 SQLite database holding log entries and daily trip-meter totals. Any version
 * change drops both tables and recreates them through onCreate, discarding all stored logs and
 * totals.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GeneralDatabaseHelper extends SQLiteOpenHelper {

    public GeneralDatabaseHelper(Context context) {
        super(context, "pl.com.tt.seeingassistantmove.general", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE LOGS (_id INTEGER  PRIMARY KEY  , type TEXT  , message TEXT  , creation_date INTEGER );");
        // DISTANCE_PASSED is TEXT, so readers must parse it, while ELAPSED_TIME is stored as an
        // integer.
        db.execSQL("CREATE TABLE TRIP_METER (_id INTEGER  PRIMARY KEY  , DAY TEXT  , ELAPSED_TIME INTEGER  , DISTANCE_PASSED TEXT );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS LOGS");
        db.execSQL("DROP TABLE IF EXISTS TRIP_METER");
        onCreate(db);
    }
}
