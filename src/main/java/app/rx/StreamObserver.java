/*
 * Callbacks for a stream: each item, an error, or completion.
 */
package app.rx;

public interface StreamObserver<T> {
    void onNext(T obj);

    void onError(Throwable th);

    void onComplete();
}
