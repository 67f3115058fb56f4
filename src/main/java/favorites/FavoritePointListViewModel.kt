/*
 * Keeps an in-memory list of favorite points, where upsertPoint replaces the first entry with an
 * equal position, or appends the point when none matches.
 */
package favorites

import androidx.lifecycle.ViewModel
import pl.com.tt.seeingasistantmove.models.FavoritePoint

class FavoritePointListViewModel : ViewModel() {
    var points: MutableList<FavoritePoint> = mutableListOf()

    fun upsertPoint(point: FavoritePoint){
        var found : Boolean = false
        for (i in 0.until(points.size) ) {
            if (points[i].position == point.position){
                points[i] = point
                found = true
                break
            }
        }
        if (!found){
            points.add(point)
        }
    }
}
