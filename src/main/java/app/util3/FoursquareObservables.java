/*
 * Provides deferred RxJava observables, each emitting a single empty placeholder value: a new
 * FSExploreResult or an empty point list.
 */
package app.util3;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.foursquare.FSExploreResult;

public class FoursquareObservables {

    private static ObservableSource exploreResultSource() {
        return Observable.just(new FSExploreResult());
    }

    private static ObservableSource emptyPointsSource() {
        return Observable.just(new ArrayList<Point>());
    }

    public static Observable<FSExploreResult> getExploreResultObservable() {
        // defer runs the supplier once per subscription, so each subscriber receives its own new
        // instance rather than a shared one.
        return Observable.defer(FoursquareObservables::exploreResultSource);
    }

    public static Observable<ArrayList<Point>> getPointsObservable() {
        return Observable.defer(FoursquareObservables::emptyPointsSource);
    }
}
