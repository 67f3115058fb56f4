/*
 * Wraps each insert, update and delete from the resolver in a transaction on the helper's writable
 * database and passes the sync adapter flag from the URI to the subclass's four-argument method.
 * onCreate only builds the helper, and the database is opened on the first write. A subclass
 * exception ends the transaction without marking it successful, so its changes are rolled back,
 * and notifyChange lets subclasses tell observers about changed URIs.
 */
package base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A ContentProvider over one SQLiteOpenHelper. Each insert, update and delete runs in its own
 * transaction on the writable database, which subclasses reach through database.
 */
public abstract class SQLiteContentProvider extends ContentProvider {

    /**
     * URI query parameter; only a value Boolean.parseBoolean reads as true, such as "true" in any
     * case, marks the caller as a sync adapter.
     */
    private static final String CALLER_IS_SYNCADAPTER = "caller_is_syncadapter";

    private SQLiteOpenHelper openHelper;
    /**
     * Null until the first write and replaced at the start of each write, so subclasses should use
     * it only inside their insert, update and delete.
     */
    protected SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // The database itself is not opened here; each write calls getWritableDatabase.
        openHelper = createHelper(getContext());
        return true;
    }

    public abstract SQLiteOpenHelper createHelper(Context context);

    public SQLiteOpenHelper getHelper() {
        return openHelper;
    }

    public abstract Uri insert(Uri uri, ContentValues values, boolean callerIsSyncAdapter);

    public abstract int update(Uri uri, ContentValues values, String selection, String[] selectionArgs,
                               boolean callerIsSyncAdapter);

    public abstract int delete(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter);

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        database = openHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            Uri result = insert(uri, values, isCallerSyncAdapter(uri));
            // Reached only when the subclass returns normally; if it throws, endTransaction in
            // finally rolls the insert back and the exception propagates.
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        database = openHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            // The count is the subclass's own result; as with insert, an exception rolls the whole
            // update back.
            int count = update(uri, values, selection, selectionArgs, isCallerSyncAdapter(uri));
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        database = openHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            int count = delete(uri, selection, selectionArgs, isCallerSyncAdapter(uri));
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
    }

    protected void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    private boolean isCallerSyncAdapter(Uri uri) {
        // A missing parameter gives null, which parseBoolean treats as false.
        return Boolean.parseBoolean(uri.getQueryParameter(CALLER_IS_SYNCADAPTER));
    }
}
