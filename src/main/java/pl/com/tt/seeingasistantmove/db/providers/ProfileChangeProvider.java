/*
 * Serves a single SQLite table, PROFILE_CHANGES, through a content provider under the
 * pl.com.tt.seeingassistantmove.profiles_changes authority, addressed by the path
 * USER_OSM_CATEGORIES. selectorForUri scopes a SelectionBuilder to that table for delete, update
 * and query, and insert switches on the same match code. Inserts overwrite rows that clash on a
 * key, and delete and update signal changes on the request URI.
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

import androidx.annotation.Nullable;

import app.provider.AppContract;
import provider.SelectionBuilder;

import app.db.ProfileChangesDatabaseHelper;

import base.SQLiteContentProvider;

public class ProfileChangeProvider extends SQLiteContentProvider {

    // used for the UriMatcher
    private static final int PROFILE_USER_OSM_CATEGORIES = 10;

    /**
     * Filled in onCreate and used only by query for notification URIs.
     */
    private ContentResolver contentResolver;

    /**
     * Only one path is registered, so every other URI, including .../USER_OSM_CATEGORIES/4, yields
     * NO_MATCH (-1) and throws further on.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


    static {
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.profiles_changes", "USER_OSM_CATEGORIES", PROFILE_USER_OSM_CATEGORIES);
    }


    /**
     * The registered path USER_OSM_CATEGORIES maps to the table PROFILE_CHANGES, so the path name
     * and the table name differ.
     */
    private SelectionBuilder selectorForUri(Uri uri) {
        SelectionBuilder selector = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case PROFILE_USER_OSM_CATEGORIES:
                return selector.table("PROFILE_CHANGES");
            default:
                throw new UnsupportedOperationException("Unknown uri for " + match + ": " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter) {
        SelectionBuilder selector = selectorForUri(uri).where(selection, selectionArgs);

        // Runs on the inherited database field as it stands; in this class only query assigns it.
        final int deleted = selector.delete(database);
        // No change signal is sent when nothing was deleted.
        if (deleted > 0)
            notifyChange(uri);

        return deleted;
    }

    @Override
    public SQLiteOpenHelper createHelper(Context context) {
        return new ProfileChangesDatabaseHelper(context);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues, boolean callerIsSyncAdapter) {
        Uri retUri;
        long id;
        final int match = uriMatcher.match(uri);

        switch (match) {
            case PROFILE_USER_OSM_CATEGORIES:
                // CONFLICT_REPLACE drops any row clashing on a unique or primary key before
                // inserting, so a repeated key overwrites the earlier row.
                id = database.insertWithOnConflict("PROFILE_CHANGES", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                // The row id is appended to AppContract.ProfileUserOsmCategories.contentUri; a
                // reported failure of -1 gives a URI ending in -1.
                retUri = ContentUris.withAppendedId(AppContract.ProfileUserOsmCategories.contentUri, id);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri for " + match + ": " + uri);
        }


        return retUri;
    }

    @Override
    @Nullable
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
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
    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SelectionBuilder selector = selectorForUri(uri);

        // Assigns the helper's readable database to the shared field, which keeps that handle
        // after the call.
        database = getHelper().getReadableDatabase();

        Cursor cursor = selector.where(selection, selectionArgs).query(database, projection, sortOrder);
        // Watching the exact request URI lets the cursor see changes that delete and update signal
        // on it.
        cursor.setNotificationUri(contentResolver, uri);
        return cursor;
    }

}
