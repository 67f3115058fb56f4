/*
 * Measures time with the monotonic elapsedRealtime clock and logs it at debug level. Each mark
 * reports the span since the previous mark, and finish reports the total since construction.
 */
package logging;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs the time from construction to each mark and to finish.
 */
public class Timing {

    private final String tag;
    private final String name;
    private final long startTime = SystemClock.elapsedRealtime();
    private long lastTime = startTime;

    public Timing(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public void mark(String label) {
        long now = SystemClock.elapsedRealtime();
        Log.d(tag, name + ", " + label + ": " + (now - lastTime) + " ms");
        // Moving lastTime forward makes the next mark report only its own span.
        lastTime = now;
    }

    public void finish() {
        Log.d(tag, name + ", total: " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
