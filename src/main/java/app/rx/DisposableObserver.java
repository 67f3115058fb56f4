/*
 * Observer of a stream that can also report whether it is disposed.
 */
package app.rx;

public interface DisposableObserver<T> extends StreamObserver<T> {
    boolean isDisposed();
}
