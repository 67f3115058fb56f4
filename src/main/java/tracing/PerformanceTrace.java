package tracing;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs the time from start to stop under the trace's name.
 */
public class PerformanceTrace {

    private final String name;
    private String label;
    private long startTime;

    public PerformanceTrace(String name) {
        this.name = name;
    }

    public void start(String label) {
        this.label = label;
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        Log.d(name, label + ": " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
