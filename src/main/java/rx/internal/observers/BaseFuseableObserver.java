package rx.internal.observers;

import io.reactivex.disposables.Disposable;

import app.queue.DisposableQueue;
import queue.Fuseable;
import app.rx.SubscribingObserver;
import disposal.DisposableHelper;
import exceptions.ErrorReporter;
import hooks.RxErrors;

/**
 * An abstract {@link SubscribingObserver} that also acts as a
 * {@link DisposableQueue} towards its downstream, delegating to the
 * upstream queue when the upstream is one.
 *
 * @param <T> the upstream value type
 * @param <R> the downstream value type
 */
public abstract class BaseFuseableObserver<T, R> implements SubscribingObserver<T>, DisposableQueue<R> {

    /**
     * The downstream observer.
     */
    protected final SubscribingObserver<? super R> downstream;

    /**
     * The upstream disposable.
     */
    protected Disposable upstream;

    /**
     * The upstream as a DisposableQueue, if it is one.
     */
    protected DisposableQueue<T> queueDisposable;

    /**
     * Flag to indicate a terminal event has been received.
     */
    protected boolean done;

    /**
     * Holds the established fusion mode of the upstream.
     */
    protected int sourceMode;

    /**
     * Constructs the observer wrapping the given downstream.
     *
     * @param downstream the downstream observer, not null (not verified)
     */
    public BaseFuseableObserver(SubscribingObserver<? super R> downstream) {
        this.downstream = downstream;
    }

    /**
     * Called after the downstream's onSubscribe has been called.
     */
    protected void afterDownstreamOnSubscribe() {
        // default is no-op
    }

    /**
     * Valid only after onSubscribe has set upstream; before that upstream is null.
     */
    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    /**
     * Delegates to the upstream queue, so it only works when onSubscribe found the upstream to be
     * a DisposableQueue.
     */
    @Override
    public void clear() {
        queueDisposable.clear();
    }

    /**
     * Called before the onSubscribe is called on the downstream.
     * <p>
     * Subclasses may return false to prevent the normal call and add their
     * custom onSubscribe code.
     *
     * @return true to have the default behavior of onSubscribe
     */
    protected boolean canSubscribeDownstream() {
        return true;
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    /**
     * Passes the throwable to the ErrorReporter, disposes the upstream
     * and signals onError.
     *
     * @param t the throwable to report
     */
    protected final void fail(Throwable t) {
        // Upstream is disposed before onError so it stops sending; onError's done check still
        // applies.
        ErrorReporter.report(t);
        upstream.dispose();
        onError(t);
    }

    /**
     * Requests fusion from the upstream queue unless bit 4 of the mode is set.
     *
     * @param mode the requested fusion mode
     * @return the established fusion mode or 0 if not fused
     */
    protected final int requestFusion(int mode) {
        Fuseable qs = queueDisposable;
        // Nothing is asked without an upstream queue or with bit 4 set. Example: mode 3 gives 3 &
        // 4 == 0 and is passed on, while mode 6 returns 0.
        if (qs != null && (mode & 4) == 0) {
            int m = qs.countFrom(mode);
            // A refused request (0) leaves any earlier sourceMode unchanged.
            if (m != 0) {
                sourceMode = m;
            }
            return m;
        }
        return 0;
    }

    @Override
    public boolean isEmpty() {
        // Same precondition as clear: needs a queue upstream.
        return queueDisposable.isEmpty();
    }

    @Override
    public final boolean offer(R value) {
        // Values enter only from the upstream; the downstream side never enqueues.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void onComplete() {
        // Only the first terminal event reaches downstream.
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        // An error after termination goes to RxErrors instead of being dropped.
        if (done) {
            RxErrors.onUnhandled(t);
        } else {
            done = true;
            downstream.onError(t);
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // validate refuses a second Disposable and keeps the first upstream.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            if (d instanceof DisposableQueue) {
                // Set before downstream.onSubscribe so the downstream can request fusion from
                // inside that call.
                queueDisposable = (DisposableQueue<T>) d;
            }
            // On false the downstream gets no onSubscribe from here and afterDownstreamOnSubscribe
            // is skipped too.
            if (canSubscribeDownstream()) {
                downstream.onSubscribe(this);
                afterDownstreamOnSubscribe();
            }
        }
    }
}
