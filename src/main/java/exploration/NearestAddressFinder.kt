/*
 * Picks the closest address to the current position from an address list, optionally limited to a
 * field of view and to the nearest street. find() runs the search and records the result in
 * nearestAddress and isDone, which callers read afterwards. It also sets
 * Monitor.instance.isPaused, false while a match exists and true when none was found.
 * PointSearch.search reads that flag when deciding on a Nominatim lookup.
 */
package exploration

import app.location2.LocationTracker
import app.util3.LocationUtils
import exploration.Monitor
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.models.TileAddress
import pl.com.tt.seeingasistantmove.utils.PrefsUtils

class NearestAddressFinder(
    private val addresses: List<TileAddress>,
    private val radius: Double,
    private val currentPosition: Point,
    private val anglePrefKey: String,
    private val strictStreet: Boolean,
    private val nearestStreet: String,
    private val useFavorite: Boolean
) {
    /**
     * find() never resets this, so a second call only accepts addresses at least as close as the
     * best one from the first call.
     */
    private var bestDistance = Double.MAX_VALUE
    private var nearestAddress: TileAddress? = null

    var isDone: Boolean = false
        private set

    fun getAddresses(): List<TileAddress> {
        return addresses
    }

    fun getNearestAddress(): TileAddress? {
        return nearestAddress
    }

    fun find(): NearestAddressFinder {
        Monitor.instance.isPaused = false

        // The angle preference defaults to 360, so the field-of-view test is on only when another
        // value is stored. For example, 90 turns it on, while 360 accepts every direction.
        val useAngle = PrefsUtils.getInt(anglePrefKey, 360) != 360

        if (!useFavorite) {
            // Outside favorite mode, when the tracker's speedThreshold equals -1.0 and exactly one
            // of angle mode and strict mode is set, no search runs and isDone stays false.
            if (useAngle && LocationTracker.getInstance().speedThreshold == -1.0 && !strictStreet) {
                isDone = false
                return this
            }

            if (!useAngle && LocationTracker.getInstance().speedThreshold == -1.0 && strictStreet) {
                isDone = false
                return this
            }
        }

        val headingRange = LocationUtils.HeadingRange(radius, true, anglePrefKey, useFavorite).calculate()

        // With strict-street mode, only addresses on the nearest street are searched.
        var searchAddresses: List<TileAddress> = addresses
        if (strictStreet && !nearestStreet.isBlank()) {
            val strictAddresses = ArrayList<TileAddress>()
            for (i in addresses.indices) {
                // A plain substring match, so a street name contained in a longer one also
                // matches.
                if (addresses[i].address.contains(nearestStreet)) {
                    strictAddresses.add(addresses[i])
                }
            }
            searchAddresses = strictAddresses
        }

        for (address in searchAddresses) {
            var distance: Double
            // Addresses with empty text are never considered.
            if (address.address != "") {
                if (address.type === TileAddress.Type.AREA) {
                    address.setLatLngAndDistanceToArea(
                        address.areaTypeCoordinates,
                        currentPosition.latitude,
                        currentPosition.longitude
                    )
                }
                val point = Point(address.lat, address.lon)
                distance = LocationUtils.calculateDistance(point, currentPosition)
                // For areas, the distance set by setLatLngAndDistanceToArea replaces the distance
                // to the area's point.
                if (address.type === TileAddress.Type.AREA) distance = address.distance.toDouble()
                var isAddressInsideFOV = true
                if (useAngle) {
                    isAddressInsideFOV = LocationUtils.isPointInFov(currentPosition, point, headingRange)
                }
                // Using <= lets a later address at the same distance replace an earlier one.
                if (distance <= bestDistance && isAddressInsideFOV) {
                    bestDistance = distance
                    nearestAddress = address
                    Monitor.instance.isPaused = false
                }
            }
        }

        if (nearestAddress == null) {
            Monitor.instance.isPaused = true
        }
        this.isDone = true
        return this
    }
}
