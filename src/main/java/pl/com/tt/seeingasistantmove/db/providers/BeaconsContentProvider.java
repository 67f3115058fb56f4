/*
 * Serves beacon data from one SQLite database through a content provider under the
 * pl.com.tt.seeingassistantmove.beacons authority. Six URIs map to plain tables and two map to
 * join expressions built by AppContract, one of them keyed by a beacon id taken from the URI.
 * selectorForUri picks the table or join for delete, update and query, while insert has its own
 * switch that covers only the six plain tables and refuses conflicting rows. Delete and update
 * signal changes on the request URI, which query's cursors are set to watch.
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

import app.db.BeaconDatabaseHelper;

import base.SQLiteContentProvider;

public class BeaconsContentProvider extends SQLiteContentProvider {

    // used for the UriMatcher
    private static final int BEACON = 40;
    private static final int BEACON_CONFIG = 50;
    private static final int BEACON_ACTION = 60;
    private static final int BEACON_ACTION_WITH_CONFIG = 61;
    private static final int BEACON_PARAMETER = 70;
    private static final int BEACON_ACTION_PARAMETER = 80;
    private static final int BEACON_LAST_ACTIVITY = 90;
    /**
     * BEACON_WITH_ACTION (41) and BEACON_ACTION_WITH_CONFIG (61) are read paths over joins; insert
     * has no branch for them, so inserting through either URI throws.
     */
    private static final int BEACON_WITH_ACTION = 41;

    /**
     * Each path is registered under a distinct code, so a URI resolves to at most one case in the
     * switches below; anything else yields NO_MATCH (-1).
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Cached in onCreate and read only by query to attach a notification URI to each cursor.
     */
    private ContentResolver contentResolver;

    static {
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.beacons", "beacon", BEACON);
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.beacons", "beacon_with_beacon_action", BEACON_WITH_ACTION);
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.beacons", "beacon_config", BEACON_CONFIG);
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.beacons", "beacon_action", BEACON_ACTION);
        // The # wildcard matches a single all-digit segment, so
        // .../beacon_action_with_beacon_config/12 matches while the bare path, or one ending in a
        // non-numeric segment, does not.
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.beacons", "beacon_action_with_beacon_config/#", BEACON_ACTION_WITH_CONFIG);
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.beacons", "beacon_parameter", BEACON_PARAMETER);
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.beacons", "beacon_action_parameter", BEACON_ACTION_PARAMETER);
        uriMatcher.addURI("pl.com.tt.seeingassistantmove.beacons", "beacon_last_activity", BEACON_LAST_ACTIVITY);
    }

    /**
     * Returns a builder scoped to the table or join for the matched code; an unmatched URI throws
     * UnsupportedOperationException naming the code and URI.
     */
    private SelectionBuilder selectorForUri(Uri uri) {
        SelectionBuilder selector = new SelectionBuilder();
        final int match = uriMatcher.match(uri);

        switch (match) {
            case BEACON:
                return selector.table("beacon");
            case BEACON_WITH_ACTION:
                // Reads through this URI take their rows from the expression returned by
                // AppContract.Beacon2.joinQuery() rather than from a single table.
                return selector.table(AppContract.Beacon2.joinQuery());
            case BEACON_CONFIG:
                return selector.table("beacon_config");
            case BEACON_ACTION:
                return selector.table("beacon_action");
            case BEACON_ACTION_WITH_CONFIG:
                // the last path segment carries the beacon id
                long beaconId = Long.parseLong(uri.getLastPathSegment());
                // For .../beacon_action_with_beacon_config/12, beaconId is 12 and goes into
                // AppContract.BeaconAction.joinQuery, and two leftJoin calls on _id are chained
                // for beacon_action and beacon_config.
                return selector.table(AppContract.BeaconAction.joinQuery(beaconId))
                        .leftJoin("_id", "beacon_action")
                        .leftJoin("_id", "beacon_config");
            case BEACON_PARAMETER:
                return selector.table("beacon_parameter");
            case BEACON_ACTION_PARAMETER:
                return selector.table("beacon_action_parameter");
            case BEACON_LAST_ACTIVITY:
                return selector.table("beacon_last_activity");
            default:
                throw new UnsupportedOperationException("Unknown uri for " + match + ": " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter) {
        // Join URIs pass through the same builder here, so a delete aimed at them runs against the
        // join expression chosen above.
        SelectionBuilder selector = selectorForUri(uri).where(selection, selectionArgs);

        final int deleted = selector.delete(database);
        // Observers hear nothing unless at least one row was removed.
        if (deleted > 0)
            notifyChange(uri);

        return deleted;
    }

    @Override
    public SQLiteOpenHelper createHelper(Context context) {
        return new BeaconDatabaseHelper(context);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues, boolean callerIsSyncAdapter) {
        Uri retUri;
        long id;
        // Matching again here rather than going through selectorForUri means the join codes fall
        // to the default branch and throw.
        final int match = uriMatcher.match(uri);

        switch (match) {
            case BEACON:
                // CONFLICT_FAIL stops the insert on a constraint clash and keeps the existing row,
                // unlike the replacing inserts in the other providers.
                id = database.insertWithOnConflict("beacon", null, contentValues, SQLiteDatabase.CONFLICT_FAIL);
                // The new row id is appended to the contract's content URI for the table; a
                // reported failure of -1 would end the URI in -1.
                retUri = ContentUris.withAppendedId(AppContract.Beacon2.contentUri, id);
                break;
            case BEACON_CONFIG:
                id = database.insertWithOnConflict("beacon_config", null, contentValues, SQLiteDatabase.CONFLICT_FAIL);
                retUri = ContentUris.withAppendedId(AppContract.BeaconConfig.contentUri, id);
                break;
            case BEACON_ACTION:
                id = database.insertWithOnConflict("beacon_action", null, contentValues, SQLiteDatabase.CONFLICT_FAIL);
                retUri = ContentUris.withAppendedId(AppContract.BeaconAction.contentUri, id);
                break;
            case BEACON_PARAMETER:
                id = database.insertWithOnConflict("beacon_parameter", null, contentValues, SQLiteDatabase.CONFLICT_FAIL);
                retUri = ContentUris.withAppendedId(AppContract.BeaconParameter.contentUri, id);
                break;
            case BEACON_ACTION_PARAMETER:
                id = database.insertWithOnConflict("beacon_action_parameter", null, contentValues, SQLiteDatabase.CONFLICT_FAIL);
                retUri = ContentUris.withAppendedId(AppContract.BeaconActionParameter.contentUri, id);
                break;
            case BEACON_LAST_ACTIVITY:
                id = database.insertWithOnConflict("beacon_last_activity", null, contentValues, SQLiteDatabase.CONFLICT_FAIL);
                retUri = ContentUris.withAppendedId(AppContract.BeaconLastActivity.contentUri, id);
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
        // Notification uses the request URI itself, so cursors opened on the same URI see the
        // change.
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
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        SelectionBuilder selector = selectorForUri(uri);

        // Assigns the helper's readable database to the shared field, which delete, insert and
        // update then use as it stands.
        database = getHelper().getReadableDatabase();

        Cursor cursor = selector.where(selection, selectionArgs).query(database, projection, sortOrder);
        // Registers the cursor on the exact request URI, including the beacon id segment for the
        // join with configuration.
        cursor.setNotificationUri(contentResolver, uri);
        return cursor;
    }

}
