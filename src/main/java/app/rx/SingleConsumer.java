/*
 * Callbacks for a single-value result: subscription handle, success value or error.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public interface SingleConsumer<T> {
    void onError(Throwable th);

    void onSubscribe(Disposable disposable);

    void onSuccess(T obj);
}
