/*
 * Stores one DailyStat row per DAY value through the content provider, updating the row for that
 * day when one exists and inserting otherwise, then notifies observers of the WeldeTor URI.
 */
package app.storage;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import app.model.DailyStat;
import app.provider.AppContract;

import pl.com.tt.seeingasistantmove.SAMove;

import analytics.Analytics;

public class WeldeTorHelper {
    /**
     * The query only checks whether a row for newtm's day exists; its rows are never read. A null
     * cursor is treated like no match and leads to an insert. An update writes all of newtm's
     * columns, so a second call for the same day replaces that day's values instead of adding a
     * row.
     */
    public static void addWeldeTorValue(final DailyStat newtm) {
        Analytics.d("WeldeTorHelper", "addWeldeTorValue, tm:", newtm.getId());

        final ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
        final Uri contentUri = AppContract.WeldeTor.contentUri;

        final Cursor cursor = contentResolver.query(
                contentUri,
                DailyStat.columns,
                "DAY=?",
                new String[]{newtm.getDay()},
                null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // update
                contentResolver.update(
                        contentUri,
                        newtm.toContentValues(),
                        "DAY=?",
                        new String[] {newtm.getDay()});
            } else {
                // insert
                contentResolver.insert(contentUri, newtm.toContentValues());
            }
            cursor.close();
        } else {
            // insert
            contentResolver.insert(contentUri, newtm.toContentValues());
        }

        contentResolver.notifyChange(contentUri, null);
    }
}
