/*
 * Narrows Callable by redeclaring call without throws Exception, so callers need no checked
 * handling.
 */
package app.queue;

import java.util.concurrent.Callable;

public interface Task<T> extends Callable<T> {
    @Override
    T call();
}
