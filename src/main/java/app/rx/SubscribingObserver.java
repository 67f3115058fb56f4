/*
 * Stream callbacks plus onSubscribe, which receives the Disposable for the subscription.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public interface SubscribingObserver<T> {
    void onComplete();

    void onError(Throwable th);

    void onNext(T obj);

    void onSubscribe(Disposable disposable);
}
