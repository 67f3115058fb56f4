/*
 * Reads and writes user-defined categories and their key/value entries through the app's content
 * provider. Most writes run on a new AsyncQueryHandler, return before the work is done, and notify
 * observers of the affected URI from the completion callback; bulkInsertEntries instead blocks the
 * calling thread. Reads query the resolver directly and treat a null cursor as no rows. Entries
 * point to their category through the category_id column, which deleteCategory uses to remove both
 * together.
 */
package app.storage;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.model.Category;
import app.model.CategoryProperty;
import app.provider.AppContract;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.models.osm.OSMSubcategoryItem;

import analytics.Analytics;

public class UserOsmCategoriesHelper {
    /**
     * Because AsyncQueryHandler is a Handler, this must be called from a thread with a Looper,
     * such as the main thread. The row comes from Category(categoryname).toContentValues(), and
     * the categories URI is notified once the insert completes; the new row's uri is only logged,
     * never returned.
     */
    public static void addUserCategory(final String categoryname) {
        final ContentResolver cr = SAMove.getAppContext().getContentResolver();

        final AsyncQueryHandler queryHandler = new AsyncQueryHandler(cr) {
            @Override
            protected void onInsertComplete(int token, Object cookie, Uri uri) {
                super.onInsertComplete(token, cookie, uri);
                Analytics.d("UserOSMCategoriesHelper", "onInsertComplete, token:", token,
                        "cookie", cookie, "uri", uri);
                cr.notifyChange(AppContract.UserOsmCategories.contentUri, null);
            }
        };

        final ContentValues values = new Category(categoryname).toContentValues();

        queryHandler.startInsert(0, null, AppContract.UserOsmCategories.contentUri, values);
    }

    /**
     * Builds one ContentValues per item with category_id, key and value, then inserts them all in
     * one blocking bulkInsert before notifying the entries URI. Existing identical entries are not
     * checked here; entryExists is the separate test for that.
     */
    public static void bulkInsertEntries(final long categoryId, final ArrayList<OSMSubcategoryItem> items) {
        final ContentResolver cr = SAMove.getAppContext().getContentResolver();

        final ContentValues[] values = new ContentValues[items.size()];

        for (int i = 0; i < items.size(); i++) {
            values[i] = new ContentValues();

            values[i].put("category_id", categoryId);
            values[i].put("key", items.get(i).getKey());
            values[i].put("value", items.get(i).getValue());
        }

        final Uri contentUri = AppContract.UserOsmCategoriesEntries.contentUri;

        cr.bulkInsert(contentUri, values);
        cr.notifyChange(contentUri, null);
    }

    /**
     * Asynchronous single-entry insert with the same Looper requirement as addUserCategory; it
     * does not check for an identical existing entry.
     */
    public static void addEntry(final long category_id, final String key, final String value) {
        final ContentResolver cr = SAMove.getAppContext().getContentResolver();

        final AsyncQueryHandler queryHandler = new AsyncQueryHandler(cr) {
            @Override
            protected void onInsertComplete(int token, Object cookie, Uri uri) {
                super.onInsertComplete(token, cookie, uri);
                Analytics.d("UserOSMCategoriesHelper", "onInsertComplete, token:", token,
                        "cookie", cookie, "uri", uri);
                cr.notifyChange(AppContract.UserOsmCategoriesEntries.contentUri, null);
            }
        };

        final ContentValues v = new ContentValues();
        v.put("category_id", category_id);
        v.put("key", key);
        v.put("value", value);

        queryHandler.startInsert(0, null, AppContract.UserOsmCategoriesEntries.contentUri, v);
    }

    /**
     * True when at least one entry matches key, value and category id together; a null cursor
     * counts as not found.
     */
    public static boolean entryExists(final String key, final String value, final long categoryId) {
        final Cursor cursor = SAMove
                .getAppContext()
                .getContentResolver()
                .query(AppContract.UserOsmCategoriesEntries.contentUri,
                        new String[] {"_id"},
                        "key=? AND value=? AND category_id=?",
                        new String[] {key, value, String.valueOf(categoryId)},
                        null);

        if (cursor == null)
            return false;

        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }

        cursor.close();
        return false;
    }

    /**
     * Queues two asynchronous deletes: token 0 removes the category's entries by category_id and
     * token 1 removes the category row by _id. The shared onDeleteComplete uses the token to pick
     * which URI to notify, and the two operations are queued separately without one waiting on the
     * other.
     */
    public static void deleteCategory(final long _id) {
        final ContentResolver cr = SAMove.getAppContext().getContentResolver();

        final AsyncQueryHandler queryHandler = new AsyncQueryHandler(cr) {
            @Override
            protected void onDeleteComplete(int token, Object cookie, int result) {
                super.onDeleteComplete(token, cookie, result);

                switch (token) {
                    case 0:
                        Analytics.d("UserOSMCategoriesHelper", "onDeleteComplete,UserOSMCategoriesEntries, token:", token,
                                "cookie", cookie, "result", result);
                        cr.notifyChange(AppContract.UserOsmCategoriesEntries.contentUri, null);
                        break;

                    case 1:
                        Analytics.d("UserOSMCategoriesHelper", "onDeleteComplete,UserOSMCategories, token:", token,
                                "cookie", cookie, "result", result);
                        cr.notifyChange(AppContract.UserOsmCategories.contentUri, null);
                        break;
                }
            }
        };

        queryHandler.startDelete(
                0,
                null,
                AppContract.UserOsmCategoriesEntries.contentUri,
                "category_id=?",
                new String[] {String.valueOf(_id)});

        queryHandler.startDelete(
                1,
                null,
                AppContract.UserOsmCategories.contentUri,
                "_id=?",
                new String[] {String.valueOf(_id)});
    }

    public static void deleteEntry(final long _id, final String key, final String value) {
        final ContentResolver cr = SAMove.getAppContext().getContentResolver();

        final AsyncQueryHandler queryHandler = new AsyncQueryHandler(cr) {
            @Override
            protected void onDeleteComplete(int token, Object cookie, int result) {
                super.onDeleteComplete(token, cookie, result);
                Analytics.d("UserOSMCategoriesHelper", "onDeleteComplete, token:", token,
                        "cookie", cookie, "result", result);
                cr.notifyChange(AppContract.UserOsmCategoriesEntries.contentUri, null);
            }
        };

        queryHandler.startDelete(
                0,
                null,
                AppContract.UserOsmCategoriesEntries.contentUri,
                "category_id=? AND key=? AND value=?",
                new String[] {String.valueOf(_id), key, value});
    }

    /**
     * Same delete as deleteEntry but with a bare handler, so observers of the entries URI receive
     * no change notification.
     */
    public static void deleteEntrySilently(final long _id, final String key, final String value) {
        final ContentResolver cr = SAMove.getAppContext().getContentResolver();
        final AsyncQueryHandler queryHandler = new AsyncQueryHandler(cr) { };

        queryHandler.startDelete(
                0,
                null,
                AppContract.UserOsmCategoriesEntries.contentUri,
                "category_id=? AND key=? AND value=?",
                new String[] {String.valueOf(_id), key, value});
    }

    /**
     * Changes only the name column of the category with that _id, then notifies the categories URI
     * when the update completes.
     */
    public static void renameCategory(final long _id, final String newName) {
        final ContentResolver cr = SAMove.getAppContext().getContentResolver();

        final AsyncQueryHandler queryHandler = new AsyncQueryHandler(cr) {
            @Override
            protected void onUpdateComplete(int token, Object cookie, int result) {
                super.onUpdateComplete(token, cookie, result);
                Analytics.d("UserOSMCategoriesHelper", "onDeleteComplete,UserOSMCategories, token:",
                        token, "cookie", cookie, "result", result);
                cr.notifyChange(AppContract.UserOsmCategories.contentUri, null);
            }
        };

        final ContentValues v = new ContentValues();
        v.put("name", newName);

        queryHandler.startUpdate(
                0,
                null,
                AppContract.UserOsmCategories.contentUri,
                v,
                "_id=?",
                new String[] {String.valueOf(_id)});
    }

    /**
     * Returns every entry with the given category_id, mapped through CategoryProperty.fromCursor
     * in provider order; the list is empty when nothing matches or the cursor is null.
     */
    public static ArrayList<CategoryProperty> getEntriesFromCategory(final long _id) {
        final ArrayList<CategoryProperty> categoryEntries = new ArrayList<>();

        final Cursor cursor = SAMove
                .getAppContext()
                .getContentResolver()
                .query(AppContract.UserOsmCategoriesEntries.contentUri,
                        CategoryProperty.columns,
                        "category_id=?",
                        new String[] {String.valueOf(_id)},
                        null);

        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                categoryEntries.add(CategoryProperty.fromCursor(cursor));
            }

            cursor.close();
        }

        Analytics.d("UserOSMCategoriesHelper", "getEntryFromCategory categoryEntries size:", categoryEntries.size());

        return categoryEntries;
    }

    /**
     * Returns all categories with no filter or sort order; a null cursor gives an empty list.
     */
    public static ArrayList<Category> getUserCategories() {
        final ArrayList<Category> userOSMCategories = new ArrayList<>();

        final Cursor cursor = SAMove
                .getAppContext()
                .getContentResolver()
                .query(AppContract.UserOsmCategories.contentUri, Category.columns, null, null, null);

        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                userOSMCategories.add(Category.fromCursor(cursor));
            }

            cursor.close();
        }

        Analytics.d("UserOSMCategoriesHelper", "getUserCategories userOSMCategories size:", userOSMCategories.size());

        return userOSMCategories;
    }

    /**
     * Exact match on the name column; both a null cursor and zero rows give false.
     */
    public static boolean categoryExists(final String name) {
        final Cursor cursor = SAMove
                .getAppContext()
                .getContentResolver()
                .query(AppContract.UserOsmCategories.contentUri,
                new String[] {"_id"},
                "name=?",
                new String[] {name},
                null);

        if (cursor != null && cursor.getCount() != 0) {
            cursor.close();
            return true;
        }

        if (cursor == null) {
            return false;
        }

        cursor.close();

        return false;
    }

    /**
     * True when the category has any entry whose key is "osm_crossing", whatever its value; a null
     * cursor gives false.
     */
    public static boolean hasCrossingEntry(final long categoryId) {
        final ArrayList<CategoryProperty> categoryEntries = new ArrayList<>();

        final Cursor cursor = SAMove
                .getAppContext()
                .getContentResolver()
                .query(AppContract.UserOsmCategoriesEntries.contentUri,
                        CategoryProperty.columns,
                        "category_id=? AND key=?",
                        new String[] {String.valueOf(categoryId), "osm_crossing"},
                        null);

        if (cursor == null) {
            return false;
        }

        final boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }
}
