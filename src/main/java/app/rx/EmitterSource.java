/*
 * Source that pushes items to a DisposableObserver given to subscribe.
 */
package app.rx;

public interface EmitterSource<T> {
    void subscribe(DisposableObserver<T> disposableObserver);
}
