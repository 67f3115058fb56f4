/*
 * Writes debug and error messages to the Android log at once and also stores them asynchronously
 * through the logs content provider. A separate call prunes stored entries older than one day.
 * Each store or prune is handed to TaskRunner, which starts it through an AsyncQueryHandler, so
 * the stored entry appears later than the console line.
 */
package app.storage;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import analytics.Analytics;
import app.model.LogMessage;
import app.provider.AppContract.Logs;
import app.tasks.TaskRunner;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.enums.LOG_TYPE;

public class LogsHelper {

    private static void enqueueLog(final LOG_TYPE logType, final String message) {
        TaskRunner.getInstance().execute(() -> insertLog(logType, message));
    }

    public static void clearOldLogs() {
        TaskRunner.getInstance().execute(LogsHelper::deleteOldLogs);
    }

    /**
     * Stamps the entry with the current time and the type's name, and forwards the message to
     * Analytics as well.
     */
    private static void insertLog(final LOG_TYPE logType, final String message) {

        final ContentResolver resolver = SAMove.getAppContext().getContentResolver();

        final LogMessage logMessage = new LogMessage();
        logMessage.setType(logType.getName());
        logMessage.setMessage(message);
        logMessage.setCreationDate(System.currentTimeMillis());

        Analytics.log("LogsHelper", message);

        AsyncQueryHandler asyncQueryHandler = new AsyncQueryHandler(resolver) {

            @Override
            protected void onInsertComplete(int token, Object cookie, Uri uri) {
                super.onInsertComplete(token, cookie, uri);
            }
        };
        final ContentValues values = logMessage.toContentValues();

        asyncQueryHandler.startInsert(0, null, Logs.contentUri, values);
    }

    /**
     * Deletes entries whose creation_date is more than 24 hours (86,400,000 ms) before now; at
     * 1,000,000,000 ms the cutoff is 913,600,000 ms.
     */
    private static void deleteOldLogs() {
        final ContentResolver resolver = SAMove.getAppContext().getContentResolver();

        AsyncQueryHandler asyncQueryHandler = new AsyncQueryHandler(resolver) {
            @Override
            protected void onDeleteComplete(int token, Object cookie, int result) {
                super.onDeleteComplete(token, cookie, result);
                // Observers of the logs URI hear of the change only after the delete completes.
                resolver.notifyChange(Logs.contentUri, null);
            }
        };

        final long currentTime = System.currentTimeMillis();

        final String selection = "creation_date<?";
        final long ONE_DAY_BACK = currentTime - (24 * 60 * 60 * 1000);

        final String[] selectionArgs = new String[]{String.valueOf(ONE_DAY_BACK)};

        asyncQueryHandler.startDelete(0, null, Logs.contentUri, selection, selectionArgs);

    }

    public static void debugMessage(final String message) {
        debugWithTag("LogsHelper", message);
    }

    /**
     * The tag is used only in the Android log line; the stored entry keeps just the type and the
     * message.
     */
    public static void debugWithTag(final String tag, final String message) {
        enqueueLog(LOG_TYPE.DEBUG, message);
        Log.d(tag, message);
    }

    public static void errorMessage(final String message) {
        errorWithTag("LogsHelper", message);
    }

    public static void errorWithTag(final String tag, final String message) {
        enqueueLog(LOG_TYPE.ERROR, message);
        Log.e(tag, message);
    }
}
