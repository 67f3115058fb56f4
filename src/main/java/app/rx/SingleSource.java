/*
 * Source that delivers a single result to the SingleConsumer given to subscribe.
 */
package app.rx;

public interface SingleSource<T> {
    void subscribe(SingleConsumer<? super T> singleConsumer);
}
