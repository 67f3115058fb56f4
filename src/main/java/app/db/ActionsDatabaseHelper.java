/*
 * Defines the schema for a version-1 SQLite database of actions and the points they are attached
 * to. SQLiteOpenHelper calls onCreate on first open and onUpgrade when the stored version differs,
 * which deletes every saved row.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ActionsDatabaseHelper extends SQLiteOpenHelper {

    public ActionsDatabaseHelper(Context context) {
        super(context, "pl.com.tt.seeingassistantmove.actions", null, 1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE actions(_id INTEGER PRIMARY KEY  , type TEXT  , trigger TEXT  , value TEXT  )");
        // The point_id and action_id columns link a point to a row in actions, but no FOREIGN KEY
        // is declared, so SQLite never checks either link.
        db.execSQL(" CREATE TABLE actions_point(_id INTEGER PRIMARY KEY  , point_id INTEGER  , action_id INTEGER  , source_type TEXT  , source_name TEXT  , latitude REAL  , longitude REAL  )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops tables if present and recreates them through onCreate.
        db.execSQL("DROP TABLE IF EXISTS actions_point");
        db.execSQL("DROP TABLE IF EXISTS actions");
        onCreate(db);
    }
}
