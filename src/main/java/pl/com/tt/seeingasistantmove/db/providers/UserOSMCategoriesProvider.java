/*
 * Serves the USER_OSM_CATEGORIES and USER_OSM_CATEGORIES_ENTRIES SQLite tables through a content
 * provider under the pl.com.tt.seeingassistantmove.usercategories authority. A URI is matched to a
 * code, and selectorForUri scopes a SelectionBuilder to the table of the same name for delete,
 * update and query. Insert switches on the code itself and overwrites rows that clash on a key.
 * Delete and update signal changes on the request URI, which query's cursors are set to watch.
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

import app.db.UserOsmCategoriesDatabaseHelper;

import base.SQLiteContentProvider;

public class UserOSMCategoriesProvider extends SQLiteContentProvider {

    // used for the UriMatcher
    private static final int USER_OSM_CATEGORIES = 10;
    private static final int USER_OSM_CATEGORIES_ENTRIES = 20;

    /**
     * Set in onCreate and read only by query.
     */
    private ContentResolver contentResolver;

    /**
     * Paths are compared exactly and case-sensitively, so .../user_osm_categories is not matched
     * and yields NO_MATCH (-1).
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


    static {
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.usercategories", "USER_OSM_CATEGORIES", USER_OSM_CATEGORIES);
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.usercategories", "USER_OSM_CATEGORIES_ENTRIES", USER_OSM_CATEGORIES_ENTRIES);
    }


    private SelectionBuilder selectorForUri(Uri uri) {
        SelectionBuilder selector = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case USER_OSM_CATEGORIES:
                return selector.table("USER_OSM_CATEGORIES");
            case USER_OSM_CATEGORIES_ENTRIES:
                return selector.table("USER_OSM_CATEGORIES_ENTRIES");
            default:
                throw new UnsupportedOperationException("Unknown uri for " + match + ": " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter) {
        // The caller's selection and arguments are added to the table scope; a null selection
        // leaves only the table restriction.
        SelectionBuilder selector = selectorForUri(uri).where(selection, selectionArgs);

        // Runs on the inherited database field as it stands; query is the method in this class
        // that assigns it.
        final int deleted = selector.delete(database);
        // A delete that matched no rows sends no change signal.
        if (deleted > 0)
            notifyChange(uri);

        return deleted;
    }

    @Override
    public SQLiteOpenHelper createHelper(Context context) {
        return new UserOsmCategoriesDatabaseHelper(context);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues, boolean callerIsSyncAdapter) {
        Uri retUri;
        long id;
        final int match = uriMatcher.match(uri);

        switch (match) {
            case USER_OSM_CATEGORIES:
                // CONFLICT_REPLACE removes any row clashing on a unique or primary key before
                // inserting, so a repeated key overwrites instead of failing.
                id = database.insertWithOnConflict("USER_OSM_CATEGORIES", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                // The new row id is appended to the contract's content URI for the table; a
                // reported failure of -1 gives a URI ending in -1.
                retUri = ContentUris.withAppendedId(AppContract.UserOsmCategories.contentUri, id);
                break;
            case USER_OSM_CATEGORIES_ENTRIES:
                id = database.insertWithOnConflict("USER_OSM_CATEGORIES_ENTRIES", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                retUri = ContentUris.withAppendedId(AppContract.UserOsmCategoriesEntries.contentUri, id);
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
        // Only updates that changed at least one row signal observers.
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
        // The cursor watches the exact request URI, the same URI delete and update signal on.
        cursor.setNotificationUri(contentResolver, uri);
        return cursor;
    }

}
