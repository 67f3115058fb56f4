package rx.internal.observers;

import java.util.concurrent.atomic.AtomicInteger;

import app.queue.DisposableQueue;

/**
 * A {@link DisposableQueue} on top of an AtomicInteger that doesn't support
 * the offer method.
 *
 * @param <T> the element type of the sequence
 */
public abstract class BaseQueueObserver<T> extends AtomicInteger implements DisposableQueue<T> {
    /**
     * Offer always throws. The AtomicInteger value is left to subclasses.
     */
    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
