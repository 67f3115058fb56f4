package rx.internal.observers;

import app.queue.DisposableQueue;

/**
 * Base class for implementing a queue that doesn't support the
 * offer methods.
 * @param <T> the value type of the queue
 */
public abstract class BaseOfferlessQueue<T> implements DisposableQueue<T> {

    /**
     * Always throws; subclasses only implement the reading side.
     */
    @Override
    public final boolean offer(T item) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
