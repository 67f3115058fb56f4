/*
 * Adds to Queue countFrom, an int-returning query keyed by a task start sequence number.
 */
package app.queue;

public interface SizedQueue<T> extends Queue<T> {
    int countFrom(int taskStartSequenceNumber);
}
