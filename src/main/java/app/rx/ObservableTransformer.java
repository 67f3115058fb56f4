/*
 * Maps an upstream Observable to a source of downstream items.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public interface ObservableTransformer<Upstream, Downstream> {
    ObservableSource<Downstream> apply(Observable<Upstream> observable);
}
