/*
 * Turns one success-or-error signal into a blocking call. onSuccess or onError stores the result
 * and releases the one-count latch. blockingGet waits on the latch, then returns the value or
 * throws the wrapped error.
 */
package rx.internal.observers;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.CountDownLatch;

import app.rx.SingleConsumer;
import util.BlockingChecker;
import util.ExceptionUtils;

/**
 * Wait for and get a signal (value/exception) from an source.
 *
 * @param <T> the value type
 */
public final class BlockingSingleObserver<T> extends CountDownLatch
        implements SingleConsumer<T> {
    T value;
    Throwable error;

    Disposable upstream;

    volatile boolean cancelled;

    public BlockingSingleObserver() {
        super(1);
    }

    public T blockingGet() {
        if (getCount() != 0) {
            try {
                BlockingChecker.verifyNonBlocking();
                // On interrupt, cancel disposes the upstream, or sets the flag so that a later
                // onSubscribe disposes it at once, and the interruption is then rethrown wrapped.
                await();
            } catch (InterruptedException ex) {
                cancel();
                throw ExceptionUtils.wrapOrThrow(ex);
            }
        }

        // This is read after the latch opens, so a field written before countDown is visible here.
        // A stored error wins over the value.
        Throwable ex = error;
        if (ex != null) {
            throw ExceptionUtils.wrapOrThrow(ex);
        }
        return value;
    }

    void cancel() {
        cancelled = true;
        Disposable d = upstream;
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public void onError(Throwable e) {
        error = e;
        countDown();
    }

    @Override
    public void onSubscribe(Disposable d) {
        upstream = d;
        if (cancelled) {
            d.dispose();
        }
    }

    @Override
    public void onSuccess(T value) {
        this.value = value;
        countDown();
    }
}
