/*
 * Serves the osm_tiles, osm_nodes and osm_ways SQLite tables through a content provider under the
 * pl.com.tt.seeingassistantmove.osm authority. A URI is matched to a code, and selectorForUri
 * turns it into a SelectionBuilder for one table that delete, update and query extend with the
 * caller's selection. Insert switches on the code directly and overwrites rows that clash on a
 * key. Delete and update signal changes on the request URI, which query's cursors are set to
 * watch.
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

import app.db.OsmDatabaseHelper;

import base.SQLiteContentProvider;

public class OSMContentProvider extends SQLiteContentProvider {

    // used for the UriMatcher
    private static final int OSM_TILES = 10;
    private static final int OSM_NODES = 20;
    private static final int OSM_WAYS = 30;

    /**
     * Set in onCreate and read only by query.
     */
    private ContentResolver contentResolver;

    /**
     * Each of the three paths has its own code; a path with an extra segment, such as
     * .../osm_nodes/3, is not registered and yields NO_MATCH (-1).
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


    static {
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.osm", "osm_tiles", OSM_TILES);
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.osm", "osm_nodes", OSM_NODES);
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.osm", "osm_ways", OSM_WAYS);
    }


    private SelectionBuilder selectorForUri(Uri uri) {
        SelectionBuilder selector = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case OSM_TILES:
                return selector.table("osm_tiles");
            case OSM_NODES:
                return selector.table("osm_nodes");
            case OSM_WAYS:
                return selector.table("osm_ways");
            default:
                throw new UnsupportedOperationException("Unknown uri for " + match + ": " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter) {
        // The caller's selection and arguments are added to the table scope, so a null selection
        // leaves only the table restriction.
        SelectionBuilder selector = selectorForUri(uri).where(selection, selectionArgs);

        // Runs on the inherited database field as it stands; in this class only query assigns it.
        final int deleted = selector.delete(database);
        // A delete that removes nothing sends no change signal.
        if (deleted > 0)
            notifyChange(uri);

        return deleted;
    }

    @Override
    public SQLiteOpenHelper createHelper(Context context) {
        return new OsmDatabaseHelper(context);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues, boolean callerIsSyncAdapter) {
        Uri retUri;
        long id;
        final int match = uriMatcher.match(uri);

        switch (match) {
            case OSM_TILES:
                // With CONFLICT_REPLACE, a row whose unique or primary key matches an existing one
                // replaces it, so storing the same tile twice leaves one row rather than raising
                // an error.
                id = database.insertWithOnConflict("osm_tiles", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                // The new row id is appended to AppContract.OsmTiles.contentUri; a reported
                // failure of -1 gives a URI ending in -1.
                retUri = ContentUris.withAppendedId(AppContract.OsmTiles.contentUri, id);
                break;
            case OSM_NODES:
                id = database.insertWithOnConflict("osm_nodes", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                retUri = ContentUris.withAppendedId(AppContract.OsmNodes.contentUri, id);
                break;
            case OSM_WAYS:
                id = database.insertWithOnConflict("osm_ways", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                retUri = ContentUris.withAppendedId(AppContract.OsmWays.contentUri, id);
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
    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SelectionBuilder selector = selectorForUri(uri);

        // Assigns the helper's readable database to the shared field on each query, and the field
        // keeps it afterwards.
        database = getHelper().getReadableDatabase();

        Cursor cursor = selector.where(selection, selectionArgs).query(database, projection, sortOrder);
        // The cursor watches the exact request URI, matching the URI that delete and update signal
        // on.
        cursor.setNotificationUri(contentResolver, uri);
        return cursor;
    }

}
