/*
 * Turns one location fix into a point search for TurnByTurnFragment. When a location arrives, it
 * builds a search observable from the query and source flags, and stores that observable and its
 * scheduler on the fragment. It then subscribes a PointsObserver that carries the title, the
 * location and the point type onward. The fragment's fields are the shared state that lets the
 * next search dispose this one and lets onPause reach the observable.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn

import android.location.Location
import androidx.annotation.StringRes
import app.base.SearchFragment
import app.location.NoOpLocationListener
import pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn.TurnByTurnFragment.PointType
import app.providers.Providers
import app.tasks.TaskRunner

class LocationSearchTask(
    private val fragment: TurnByTurnFragment,
    private val query: String,
    private val osm: Boolean,
    private val bases: Boolean,
    private val saved: Boolean,
    private val favourites: Boolean,
    private val foursquare: Boolean,
    @StringRes private val titleRes: Int,
    private val pointType: PointType
) : NoOpLocationListener() {
    override fun onLocationChanged(location: Location) {
        // Each new location replaces the search: the previous one is disposed before a new
        // scheduler and observable are created.
        fragment.searchDisposable?.dispose()

        // The scheduler must be assigned before the chain below, which reads it back with a
        // non-null assertion.
        fragment.scheduler = Providers.getSecondaryScheduler()
        fragment.searchObservable = SearchFragment.findPoints(
            query, location, osm, bases, saved, favourites, foursquare
        )

        // The search runs on the secondary scheduler and results arrive on the main thread,
        // because PointsObserver dismisses a dialog and navigates fragments. doOnError only
        // observes the error, so PointsObserver.onError still runs and closes the progress.
        fragment.searchObservable
            ?.subscribeOn(fragment.scheduler!!)
            ?.observeOn(TaskRunner.mainThread())
            ?.doOnError(IgnoreErrorFunction::invoke)
            ?.subscribe(PointsObserver(fragment, titleRes, location, pointType))
    }
}
