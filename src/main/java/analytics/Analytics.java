/*
 * Static logging front end: every message goes to Logcat, and messages from d, e and trackScreen
 * are also buffered as timestamped lines that flushLogs appends to analytics.log in the app's
 * files directory. init must run first to name that file; before it, lines collect in memory and
 * flushLogs does nothing. The many log and set methods all end in d or e, which join their values
 * with spaces. start and end time a span per tag without buffering it.
 */
package analytics;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Writes events, values and screens to Logcat and keeps the same lines for the log file, which
 * flushLogs() writes out and getLogFiles() hands to the logs mail.
 */
public final class Analytics {

    private static final String TAG = "Analytics";
    /**
     * Start times keyed by tag; a second start with the same tag replaces the first time.
     */
    private static final Map<String, Long> starts = new ConcurrentHashMap<>();
    /**
     * Lines not yet written, guarded by synchronizing on the list itself, as keep and flushLogs
     * both do.
     */
    private static final List<String> lines = new ArrayList<>();
    private static File logFile;

    private Analytics() {
    }

    public static void init(Context context) {
        logFile = new File(context.getFilesDir(), "analytics.log");
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void start(String tag, String name) {
        starts.put(tag, SystemClock.elapsedRealtime());
        Log.d(tag, "start " + name);
    }

    public static void end(String tag) {
        Long start = starts.remove(tag);
        // Without a matching start, or after it was already ended, remove returns null and only
        // "end" is logged.
        Log.d(tag, start == null ? "end" : "end after " + (SystemClock.elapsedRealtime() - start) + " ms");
    }

    public static void trackScreen(String screen) {
        keep(TAG, "screen " + screen);
        Log.i(TAG, "screen " + screen);
    }

    public static void logScreen(String screen) {
        trackScreen(screen);
    }

    /**
     * Example: d("GPS", "fix", 3) logs "fix 3" under tag GPS and buffers "<millis> GPS: fix 3".
     */
    public static void d(String tag, Object... values) {
        String message = join(values);
        keep(tag, message);
        Log.d(tag, message);
    }

    public static void log(String tag, Object... values) {
        d(tag, values);
    }

    public static void logMessage(String tag, Object... values) {
        d(tag, values);
    }

    public static void logParams(String tag, Object... values) {
        d(tag, values);
    }

    public static void logParts(String tag, Object... values) {
        d(tag, values);
    }

    public static void logDetails(String tag, Object... values) {
        d(tag, values);
    }

    public static void logWithTag(String tag, Object... values) {
        d(tag, values);
    }

    public static void logEvent(String tag, Object... values) {
        d(tag, values);
    }

    public static void logValue(String tag, Object... values) {
        d(tag, values);
    }

    public static void logValues(String tag, Object... values) {
        d(tag, values);
    }

    public static void setValue(String name, Object value) {
        d(name, value);
    }

    public static void setCounter(String name, long value) {
        d(name, value);
    }

    public static void e(String tag, Object... values) {
        String message = join(values);
        keep(tag, message);
        Log.e(tag, message);
    }

    public static void logError(String tag, Object... values) {
        e(tag, values);
    }

    public static List<File> getLogFiles() {
        return logFile == null ? Collections.emptyList() : Collections.singletonList(logFile);
    }

    public static void flushLogs() {
        synchronized (lines) {
            if (logFile == null || lines.isEmpty()) {
                return;
            }
            try (Writer writer = new FileWriter(logFile, true)) {
                for (String line : lines) {
                    writer.write(line);
                    writer.write('\n');
                }
                // Cleared only after every line was written, so on an IOException the lines stay
                // buffered and the next flush writes them again, possibly repeating some already
                // written.
                lines.clear();
            } catch (IOException e) {
                Log.e(TAG, "flushLogs " + e);
            }
        }
    }

    private static void keep(String tag, String message) {
        synchronized (lines) {
            lines.add(System.currentTimeMillis() + " " + tag + ": " + message);
            // Calling flushLogs while holding the lock works because Java monitors are reentrant;
            // at 100 buffered lines they are written out.
            if (lines.size() >= 100) {
                flushLogs();
            }
        }
    }

    private static String join(Object... values) {
        return TextUtils.join(" ", values);
    }
}
