/*
 * Defines the schema for a version-1 SQLite database of beacons, their configurations, actions,
 * action parameters and last-seen times. SQLiteOpenHelper runs onCreate on first open and
 * onUpgrade on a version change, which discards all data and builds the same tables again.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BeaconDatabaseHelper extends SQLiteOpenHelper {

    public BeaconDatabaseHelper(Context context) {
        super(context, "pl.com.tt.seeingassistantmove.beacons", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE beacon_parameter(_id INTEGER PRIMARY KEY  , name TEXT )");
        // The composite primary key allows one row per parameter and action pair, so inserting a
        // duplicate pair fails. The reference to beacon_action comes before that table is created,
        // which SQLite accepts because foreign keys are only checked when rows are written.
        db.execSQL(" CREATE TABLE beacon_action_parameter(parameter_id INTEGER  , beacon_action_id INTEGER  , type TEXT  , value TEXT  , FOREIGN KEY( parameter_id ) REFERENCES beacon_parameter(_id) , FOREIGN KEY( beacon_action_id ) REFERENCES beacon_action(_id)PRIMARY KEY ( parameter_id , beacon_action_id ))");
        db.execSQL(" CREATE TABLE beacon_action(_id INTEGER PRIMARY KEY  , action INTEGER  , notification INTEGER  , notification_msg INTEGER  , notification_srv INTEGER  , reuse_time TEXT )");
        db.execSQL(" CREATE TABLE beacon_config(_id INTEGER PRIMARY KEY  , active_from_date TEXT  , active_to_date TEXT  , description TEXT  , beacon_id INTEGER  , beacon_action_id INTEGER  , FOREIGN KEY( beacon_id ) REFERENCES beacon(_id) , FOREIGN KEY( beacon_action_id ) REFERENCES beacon_action(_id))");
        // activity_id is the primary key, so each activity keeps a single last-found timestamp
        // that is overwritten rather than appended.
        db.execSQL(" CREATE TABLE beacon_last_activity(activity_id INTEGER PRIMARY KEY  , last_found_timestamp INTEGER )");
        db.execSQL(" CREATE TABLE beacon(_id INTEGER PRIMARY KEY  , device_name TEXT  , uuid TEXT  , major INTEGER  , minor INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The six drops match the six tables built in onCreate, so no old table is left to make
        // the CREATE statements fail.
        db.execSQL("DROP TABLE IF EXISTS beacon");
        db.execSQL("DROP TABLE IF EXISTS beacon_last_activity");
        db.execSQL("DROP TABLE IF EXISTS beacon_config");

        db.execSQL("DROP TABLE IF EXISTS beacon_action");
        db.execSQL("DROP TABLE IF EXISTS beacon_action_parameter");

        db.execSQL("DROP TABLE IF EXISTS beacon_parameter");

        onCreate(db);
    }
}
