package rx.internal.observers;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

import functions.RxAction;
import functions.RxConsumer;
import app.rx.SubscribingObserver;
import exceptions.CompositeException;
import disposal.DisposableHelper;
import exceptions.ErrorReporter;
import hooks.RxErrors;

/**
 * A {@link SubscribingObserver} that consumes normal and error events via callbacks
 * and reports unhandled errors to {@link RxErrors}.
 *
 * @param <T> the value type
 */
public final class LambdaObserver<T> extends AtomicReference<Disposable>
        implements SubscribingObserver<T>, Disposable {

    final RxConsumer<? super T> onNextAction;
    final RxConsumer<? super Throwable> onErrorConsumer;
    final RxAction onCompleteAction;
    final RxConsumer<? super Disposable> onSubscribeConsumer;

    /**
     * Constructs a LambdaObserver with the given consumers.
     *
     * @param onNext        the callback called with the upstream item
     * @param onError       the callback called with the upstream exception
     * @param onComplete    the callback called when the upstream completes
     * @param onSubscribe   the callback called when the upstream sends a Disposable
     */
    public LambdaObserver(
            RxConsumer<? super T> onNext,
            RxConsumer<? super Throwable> onError,
            RxAction onComplete,
            RxConsumer<? super Disposable> onSubscribe
    ) {
        super();
        this.onNextAction = onNext;
        this.onErrorConsumer = onError;
        this.onCompleteAction = onComplete;
        this.onSubscribeConsumer = onSubscribe;
    }

    @Override
    public boolean isDisposed() {
        // The held reference becomes DISPOSED on dispose and on any terminal event.
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            // Marked disposed before the callback runs, so later signals, including ones raised
            // from inside it, are ignored.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable t) {
                ErrorReporter.report(t);
                RxErrors.onUnhandled(t);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                // If this callback throws, both errors are reported to RxErrors together as one
                // CompositeException.
                onErrorConsumer.accept(t);
            } catch (Throwable ex) {
                ErrorReporter.report(ex);
                RxErrors.onUnhandled(new CompositeException(t, ex));
            }
        } else {
            // Errors after disposal or termination are reported to RxErrors instead of being lost.
            RxErrors.onUnhandled(t);
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNextAction.accept(t);
            } catch (Throwable e) {
                // A throwing onNext callback disposes the upstream and then terminates through
                // onError, which marks this observer disposed.
                ErrorReporter.report(e);
                get().dispose();
                onError(e);
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Only the first Disposable is kept; later ones are handled by setOnce.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                // The callback receives this observer, not d, so disposing it also marks this
                // observer disposed.
                onSubscribeConsumer.accept(this);
            } catch (Throwable ex) {
                ErrorReporter.report(ex);
                // A failing callback cancels the upstream and ends the sequence with that error.
                d.dispose();
                onError(ex);
            }
        }
    }
}
