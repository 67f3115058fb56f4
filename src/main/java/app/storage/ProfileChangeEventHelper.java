/*
 * Records a profile change, with profile name, profile, reason and the current time in
 * milliseconds, as a row in the database of the active route; without a stored active route name
 * nothing is written.
 */
package app.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

import analytics.Analytics;

import app.db.RouteDatabaseManager;

public class ProfileChangeEventHelper {

    public static void addProfileChangeEvent(String profileName, String profile,  String reason){
        Analytics.d("ProfileChangesEventHelper", "addProfileChangeEvent, profileName:", profileName,  "profile:",  profile, "reason:", reason);
        // TextUtils.isEmpty is true for both a missing (null) and an empty route name, so no
        // database is opened then.
        if(TextUtils.isEmpty(PrefsUtils.getString("ACTIVE_ROUTE_NAME"))) return;
        RouteDatabaseManager databaseManager = new RouteDatabaseManager(SAMove.getAppContext());
        SQLiteDatabase db = databaseManager.openDatabase(PrefsUtils.getString("ACTIVE_ROUTE_NAME"));
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("profile_name", profileName);
            values.put("profile", profile);
            values.put("reason", reason);
            values.put("timestamp", System.currentTimeMillis());
            // CONFLICT_REPLACE makes a row that clashes on a unique constraint replace the old row
            // rather than fail.
            db.insertWithOnConflict("PROFILE_CHANGES_EVENTS", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
        }
        databaseManager.closeDatabase();
    }
}
