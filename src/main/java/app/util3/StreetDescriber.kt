/*
 * Builds spoken-style text from map data: intersection and street summaries from way tuples,
 * crossing descriptions from vector-tile features, and POI directions. It also offers geometry
 * helpers and RxJava-wrapped tile loading. Directions come from bearings measured at a center
 * point and turned into words from app resources. describeIntersection and describeStreets both
 * first reorder ways through orderBridgesFirst, then merge or deduplicate repeated streets before
 * writing. Output depends on PrefsUtils switches read at call time, and nearestStreetName also
 * sets DescriptionOfCrossings.informed.
 */
package app.util3

import android.location.Location
import android.os.Build

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil

import io.reactivex.Single
import io.reactivex.SingleEmitter

import app.location2.LocationTracker
import app.osm2.TileProcessing
import app.osm2.TileProcessing.OsmTag
import app.providers.Providers
import alerts.crossings.DescriptionOfCrossings
import no.ecc.vectortile.VectorTileDecoder

import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.models.TileAddress
import pl.com.tt.seeingasistantmove.models.tracked_points.MonitorCategory
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

object StreetDescriber {

    // Projects the point onto the segment start-end, clamped to the segment's ends.
    private fun projectOntoSegment(point: LatLng, start: LatLng, end: LatLng): LatLng {
        // Identical ends would make segmentLengthSq zero and u a division by zero, so the single
        // point is returned at once.
        if (start == end) return start
        val x1 = Math.toRadians(point.latitude)
        val y1 = Math.toRadians(point.longitude)
        val x2 = Math.toRadians(start.latitude)
        val y2 = Math.toRadians(start.longitude)
        val x3 = Math.toRadians(end.latitude)
        val y3 = Math.toRadians(end.longitude)
        val segmentLengthSq: Double = (x3 - x2) * (x3 - x2) + (y3 - y2) * (y3 - y2)
        // u is the fraction of the way from start to end where the perpendicular from point lands;
        // u = 0.25 means a quarter along. It is a ratio, so computing it in radians and applying
        // it to the degree values below gives the same point.
        val u = ((x1 - x2) * (x3 - x2) + (y1 - y2) * (y3 - y2)) / segmentLengthSq
        // A u outside 0..1 lands beyond an end, so the result is clamped to that endpoint.
        if (u <= 0) return start
        if (u >= 1) return end
        return LatLng(start.latitude + u * (end.latitude - start.latitude), start.longitude + u * (end.longitude - start.longitude))
    }

    // The last segment wraps around to the first point of the list.
    fun nearestPointOnPolyline(p: LatLng?, polyline: List<LatLng>?): LatLng? {
        // A null point or polyline returns p unchanged; an empty list skips the loop and also
        // returns p.
        if (p != null && polyline != null) {
            var nearestPoint: LatLng? = p
            // -1 marks that no segment has been measured yet, so the first segment always becomes
            // the candidate; strict < keeps the earlier segment on ties.
            var minDistance = -1.0
            var i = 0
            val len = polyline.size
            while (i < len) {
                val p1 = polyline[i]
                val p2 = polyline[if (i + 1 >= polyline.size) 0 else i + 1]
                val distance = PolyUtil.distanceToLine(p, p1, p2)
                if (minDistance == -1.0 || distance < minDistance) {
                    minDistance = distance
                    // The distance only picks the segment; the returned point is the projection. A
                    // one-point polyline pairs that point with itself, so it is returned.
                    nearestPoint = projectOntoSegment(p, p1, p2)
                }
                i++
            }
            return nearestPoint
        } else {
            return p
        }
    }

    /**
     * Subtracts LocationTracker's speedThreshold value, wraps at most once each way into 0..360,
     * then folds values above 180 into negatives. Example: bearing 30 with a value of 90 gives
     * -60, then 300, then 180 - 120 = 60, negated to -60.
     */
    fun relativeBearing(bearing: Double): Double {
        var _bearing = bearing
        val locationTracker = LocationTracker.getInstance()
        _bearing -= locationTracker.speedThreshold.toDouble()
        if (_bearing < 0.0) {
            _bearing += 360.0
        }
        if (_bearing > 360.0) {
            _bearing -= 360.0
        }
        if (_bearing > 180.0) {
            _bearing = 180.0 - (_bearing - 180.0)
            _bearing = -_bearing
        }
        return _bearing
    }

    /**
     * Gives the compass words from the POI toward the street's start and toward its end, as " X /
     * Y" with a leading space; both indexes come from getGeographicalDirectionPosition into
     * R.array.directions.
     */
    fun describeDirection(mapCenterLatitude: Int, mapCenterLongitude: Int, poi: VectorTileDecoder.Feature, street: VectorTileDecoder.Feature): String {
        val buff = StringBuilder()
        val _crossing = with(TileProcessing) { poi.geometry.getLatLon(mapCenterLatitude, mapCenterLongitude) }
        val streetFirst = with(TileProcessing) { street.geometry.getLatLon(mapCenterLatitude, mapCenterLongitude, TileProcessing.SearchPosition.START) }
        val streetLast = with(TileProcessing) { street.geometry.getLatLon(mapCenterLatitude, mapCenterLongitude, TileProcessing.SearchPosition.END) }
        val degrees1 = LocationUtils.calculateBearing(Point(_crossing.first, _crossing.second), Point(streetFirst.first, streetFirst.second))
        val degrees2 = LocationUtils.calculateBearing(Point(_crossing.first, _crossing.second), Point(streetLast.first, streetLast.second))
        val direction1: String = SAMove.getAppContext().getResources().getStringArray(R.array.directions)[LocationUtils.getGeographicalDirectionPosition(degrees1)]
        val direction2: String = SAMove.getAppContext().getResources().getStringArray(R.array.directions)[LocationUtils.getGeographicalDirectionPosition(degrees2)]
        buff.append(" ").append(direction1).append(" / ").append(direction2)
        return buff.toString()
    }

    /**
     * Writes a heading, then one entry per (name, level) pair. The directions use relativeBearing
     * and getIntersectionDirection, not compass words. With multilevel false only names are
     * written; otherwise each name is followed by its directions.
     */
    fun describeIntersection(names: List<Septuple<LatLng, LatLng, String, Boolean, ArrayList<LatLng>, Int, String>>, centerPoint: Point, multilevel: Boolean): String {
        val buff = StringBuilder()
        val direction = LinkedHashMap<Pair<String, Int>, MutableList<String>>()
        buff.append(SAMove.getString2(R.string.intersection))
        val wn = orderBridgesFirst(names)
        var i = 0
        while (i < wn.size) {
            // When the first sorted way is a bridge and exactly two ways share one level, the
            // intersection heading is replaced by the street_extension text.
            if (i == 0) {
                if (wn[i].seventh == "bridge") {
                    if (wn.size == 2 && wn[i].sixth == wn[1].sixth) {
                        buff.clear()
                        buff.append(SAMove.getString2(R.string.street_extension))
                    }
                }
            }
            val nodes = wn[i]
            val wayBegining = Point(nodes.first.latitude, nodes.first.longitude)
            val wayEnding: Point = Point(nodes.second.latitude, nodes.second.longitude)
            var directionEnding = ""
            var directionBegining = ""
            // A direction is computed unless the way's end is centerPoint itself.
            if (centerPoint.latitude != wayBegining.latitude || centerPoint.longitude != wayBegining.longitude) {
                val bearing = LocationUtils.calculateBearing(centerPoint, wayBegining)
                directionBegining = LocationUtils.getIntersectionDirection(relativeBearing(bearing)).direction
            }
            if (centerPoint.latitude != wayEnding.latitude || centerPoint.longitude != wayEnding.longitude) {
                val bearing = LocationUtils.calculateBearing(centerPoint, wayEnding)
                directionEnding = LocationUtils.getIntersectionDirection(relativeBearing(bearing)).direction
            }
            // Keying by (name, level) merges both ends of a street and any repeated ways with the
            // same name on the same level into one direction list.
            val points = direction.getOrPut(Pair(nodes.third, nodes.sixth)) { ArrayList() }
            if (directionBegining.isNotEmpty()) {
                points.add(directionBegining)
            }
            if (directionEnding.isNotEmpty()) {
                points.add(directionEnding)
            }
            // Re-inserting moves the street to the end of the map's order
            if (direction.containsKey(Pair(nodes.third, nodes.sixth))) {
                direction.remove(Pair(nodes.third, nodes.sixth))
            }
            // distinct drops repeats, e.g. [left, left, right] becomes [left, right]. The key was
            // always present here, so every way moves its street to the end, and the final order
            // follows each street's last occurrence: ways A, B, A yield B then A.
            direction[Pair(nodes.third, nodes.sixth)] = points.distinct().toMutableList()
            i++
        }
        if (!multilevel) {
            for (entry in direction.entries) {
                run {
                    // With DOC_MULTILEVEL_CROSSING set, each name is prefixed by the street_level
                    // text and the level number.
                    if (PrefsUtils.getBoolean("DOC_MULTILEVEL_CROSSING")) {
                        buff.append(SAMove.getString2(R.string.street_level)).append(" ").append(entry.key.second).append(" ").append(entry.key.first).append(". ")
                    } else {
                        buff.append(entry.key.first).append(". ")
                    }
                }
            }
        } else for (entry in direction.entries) {
            run {
                // A street with no directions writes neither its name nor a period.
                if (entry.value.isNotEmpty()) {
                    if (PrefsUtils.getBoolean("DOC_MULTILEVEL_CROSSING")) {
                        buff.append(SAMove.getString2(R.string.street_level)).append(" ").append(entry.key.second).append(" ").append(entry.key.first).append(" ")
                    } else {
                        buff.append(entry.key.first).append(" ")
                    }
                }
                // Directions are joined with the "and" text and the last one ends with ". ", e.g.
                // [left, right] gives "left and right. ".
                for (n in entry.value.withIndex()) {
                    if (entry.value.size > 1) {
                        if (n.index < entry.value.size - 1) {
                            buff.append(n.value).append(" ").append(SAMove.getString2(R.string.and)).append(" ")
                        } else {
                            buff.append(n.value).append(". ")
                        }
                    } else {
                        buff.append(n.value).append(". ")
                    }
                }
            }
        }
        return buff.toString()
    }

    // Ways on a level that has a bridge come first, then ordered by name.
    private fun orderBridgesFirst(wayNodes: List<Septuple<LatLng, LatLng, String, Boolean, ArrayList<LatLng>, Int, String>>): List<Septuple<LatLng, LatLng, String, Boolean, ArrayList<LatLng>, Int, String>> {
        // Collects the levels (sixth) on which at least one way is typed "bridge", not names.
        val names = wayNodes.filter { it.seventh.equals("bridge") }.map { it.sixth }.toSet()
        // reversed() puts true before false, so ways on bridge levels lead; sortedWith is stable.
        // Below API level N only the name order applies. Example: level 1 has a bridge, so (Zed,
        // 1) precedes (Abbey, 0).
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) wayNodes.sortedWith(compareBy<Septuple<LatLng, LatLng, String, Boolean, ArrayList<LatLng>, Int, String>> { names.contains(it.sixth) }.reversed().thenBy { it.third }) else wayNodes.sortedWith(compareBy { it.third })
    }

    /**
     * Writes each street name once per run of equal names, using compass words from
     * R.array.directions. Names arrive sorted within each group, so equal names sit next to each
     * other and the per-run deduplication below works.
     */
    fun describeStreets(names: List<Septuple<LatLng, LatLng, String, Boolean, ArrayList<LatLng>, Int, String>>, centerPoint: Point, multilevel: Boolean): String {
        val buff = StringBuilder()
        buff.append(SAMove.getString2(R.string.intersection))
        var uniqueBearing = ""
        var uniqueBearing2 = ""
        val wn = orderBridgesFirst(names)
        var i = 0
        var previousName = ""
        while (i < wn.size) {
            if (i == 0) {
                if (wn[i].seventh == "bridge") {
                    if (wn.size == 2 && wn[i].sixth == wn[1].sixth) {
                        buff.clear()
                        buff.append(SAMove.getString2(R.string.street_extension))
                    }
                }
            }
            val nodes = wn[i]
            var nominatimStreetName = nodes.third
            // With DOC_MULTILEVEL_CROSSING_NOMINATIM set, the label gains the level prefix and a
            // trailing space; a fourth == true way also gets the street_connector text.
            if (PrefsUtils.getBoolean("DOC_MULTILEVEL_CROSSING_NOMINATIM")) {
                nominatimStreetName = "${SAMove.getString2(R.string.street_level)} ${nodes.sixth}, ${nodes.third} "
            }
            val wayBegining = Point(nodes.first.latitude, nodes.first.longitude)
            val wayEnding = Point(nodes.second.latitude, nodes.second.longitude)
            if (nodes.fourth) {
                if (PrefsUtils.getBoolean("DOC_MULTILEVEL_CROSSING_NOMINATIM")) {
                    nominatimStreetName = "${SAMove.getString2(R.string.street_level)} ${nodes.sixth}, ${nodes.third} ${SAMove.getString2(R.string.street_connector)}"
                } else {
                    nominatimStreetName = "${nodes.third} ${SAMove.getString2(R.string.street_connector)}"
                }
            }
            // Directions already announced for the same street are not repeated
            if (previousName != nominatimStreetName) {
                uniqueBearing = ""
                uniqueBearing2 = ""
            }
            var directionBegining = ""
            // directionBegining holds the bearing toward the way's ending point, and
            // directionEnding toward its beginning; an endpoint equal to centerPoint leaves its
            // word empty.
            if (centerPoint.latitude != wayEnding.latitude || centerPoint.longitude != wayEnding.longitude) {
                val bearing = LocationUtils.calculateBearing(centerPoint, wayEnding)
                directionBegining = SAMove.getAppContext().getResources().getStringArray(R.array.directions)[LocationUtils.getGeographicalDirectionPosition(bearing)]
            }
            var directionEnding = ""
            if (centerPoint.latitude != wayBegining.latitude || centerPoint.longitude != wayBegining.longitude) {
                val bearing = LocationUtils.calculateBearing(centerPoint, wayBegining)
                directionEnding = SAMove.getAppContext().getResources().getStringArray(R.array.directions)[LocationUtils.getGeographicalDirectionPosition(bearing)]
            }
            // Within one run of the same label, a word equal to either stored bearing is blanked.
            // Example: Main with N/S, then Main with S/E, leaves only E for the second way.
            if (uniqueBearing2.isNotEmpty() || uniqueBearing.isNotEmpty()) {
                if (directionEnding == uniqueBearing2 || directionEnding == uniqueBearing) {
                    directionEnding = ""
                }
                if (directionBegining == uniqueBearing || directionBegining == uniqueBearing2) {
                    directionBegining = ""
                }
            }
            if (!multilevel) {
                val separator = if (previousName == "") " " else ", "
                val addr = if (previousName != nominatimStreetName) separator + nominatimStreetName else ""
                buff.append(addr)
            } else {
                val separator = if (previousName == "") " " else ", "
                // A new label with directions writes separator, name and a space; a way with no
                // directions writes nothing. Otherwise the way continues the previous label with "
                // and ". Example: Main N/S then Main E gives " Main N and S and E".
                val addr = if (previousName != nominatimStreetName && (directionBegining.isNotEmpty() || directionEnding.isNotEmpty())) separator + nominatimStreetName + " " else if (directionBegining.isEmpty() && directionEnding.isEmpty()) "" else " " + SAMove.getString2(R.string.and) + " "
                buff.append(addr)
                // When both words are present and differ, the word toward the beginning comes
                // first; equal words are written once.
                if (directionBegining.isNotEmpty() && directionEnding.isNotEmpty() && directionBegining != directionEnding) {
                    buff.append(directionEnding).append(" ").append(SAMove.getString2(R.string.and)).append(" ").append(directionBegining)
                } else if (directionEnding.isNotEmpty()) {
                    buff.append(directionEnding)
                } else if (directionBegining.isNotEmpty()) {
                    buff.append(directionBegining)
                }
            }
            // Only non-empty words update the stored bearings, so a blanked direction keeps the
            // earlier value for later comparisons in the same run.
            if (directionEnding.isNotEmpty()) {
                uniqueBearing2 = directionEnding
            }
            if (directionBegining.isNotEmpty()) {
                uniqueBearing = directionBegining
            }
            previousName = nominatimStreetName
            i++
        }
        return buff.toString()
    }

    /**
     * Starts with categoryName and adds each phrase only when its flag is on and the feature's
     * attributes support it. The phrases always appear in the same order, with the street and
     * address text in between.
     */
    fun describeCrossing(attr: VectorTileDecoder.Feature, crossingMarked: Boolean, crossingUnmarked: Boolean, crossingCrossLights: Boolean, crossingCrossVibration: Boolean, crossingCrossSounds: Boolean, crossingPaving: Boolean, crossingIsland: Boolean, closestAddress: String, closestStreet: String, categoryName: String): String {
        val buff = StringBuilder()
        buff.append(categoryName)
        // containsValue matches the word under any attribute key, not one specific tag.
        if (crossingMarked && attr.attributes.containsValue("marked")) {
            buff.append(", ").append(SAMove.getString2(R.string.crossing_marked))
        }
        if (crossingUnmarked && (attr.attributes.containsValue("unmarked") || attr.attributes.containsValue("uncontrolled"))) {
            buff.append(", ").append(SAMove.getString2(R.string.crossing_unmarked))
        }
        // closestStreet and closestAddress are appended without separators, so callers supply
        // their own leading punctuation or spacing.
        buff.append(closestStreet)
        buff.append(closestAddress)
        if (crossingCrossLights && attr.attributes.containsValue("traffic_signals")) {
            buff.append(", ").append(SAMove.getString2(R.string.crossing_lights))
        }
        if (crossingIsland && attr.attributes.containsKey("crossing:island") && attr.attributes.get(OsmTag.CROSSING_ISLAND.key) == "yes") {
            buff.append(", ").append(SAMove.getString2(R.string.crossing_island))
        }
        if (crossingCrossSounds && attr.attributes.get(OsmTag.TRAFFIC_SIGNALS.key) == "yes") {
            buff.append(", ").append(SAMove.getString2(R.string.crossing_sounds))
        }
        if (crossingCrossVibration && attr.attributes.get(OsmTag.TRAFFIC_VIBRATION.key) == "yes") {
            buff.append(", ").append(SAMove.getString2(R.string.crossing_vibration))
        }
        if (crossingPaving && attr.attributes.get(OsmTag.TACTILE_PAVING.key) == "yes") {
            buff.append(", ").append(SAMove.getString2(R.string.crossing_paving))
        }
        return buff.toString()
    }

    /**
     * Adds ref before local ref, each only when its flag is on and the key exists. Example: "Main"
     * with ref 12 gives "Main, ref: 12"; a value is appended in its string form.
     */
    fun appendRefs(originalName: String, attr: Map<String, Any>, localRef: Boolean, ref: Boolean): String {
        var name = originalName
        if (ref) {
            val tag = OsmTag.REF
            if (attr.containsKey(tag.key)) {
                name = name + ", ref: " + attr[tag.key]
            }
        }
        if (localRef) {
            val tag = OsmTag.LOCAL_REF
            if (attr.containsKey(tag.key)) {
                name = name + ", local ref: " + attr[tag.key]
            }
        }
        return name
    }

    fun distanceMeters(lat: Double, lng: Double, coordinates: LatLng): Float {
        var distanceFloat = FloatArray(1)
        // Location.distanceBetween writes the distance in meters into the first slot of the
        // results array.
        Location.distanceBetween(lat, lng, coordinates.latitude, coordinates.longitude, distanceFloat)
        return distanceFloat[0]
    }

    /**
     * Reads the monitored category ids and several preferences at call time and passes them to
     * TileProcessing.loadTiles. The first callback ignores its arguments; the second forwards the
     * prepared tiles to onPrepared.
     */
    @JvmStatic
    fun loadTiles(lat: Double, lng: Double, currentViewRadius: Int, onPrepared: (List<TileAddress>) -> Unit) {
        val monitored = MonitorCategory.getAllIds()
        val abbreviateStreets = PrefsUtils.getBoolean("DOC_SHOW_DIRECTIONS", false)
        TileProcessing.loadTiles(
                lat,
                lng,
                currentViewRadius.toDouble(),
                true,
                abbreviateStreets,
                false,
                false,
                PrefsUtils.getBoolean("announce_streets", true),
                PrefsUtils.getBoolean("local_ref_enabled", true),
                PrefsUtils.getBoolean("ref_enabled", true),
                PrefsUtils.getBoolean("give_directions", false),
                true,
                false, @Suppress("UNCHECKED_CAST") (monitored as List<Pair<Int, Map<String, String>?>>), { _: List<TileAddress>, _: Boolean -> },
                { tilePrepared: List<TileAddress> -> onPrepared(tilePrepared) }
        )
    }

    /**
     * Tile loading starts only when the Single is subscribed, on the secondary scheduler. It emits
     * the tiles whose address contains query, a case-sensitive substring test. If onPrepared is
     * never called, the Single never emits; later calls after the first success are ignored.
     */
    @JvmStatic
    fun searchAddresses(lat: Double, lng: Double, currentViewRadius: Int, query: String): Single<List<TileAddress>> {
        return Single.create { emitter: SingleEmitter<List<TileAddress>> -> loadTiles(lat, lng, currentViewRadius, { tilePrepared: List<TileAddress> -> emitter.onSuccess(tilePrepared.filter { it.address.contains(query) }) }) }.subscribeOn(Providers.getSecondaryScheduler())
    }

    /**
     * Measures the user's distance to every consecutive pair of points in each street's fifth list
     * and returns the third (name) of the closest one. It returns an empty string when no street
     * has two points.
     */
    fun nearestStreetName(userPosition: Point, addressesStreets: List<TileAddress>): String {
        var nearestDirection = ""
        var minDistance = -1.0
        for (address in addressesStreets) {
            for (street in address.streetNames) {
                // A street with fewer than two points yields an empty range, so it has no segments
                // and is skipped.
                for (j in 0 until street.fifth.size - 1) {
                    val distance = LocationUtils.distanceToSegment(
                            Point(street.fifth[j].latitude, street.fifth[j].longitude),
                            Point(street.fifth[j + 1].latitude, street.fifth[j + 1].longitude),
                            userPosition)
                    if (minDistance == -1.0 || distance < minDistance) {
                        minDistance = distance
                        nearestDirection = street.third
                        // The flag is set only when a segment becomes the new minimum and lies
                        // within DOC_STREETS_RADIUS (default 30), or when that radius is 0. This
                        // method never clears the flag.
                        if (distance < PrefsUtils.getInt("DOC_STREETS_RADIUS", 30) || PrefsUtils.getInt("DOC_STREETS_RADIUS", 30) == 0) {
                            DescriptionOfCrossings.informed = true
                        }
                    }
                }
            }
        }
        return nearestDirection
    }

    // Ray casting: counts how many polygon edges a ray from the point crosses.
    fun isInsidePolygon(point: LatLng, polygon: List<LatLng>): Boolean {
        var isInside = false
        val x = point.longitude
        val y = point.latitude
        // j starts at the last vertex, so the first edge checked is the closing edge from the last
        // point back to the first.
        var j = polygon.size - 1
        for (i in polygon.indices) {
            val xi = polygon[i].longitude
            val yi = polygon[i].latitude
            val xj = polygon[j].longitude
            val yj = polygon[j].latitude
            // The ray runs toward larger longitudes, so an edge counts only when it straddles the
            // point's latitude and crosses to its right. Straddling implies yi != yj, so the
            // division is never by zero; an empty polygon returns false.
            if (yi > y != yj > y && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                isInside = !isInside
            }
            j = i
        }
        return isInside
    }
}
