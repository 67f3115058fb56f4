/*
 * Shows a list of points, keeping the full list and a filtered copy that backs every position the
 * view asks for. reload sorts the full list by distance from the current location, nearest first,
 * and copies it into the filtered list. filter rebuilds the filtered list from a name query and
 * the compass sector the user faces. Selection positions are indexes into the filtered list, so
 * they are cleared whenever that list is rebuilt. setPoints should come before reload or filter,
 * which both read the full list.
 */
package app.points.list

import android.view.View
import android.view.ViewGroup
import app.adapters.PointAdapterBase
import app.viewholders.BaseViewHolder
import app.location.GpsLocationManager
import app.util3.AppUtils
import app.util3.LocationUtils
import pl.com.tt.seeingasistantmove.db.model.Point
import java.util.Locale

class PointAdapter(
  latitude: Double,
  longitude: Double,
  private val itemClickListener: ItemClickListener,
  listener: View.OnLongClickListener?
) : PointAdapterBase<BaseViewHolder>(latitude, longitude, listener) {

  interface ItemClickListener {
    fun onItemClick(position: Int)
  }

  private var points: ArrayList<Point>? = ArrayList()
  /**
   * Stays null until resetFilter, filter or a sort fills it; getItemCount reports 0 then, but
   * getPoint would fail.
   */
  private var filteredPoints: ArrayList<Point>? = null

  override fun getPoint(position: Int): Point {
    return filteredPoints!![position]
  }

  override fun getItemCount(): Int {
    if (filteredPoints == null) return 0
    return filteredPoints!!.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    val viewHolder = super.onCreateViewHolder(parent, viewType)
    viewHolder.setOnItemClickListener { position, view -> itemClickListener.onItemClick(position) }

    return viewHolder
  }

  override fun resetFilter() {
    filteredPoints = AppUtils.copyPoints(points)
    notifyDataSetChanged()
  }

  /**
   * The rebuild is skipped when the sector and query both match the last call, unless the bearing
   * is unknown, which always rebuilds.
   */
  override fun filter(currentBearing: Double, query: String) {
    val direction = LocationUtils.getGeographicalDirectionPosition(currentBearing)
    // A bearing of -999.0 means it is unknown, so only the query is used for filtering
    if (lastDirection == direction && currentBearing != -999.0 && lastQuery == query) {
      return
    }

    lastQuery = query
    lastDirection = direction

    filteredPoints = ArrayList()
    // Old selections would point at indexes of the previous filtered list, so they are dropped.
    selectedPositions.clear()
    if (currentBearing != -999.0) {
      for (point in points!!) {
        val bearing = LocationUtils.calculateBearing(currentLocation, point)
        val position = LocationUtils.getGeographicalDirectionPosition(bearing)
        // The match ignores case in the default locale and looks for a substring, so an empty
        // query keeps every point in the current sector.
        if (position == direction && point.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
          filteredPoints!!.add(point)
        }
      }
    } else {
      for (point in points!!) {
        if (point.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
          filteredPoints!!.add(point)
        }
      }
    }
    notifyDataSetChanged()
  }

  override fun selectAll() {
    selectedPositions.clear()
    for (i in filteredPoints!!.indices) {
      selectedPositions.add(i)
    }
    notifyDataSetChanged()
  }

  override fun clearSelection() {
    selectedPositions.clear()
    notifyDataSetChanged()
  }

  /**
   * Each stored position is read from the filtered list, so the selection must be taken before the
   * list is rebuilt.
   */
  fun getSelectedPoints(): ArrayList<Point> {
    val selectedPoints = ArrayList<Point>()
    for (position in selectedPositions) {
      selectedPoints.add(filteredPoints!![position])
    }
    return selectedPoints
  }

  fun reload() {
    // Clear old points
    if (filteredPoints != null) {
      filteredPoints!!.clear()
      notifyDataSetChanged()
    }
    // A fresh fix may come later, so the list is sorted now by the position known so far and
    // again when the fix arrives.
    GpsLocationManager.getInstance().requestLocation { location ->
      currentLocation = Point(location.latitude, location.longitude)
      sortByDistance()
    }
    sortByDistance()
  }

  private fun sortByDistance() {
    // Update distances and sort the points by them
    for (point in points!!) {
      point.distance = LocationUtils.calculateDistance(currentLocation, point)
    }
    points!!.sortWith { lhs, rhs -> lhs.distance.compareTo(rhs.distance) }
    // Overwrites any active filter with a copy of all points, now in distance order.
    filteredPoints = AppUtils.copyPoints(points)
    notifyDataSetChanged()
  }

  /**
   * Only the reference is stored and the view is not notified; reload sorts and shows the new
   * points.
   */
  fun setPoints(points: ArrayList<Point>?) {
    this.points = points
  }
}
