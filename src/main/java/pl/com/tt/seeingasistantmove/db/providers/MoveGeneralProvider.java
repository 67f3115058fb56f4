/*
 * Serves the LOGS and TRIP_METER SQLite tables through a content provider under the
 * pl.com.tt.seeingassistantmove.general authority. A URI is matched to a code, and selectorForUri
 * scopes a SelectionBuilder to the matching table for delete, update and query, while insert
 * switches on the code itself. Inserts overwrite rows that clash on a key, and delete and update
 * signal changes only when rows were affected.
 */
package pl.com.tt.seeingasistantmove.db.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import app.provider.AppContract;
import provider.SelectionBuilder;

import app.db.GeneralDatabaseHelper;

import base.SQLiteContentProvider;

public class MoveGeneralProvider extends SQLiteContentProvider {

    // used for the UriMatcher
    private static final int LOGS = 30;
    private static final int TRIP_METER = 40;

    /**
     * Filled in onCreate and used by query to set each cursor's notification URI.
     */
    private ContentResolver contentResolver;

    /**
     * UriMatcher compares path segments exactly, so the upper-case paths must be used as
     * registered; .../logs does not match LOGS and yields NO_MATCH (-1).
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


    static {
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.general", "LOGS", LOGS);
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.general", "TRIP_METER", TRIP_METER);
    }


    private SelectionBuilder selectorForUri(Uri uri) {
        SelectionBuilder selector = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case LOGS:
                return selector.table("LOGS");
            case TRIP_METER:
                return selector.table("TRIP_METER");
            default:
                throw new UnsupportedOperationException("Unknown uri for " + match + ": " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter) {
        SelectionBuilder selector = selectorForUri(uri).where(selection, selectionArgs);

        // Uses the inherited database field as it stands; query is the method here that assigns
        // it.
        final int deleted = selector.delete(database);
        // A zero-row delete produces no change signal.
        if (deleted > 0)
            notifyChange(uri);

        return deleted;
    }

    @Override
    public SQLiteOpenHelper createHelper(Context context) {
        return new GeneralDatabaseHelper(context);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues, boolean callerIsSyncAdapter) {
        Uri retUri;
        long id;
        final int match = uriMatcher.match(uri);

        switch (match) {
            case LOGS:
                // CONFLICT_REPLACE removes a row that clashes on a unique or primary key before
                // inserting, so a repeated key overwrites instead of failing.
                id = database.insertWithOnConflict("LOGS", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                retUri = ContentUris.withAppendedId(AppContract.Logs.contentUri, id);
                break;
            case TRIP_METER:
                id = database.insertWithOnConflict("TRIP_METER", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                // The TRIP_METER row id is appended to AppContract.WeldeTor.contentUri, not to a
                // URI named after the table.
                retUri = ContentUris.withAppendedId(AppContract.WeldeTor.contentUri, id);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri for " + match + ": " + uri);
        }

        return retUri;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, so no MIME type is reported.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs, boolean callerIsSyncAdapter) {
        SelectionBuilder selector = selectorForUri(uri).where(selection, selectionArgs);

        final int updated = selector.update(database, contentValues);
        // Signals only when at least one row changed.
        if (updated > 0)
            notifyChange(uri);
        return updated;
    }

    @Override
    public boolean onCreate() {
        contentResolver = getContext().getContentResolver();

        return super.onCreate();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SelectionBuilder selector = selectorForUri(uri);
        // Each query assigns the helper's readable database to the shared field, which keeps that
        // handle afterwards.
        database = getHelper().getReadableDatabase();
        Cursor cursor = selector.where(selection, selectionArgs).query(database, projection, sortOrder);
        // Watching the exact request URI lets this cursor see the changes delete and update signal
        // on it.
        cursor.setNotificationUri(contentResolver, uri);
        return cursor;
    }


}
