/*
 * Defines a version-1 SQLite database recording point name and coordinates against a profile name.
 * A version change drops the single table and recreates it, losing all stored rows.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProfileChangesDatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    public ProfileChangesDatabaseHelper(Context context) {
        super(context, "pl.com.tt.seeingassistantmove.profile_changes", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No unique constraint exists, so the same point and profile pair can be stored more than
        // once.
        db.execSQL("CREATE TABLE PROFILE_CHANGES (_id INTEGER  PRIMARY KEY  , point_name TEXT  , latitude REAL  , longitude REAL  , profile_name TEXT );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS PROFILE_CHANGES");
        onCreate(db);
    }
}
