/*
 * Thin wrapper over android.util.Log. Only log uses the tag given at construction; each
 * level-named method takes its own tag, and the three-argument forms also pass a Throwable so Log
 * prints its stack trace.
 */
package logging;

import android.util.Log;

public class Logger  {

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Always logs at debug level.
     */
    public void log(String message) {
        Log.d(tag, message);
    }

    public void debug(String tag, String message) { Log.d(tag, message); }
    public void info(String tag, String message) { Log.i(tag, message); }
    public void warn(String tag, String message) { Log.w(tag, message); }
    public void error(String tag, String message) { Log.e(tag, message); }

    public void debug(String tag, String message, Throwable exception) { Log.d(tag, message, exception); }
    public void info(String tag, String message, Throwable exception) { Log.i(tag, message, exception); }
    public void warn(String tag, String message, Throwable exception) { Log.w(tag, message, exception); }
    public void error(String tag, String message, Throwable exception) { Log.e(tag, message, exception); }

    public void verbose(String tag, String message) { Log.v(tag, message); }

    public void verbose(String tag, String message, Throwable tr) { Log.v(tag, message, tr); }
}
