/*
 * Receives point-search results for TurnByTurnFragment and hands them to a PointsFragment, where
 * the user picks a point. onSubscribe stores the disposable on the fragment. onNext and onError
 * both dismiss the fragment's progress dialog. The pick callback writes the first chosen point
 * back according to pointType: as the start or end point with its argument saved, or into
 * MainActivity's avoid list.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn

import android.location.Location
import androidx.annotation.StringRes
import app.base.PointsFragment
import io.reactivex.disposables.Disposable
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.features.MainActivity
import pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn.TurnByTurnFragment.PointType
import io.reactivex.Observer
import app.util3.FragmentNavigator

class PointsObserver(
    private val fragment: TurnByTurnFragment,
    @StringRes private val titleRes: Int,
    private val location: Location,
    private val pointType: PointType
) : Observer<Map<Int, ArrayList<Point>>> {
    /**
     * The disposable is kept on the fragment, so the next search can dispose this one.
     */
    override fun onSubscribe(disposable: Disposable) {
        fragment.searchDisposable = disposable
    }

    /**
     * The progress is dismissed before the readiness check, so the dialog closes even when SAMove
     * is not ready and no result list is shown.
     */
    override fun onNext(points: Map<Int, ArrayList<Point>>) {
        fragment.progressHelper.dismiss()
        if (SAMove.isAppReady()) {
            val fragmentParent = fragment.requireParentFragment()
            // The list replaces a child of TurnByTurnFragment's parent fragment; the lambda below
            // runs later, when the user confirms a pick.
            FragmentNavigator.replaceChildFragment(
                fragmentParent,
                PointsFragment.newInstance(
                    SAMove.getString2(titleRes),
                    points,
                    location
                ) { resultPoints ->
                    if (resultPoints != null && resultPoints.size > 0) {
                        // Only the first picked point is used; a null or empty result leaves all
                        // points unchanged.
                        when (pointType) {
                            PointType.START_POINT -> {
                                fragment.startPoint = resultPoints[0]
                                // Saving into the arguments matters because onViewCreated reads
                                // START_POINT from the arguments when the view is created again.
                                fragment.saveStartPointArgument()
                            }
                            PointType.END_POINT -> {
                                fragment.endPoint = resultPoints[0]
                                fragment.saveEndPointArgument()
                            }
                            PointType.AVOID_POINT -> {
                                val point = resultPoints[0]
                                // A false result from addPointToList is reported to the user as a
                                // duplicate, and nothing else is changed.
                                if (!MainActivity.addPointToList(point)) {
                                    fragment.showDuplicateWarning()
                                }
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * An error only closes the progress; nothing is shown and the search is not retried.
     */
    override fun onError(throwable: Throwable) {
        fragment.progressHelper.dismiss()
    }

    override fun onComplete() {
    }
}
