/*
 * Measures elapsed time from when the object is built until stop is called, and logs it at debug
 * level under the given tag.
 */
package app.logging;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs the time from construction to stop.
 */
public class PerformanceTimer {

    private final String tag;
    private final String name;
    /**
     * The field initializer runs during construction, and elapsedRealtime keeps counting through
     * deep sleep.
     */
    private final long startTime = SystemClock.elapsedRealtime();

    public PerformanceTimer(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public void stop() {
        Log.d(tag, name + ": " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
