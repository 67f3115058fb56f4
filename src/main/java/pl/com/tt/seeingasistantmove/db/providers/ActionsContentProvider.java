/*
 * Serves the actions and actions_point SQLite tables through a content provider under the
 * pl.com.tt.seeingassistantmove.actions authority. Each request URI is matched to a code, and
 * selectorForUri turns that code into a SelectionBuilder for one table; delete, update and query
 * then add the caller's selection before running. Inserts overwrite rows that clash on a key.
 * Delete and update signal changes on the request URI, and query's cursors watch that same URI.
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

import app.db.ActionsDatabaseHelper;

import base.SQLiteContentProvider;

public class ActionsContentProvider extends SQLiteContentProvider {

    // used for the UriMatcher
    private static final int ACTIONS = 10;
    private static final int ACTION_POINTS = 20;

    /**
     * Taken from the context in onCreate and read only by query, to attach a notification URI to
     * each cursor.
     */
    private ContentResolver contentResolver;

    /**
     * Paths are registered without wildcards, so a URI with an extra segment such as .../actions/5
     * gets UriMatcher.NO_MATCH (-1) and reaches the default branches, which throw.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


    static {
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.actions", "actions", ACTIONS);
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.actions", "actions_point", ACTION_POINTS);
    }


    private SelectionBuilder selectorForUri(Uri uri) {
        SelectionBuilder selector = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case ACTIONS:
                return selector.table("actions");
            case ACTION_POINTS:
                return selector.table("actions_point");
            default:
                throw new UnsupportedOperationException("Unknown uri for " + match + ": " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter) {
        SelectionBuilder selector = selectorForUri(uri).where(selection, selectionArgs);

        // Runs on the inherited database field as it stands; within this class only query assigns
        // that field.
        final int deleted = selector.delete(database);
        // A zero-row delete sends no notification, so observers are not woken when nothing
        // matched.
        if (deleted > 0)
            notifyChange(uri);

        return deleted;
    }

    @Override
    public SQLiteOpenHelper createHelper(Context context) {
        return new ActionsDatabaseHelper(context);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues, boolean callerIsSyncAdapter) {
        Uri retUri;
        long id;
        final int match = uriMatcher.match(uri);

        switch (match) {
            case ACTIONS:
                // CONFLICT_REPLACE makes SQLite remove any row that clashes on a unique or primary
                // key and then insert the new one, so re-inserting an existing key overwrites it
                // instead of failing.
                id = database.insertWithOnConflict("actions", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                // The result is the contract's content URI for the table with the new row id
                // appended; if insertWithOnConflict reports failure with -1, the URI ends in -1.
                retUri = ContentUris.withAppendedId(AppContract.Actions2.contentUri, id);
                break;
            case ACTION_POINTS:
                id = database.insertWithOnConflict("actions_point", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                retUri = ContentUris.withAppendedId(AppContract.ActionPoints.contentUri, id);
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

        // Assigns the helper's readable database to the shared field on each query, and the field
        // keeps that handle after the call returns.
        database = getHelper().getReadableDatabase();

        Cursor cursor = selector.where(selection, selectionArgs).query(database, projection, sortOrder);
        // Because the cursor watches the exact request URI, it sees changes that delete or update
        // signal on that same URI.
        cursor.setNotificationUri(contentResolver, uri);
        return cursor;
    }
}
