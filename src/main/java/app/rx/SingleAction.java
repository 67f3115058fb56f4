/*
 * Action that emits one result through a SingleEmitter and may throw IOException.
 */
package app.rx;

import io.reactivex.SingleEmitter;

import java.io.IOException;

public interface SingleAction<T> {
    void run(SingleEmitter<T> singleEmitter) throws IOException;
}
