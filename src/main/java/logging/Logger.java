package logging;

/**
 * Each level has a plain form and a form that also carries a throwable.
 */
public interface Logger  {

    void debug(String tag, String message);
    void info(String tag, String message);
    void warn(String tag, String message);
    void error(String tag, String message);

    void debug(String tag, String message, Throwable exception);
    void info(String tag, String message, Throwable exception);
    void warn(String tag, String message, Throwable exception);
    void error(String tag, String message, Throwable exception);

    void verbose(String tag, String message);

    void verbose(String tag, String message, Throwable tr);
}
