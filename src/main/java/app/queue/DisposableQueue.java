/*
 * Combines a countable queue with RxJava's Disposable so holders can dispose it.
 */
package app.queue;

import io.reactivex.disposables.Disposable;

public interface DisposableQueue<T> extends SizedQueue<T>, Disposable {
}
