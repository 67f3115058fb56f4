/*
 * Wraps a downstream observer so that onNext, onError and onComplete calls from several threads
 * reach it one at a time. The first caller to find emitting false delivers directly. Calls
 * arriving meanwhile are queued in a NotificationQueue, which the onNext caller drains afterwards.
 * Disposal is forwarded to the upstream Disposable set in onSubscribe, and this object is what the
 * downstream receives as its Disposable.
 */
package app.rx.serialized;

import app.rx.disposables.DisposableChecks;

import io.reactivex.disposables.Disposable;

import app.rx.internal.NotificationQueue;
import app.rx.internal.Notifications;
import app.rx.plugins.RxHooks;

import app.rx.SubscribingObserver;

public final class SerializedObserver<T> implements SubscribingObserver<T>, Disposable {
    public SerializedObserver(SubscribingObserver<? super T> downstream) {
        this(downstream, false);
    }

    // Replays queued notifications until the queue is empty or a terminal one was delivered.
    void drainLoop() {
        while (true) {
            NotificationQueue<Object> queue;
            synchronized (this) {
                queue = this.queue;
                if (queue == null) {
                    this.emitting = false;
                    return;
                }
                this.queue = null;
            }
            // Delivery happens outside the lock so other threads can keep queueing. A true result
            // returns with emitting still set, so later calls are only queued.
            boolean hasStopped = queue.accept(this.downstream);
            if (hasStopped) {
                return;
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return this.upstream.isDisposed();
    }

    @Override
    public void dispose() {
        this.upstream.dispose();
    }

    @Override
    public void onComplete() {
        // An unlocked read of the volatile flag skips the lock after termination, and the check is
        // repeated inside the lock.
        if (this.done) {
            return;
        }
        synchronized (this) {
            if (this.done) {
                return;
            }
            // While another call is delivering, completion is queued behind pending items without
            // setting done.
            if (this.emitting) {
                NotificationQueue<Object> queue = this.queue;
                if (queue == null) {
                    queue = new NotificationQueue<>(4);
                    this.queue = queue;
                }
                queue.add(Notifications.complete());
                return;
            }
            this.done = true;
            this.emitting = true;
        }
        this.downstream.onComplete();
    }

    @Override
    public void onError(Throwable th) {
        boolean reportError;
        if (this.done) {
            RxHooks.onError(th);
            return;
        }
        synchronized (this) {
            if (this.done) {
                // Another terminal event got here first, so this error goes to RxHooks instead of
                // downstream.
                reportError = true;
            } else if (this.emitting) {
                this.done = true;
                NotificationQueue<Object> queue = this.queue;
                if (queue == null) {
                    queue = new NotificationQueue<>(4);
                    this.queue = queue;
                }
                Object notification = Notifications.error(th);
                // With delayError the error is appended after queued items; otherwise it is placed
                // through setFirst.
                if (this.delayError) {
                    queue.add(notification);
                } else {
                    queue.setFirst(notification);
                }
                return;
            } else {
                this.done = true;
                this.emitting = true;
                reportError = false;
            }
        }
        if (reportError) {
            RxHooks.onError(th);
        } else {
            this.downstream.onError(th);
        }
    }

    @Override
    public void onNext(T t) {
        if (this.done) {
            return;
        }
        // A null item disposes upstream and becomes an error that follows the same serialization
        // rules.
        if (t == null) {
            this.upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (this.done) {
                return;
            }
            if (this.emitting) {
                NotificationQueue<Object> queue = this.queue;
                if (queue == null) {
                    queue = new NotificationQueue<>(4);
                    this.queue = queue;
                }
                queue.add(Notifications.next(t));
                return;
            }
            this.emitting = true;
        }
        this.downstream.onNext(t);
        // After direct delivery, replays whatever other threads queued meanwhile.
        drainLoop();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Only a Disposable accepted by validate is stored and passed on, wrapped as this object.
        if (DisposableChecks.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            this.downstream.onSubscribe(this);
        }
    }

    
    final SubscribingObserver<? super T> downstream;
    
    final boolean delayError;
    NotificationQueue<Object> queue;
    boolean emitting;
    /**
     * Volatile because it is read before taking the lock; queue and emitting are only touched
     * inside synchronized blocks.
     */
    volatile boolean done;
    Disposable upstream;

    public SerializedObserver(SubscribingObserver<? super T> subscribingObserver, boolean z) {
        this.downstream = subscribingObserver;
        this.delayError = z;
    }
}
