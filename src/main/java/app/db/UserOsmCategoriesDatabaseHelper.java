/*
 * Defines a version-1 SQLite database of user-defined OSM categories and their key/value entries.
 * A version change drops both tables, entries first, and recreates them empty through onCreate.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserOsmCategoriesDatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    public UserOsmCategoriesDatabaseHelper(Context context) {
        super(context, "pl.com.tt.seeingassistantmove.user_osm_categories", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE USER_OSM_CATEGORIES (_id INTEGER  PRIMARY KEY  , name TEXT );");
        // category_id points to USER_OSM_CATEGORIES._id with no declared foreign key, so removing
        // a category does not remove its entries.
        db.execSQL("CREATE TABLE USER_OSM_CATEGORIES_ENTRIES (_id INTEGER  PRIMARY KEY  , category_id INTEGER  , key TEXT  , value TEXT );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS USER_OSM_CATEGORIES_ENTRIES");
        db.execSQL("DROP TABLE IF EXISTS USER_OSM_CATEGORIES");
        onCreate(db);
    }
}
