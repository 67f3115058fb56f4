/*
 * Writes one announcement row into the SQLite database of the route that preferences mark as
 * active. Nothing is written when no route is active or the database cannot be opened.
 */
package app.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

import app.db.RouteDatabaseManager;

import analytics.Analytics;

public class AnnouncementsHelper {
    public static void addAnnouncement(double lat, double lon, String message, String type, long timestamp){
        Analytics.log("AnnouncementsHelper", "addAnnouncement, latitude", lat,"longitude", lon,"message:", message,"type", type, "timestamp:", timestamp);
        // With no active route name (null or empty), the announcement is dropped after being
        // logged, since there is no route database to hold it.
        if (TextUtils.isEmpty(PrefsUtils.getString("ACTIVE_ROUTE_NAME"))) {
            return;
        }
        RouteDatabaseManager routeDatabaseManager = new RouteDatabaseManager(SAMove.getAppContext());
        SQLiteDatabase db = routeDatabaseManager.openDatabase(PrefsUtils.getString("ACTIVE_ROUTE_NAME"));
        if (db != null){
            ContentValues values = new ContentValues();
            values.put("latitude", lat);
            values.put("longitude", lon);
            values.put("message", message);
            values.put("type", type);
            values.put("timestamp",timestamp);
            // A row that clashes with a unique constraint on ANNOUNCEMENTS is replaced rather than
            // rejected. The returned row id, or -1 on failure, is only logged.
            long id = db.insertWithOnConflict("ANNOUNCEMENTS", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            Log.d("myApp", "id dodanej wiadomosci do bazy: " + id);
            db.close();
        }
        routeDatabaseManager.closeDatabase();


    }
}
