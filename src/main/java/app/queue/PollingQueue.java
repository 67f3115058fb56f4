/*
 * Narrows Queue only by redeclaring poll, and adds no new method.
 */
package app.queue;

public interface PollingQueue<T> extends Queue<T> {
    @Override
    T poll();
}
