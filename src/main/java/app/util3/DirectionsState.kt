/*
 * Keeps the last set of map-drawing parameters and preference flags so a caller can tell whether a
 * new request differs from the previous one. update compares its arguments and several preferences
 * read through TileFiles with the stored fields. On any difference it overwrites the state,
 * empties tiles and returns false. Otherwise it returns true, unless direction text is in use and
 * the direction string has changed. In that case it stores the new string and returns false. reset
 * puts most fields back to defaults, and isTileCached searches tiles, which each detected change
 * clears.
 */
package app.util3

import app.location2.LocationTracker
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.models.TileAddress
import pl.com.tt.seeingassistantmove.R

class DirectionsState {

	var tiles: List<TileAddress> = emptyList()

	private var multilevelCrossing: Boolean = false
	private var bearing: Double = 0.0
	private var geoPairs: List<Pair<Int, Map<String, String>>>? = emptyList()
	private var zoom: Int = 0
	private var mode: Int = 0
	private var withNames: Boolean = false
	private var withDirections: Boolean = false
	private var withScale: Boolean = false
	private var withLabels: Boolean = false
	private var poiAddress: Boolean = false
	private var withPoiMarkers: Boolean = false
	private var withRoutes: Boolean = false
	private var withAlerts: Boolean = false
	private var simpleDirections: Boolean = false
	private var lastDirectionText: String = ""
	private var withPath: Boolean = false
	private var withTraffic: Boolean = false
	private var latitude: Double = 0.0
	private var longitude: Double = 0.0
	private var optionA: Boolean = true
	private var optionB: Boolean = true
	private var optionC: Boolean = true
	private var optionD: Boolean = true
	private var optionE: Boolean = true
	private var optionF: Boolean = true
	private var optionG: Boolean = true
	private var optionH: Boolean = true
	private var multilevelCrossingNominatim: Boolean = true
	private var poiAddressNominatim: Boolean = true

	/**
	 * True only when all eight stored option flags equal the arguments; update treats any mismatch
	 * as a change.
	 */
	private fun matchesOptions(
			optionA: Boolean,
			optionB: Boolean,
			optionC: Boolean,
			optionD: Boolean,
			optionE: Boolean,
			optionF: Boolean,
			optionG: Boolean,
			optionH: Boolean
                              ): Boolean {
		return this.optionA == optionA
				&& this.optionB == optionB
				&& this.optionC == optionC
				&& this.optionD == optionD
				&& this.optionE == optionE
				&& this.optionF == optionF
				&& this.optionG == optionG
				&& this.optionH == optionH
	}

	/**
	 * True when a stored address lies in the zoom-14 tile x, y.
	 */
	fun isTileCached(x: Int, y: Int): Boolean = tiles.any {
		// Zoom 14 has 2^14 = 16384 tiles per axis; with the slippy-map formula below, lon 0 and
		// lat 0 give x = 180/360*16384 = 8192 and y = (1-0)/2*16384 = 8192.
		val n = 1 shl 14
		kotlin.math.floor((it.lon + 180) / 360 * n).toInt() == x &&
				kotlin.math.floor((1.0 - kotlin.math.asinh(kotlin.math.tan(Math.toRadians(it.lat))) / Math.PI) / 2 * n).toInt() == y
	}

	/**
	 * Options A–H and poiAddressNominatim are left as they are; every other field goes back to a
	 * default.
	 */
	fun reset() {
		withScale = false
		withLabels = false
		this.tiles = emptyList()
		bearing = 0.0
		geoPairs = emptyList()
		zoom = 0
		mode = 0
		withNames = false
		withDirections = false
		poiAddress = false
		withPoiMarkers = false
		withRoutes = false
		withAlerts = false
		simpleDirections = false
		lastDirectionText = ""
		withPath = false
		withTraffic = false
		latitude = 0.0
		longitude = 0.0
		multilevelCrossing = false
		multilevelCrossingNominatim = false
	}

	/**
	 * Returns false when anything differs from the stored state, after storing the new values.
	 */
	fun update(
			bearing: Double,
			geoPairs: List<Pair<Int, Map<String, String>>>?,
			zoom: Int,
			mode: Int,
			withNames: Boolean,
			withDirections: Boolean,
			withPoiMarkers: Boolean,
			withLabels: Boolean,
			withScale: Boolean,
			withRoutes: Boolean,
			withAlerts: Boolean,
			withPath: Boolean,
			withTraffic: Boolean,
			latitude: Double,
			longitude: Double,
			optionA: Boolean,
			optionB: Boolean,
			optionC: Boolean,
			optionD: Boolean,
			optionE: Boolean,
			optionF: Boolean,
			optionG: Boolean,
			optionH: Boolean
              ): Boolean {
		// Old preference values are captured before the change test, because the branch below
		// overwrites them with the freshly read ones.
		val oldPoiAddress = poiAddress
		val newPoiAddress = TileFiles.run { "poi_address".isPrefEnabled() }
		val newPoiAddressNominatim = TileFiles.run { "poi_address_nominatim".isPrefEnabled() }
		val oldPoiAddressNominatim = poiAddressNominatim
		val oldSimpleDirections = simpleDirections
		val newSimpleDirections = TileFiles.run { "DOC_SIMPLE_DIRECIONS".isPrefEnabled() }

		var isMultilevelCrossing = TileFiles.run { "DOC_MULTILEVEL_CROSSING".isPrefEnabled() }
		val isMultilevelCrossingNominatim = TileFiles.run { "DOC_MULTILEVEL_CROSSING_NOMINATIM".isPrefEnabled() }

		// Picks the entry of R.array.directions at the index that LocationUtils derives from the
		// tracker's speed threshold.
		val newDirections = SAMove.getAppContext().resources.getStringArray(R.array.directions)[
			LocationUtils.getGeographicalDirectionPosition(
					LocationTracker.getInstance().speedThreshold)]
		// Position counts as changed when Point.isWithinDistance fails for the stored and new
		// points, with bearing as its second argument; geoPairs uses list equality, so null and an
		// empty list differ.
		if (!Point(this.latitude, this.longitude).isWithinDistance(
					Point(latitude, longitude),
					bearing) ||
			this.zoom != zoom ||
			this.mode != mode ||
			this.bearing != bearing ||
			this.withNames != withNames ||
			this.withDirections != withDirections ||
			this.withScale != withScale ||
			this.withLabels != withLabels ||
			this.geoPairs != geoPairs ||
			oldPoiAddressNominatim != newPoiAddressNominatim ||
			oldPoiAddress != newPoiAddress ||
			this.withPoiMarkers != withPoiMarkers ||
			this.withRoutes != withRoutes ||
			this.withAlerts != withAlerts ||
			oldSimpleDirections != newSimpleDirections ||
			multilevelCrossing != isMultilevelCrossing ||
			multilevelCrossingNominatim != isMultilevelCrossingNominatim ||
			this.withPath != withPath ||
			this.withTraffic != withTraffic ||
			!matchesOptions(
					optionA,
					optionB,
					optionC,
					optionD,
					optionE,
					optionF,
					optionG,
					optionH
				   )) {
			poiAddress = newPoiAddress
			poiAddressNominatim = newPoiAddressNominatim
			this.withScale = withScale
			this.withLabels = withLabels
			simpleDirections = newSimpleDirections
			this.zoom = zoom
			this.mode = mode
			this.bearing = bearing
			this.geoPairs = geoPairs
			// Emptying tiles makes isTileCached false for every tile until the caller fills tiles
			// for the new state.
			this.tiles = emptyList()
			this.withNames = withNames
			this.withDirections = withDirections
			this.withPoiMarkers = withPoiMarkers
			this.withRoutes = withRoutes
			this.withAlerts = withAlerts

			// Stored so that the unchanged path can detect a later change in the direction string.
			this.lastDirectionText = newDirections
			this.withPath = withPath
			this.withTraffic = withTraffic
			this.latitude = latitude
			this.longitude = longitude
			multilevelCrossing = isMultilevelCrossing
			multilevelCrossingNominatim = isMultilevelCrossingNominatim
			this.optionA = optionA
			this.optionB = optionB
			this.optionC = optionC
			this.optionD = optionD
			this.optionE = optionE
			this.optionF = optionF
			this.optionG = optionG
			this.optionH = optionH

			return false
		}
		// && binds tighter than ||: with both flags off this is true; with withDirections on, last
		// "N" and new "NE", it returns false and stores "NE", so a repeat call returns true.
		return (!simpleDirections && !withDirections || lastDirectionText == newDirections).also {
			if (!it) {
				lastDirectionText = newDirections
			}
		}
	}

}
