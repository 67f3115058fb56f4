/*
 * Turns location updates into spoken monitoring announcements about nearby points and addresses
 * or, in exploration mode, into a point list published to ExplorationMonitor. onLocationChanged
 * stores the position and calls monitor, which applies the interval, distance and on-demand rules.
 * An announcement then runs through lookupAddress or checkLocation, both built on runOsmCheck and
 * PointSearch, and then through announceWithOsm, which may load map tiles through queryOsmTiles,
 * pick the nearest tile address and call speak. All steps are asynchronous callbacks, and the
 * completion callback given to onLocationChanged is handed down to the last step. addressBuffer
 * and pointBuffer hold the last announced name and prefix so repeats can be suppressed, and the
 * shared isActive flag forces an announcement until speak clears it.
 */
package exploration

import android.location.Address
import android.location.Geocoder
import android.util.Log
import de.greenrobot.event.EventBus
import java.io.IOException
import kotlin.math.roundToInt
import app.location2.LocationTracker
import app.osm2.TileProcessing
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.enums.SoundAlarms
import pl.com.tt.seeingasistantmove.events.MonitoringOSMChange
import pl.com.tt.seeingasistantmove.models.MonitoredPoints
import pl.com.tt.seeingasistantmove.models.TileAddress
import pl.com.tt.seeingasistantmove.models.TileAddress.Companion.filterAndMapToArrayPoints
import pl.com.tt.seeingasistantmove.models.TileAddress.Companion.filterAndMapToPoints
import pl.com.tt.seeingasistantmove.models.tracked_points.MonitorCategory
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R
import app.storage.AnnouncementsHelper
import app.util3.AppUtils
import app.util3.LocationUtils
import app.util3.NotificationsManager
import app.util3.TTSUtils
import app.util3.TileFiles
import app.util3.TileFiles.isPrefDisabled
import app.util3.TileFiles.isPrefEnabled

/**
 * Per-position state lives in the instance reached through Companion.instance, while
 * cachedPointList and isActive in the companion are shared with other code.
 */
class Monitor {
    /**
     * Short title of the last geocoded address that was announced; lookupAddress compares new
     * titles against it, and resetTextIfNeeded clears it so the same address can be spoken again.
     */
    private var lastAddress = ""
    /**
     * Position where the last announcement was allowed; the monitor_distance_radius rule measures
     * movement from here, and while it is null the user counts as far away.
     */
    private var lastCheckPoint: Point? = null
    /**
     * Latitude and longitude hold -1.0 until the first onLocationChanged call, and every search,
     * geocoder lookup and announcement record reads them.
     */
    private var latitude = -1.0
    private var longitude = -1.0
    /**
     * Overwritten from the monitor_radius preference on each queryOsmTiles call before tiles are
     * loaded.
     */
    private var radius = -1.0

    /**
     * Copied from LocationTracker.isMoving on each update; together with inform_on_stand it gates
     * the whole announcement path in monitor.
     */
    private var connected = false
    /**
     * Both flags are recomputed from preferences at the start of each non-exploration monitor call
     * and act as defaults for runOsmCheck.
     */
    private var cyclical = false
    private var informOnChange = false
    /**
     * Stays -1.0 until onLocationChanged copies LocationTracker.speedThreshold into it;
     * announceWithOsm treats -1.0 as the no-heading case.
     */
    private var bearing = -1.0
    private var spokenText = StringBuilder()
    /**
     * addressBuffer holds the last announced name and pointBuffer its prefix text; runOsmCheck and
     * buildPointMessage both fill them, so the two paths share one suppression state.
     */
    private val addressBuffer = StringBuilder()
    private val pointBuffer = StringBuilder()
    var isPaused = false
    /**
     * Named point of the last newly announced geocoded address; isNearLastPoint measures from it.
     */
    private var lastPoint: Point? = null

    /**
     * Runs runOsmCheck with the current instance flags and passes its text on unchanged, so an
     * empty result stays empty.
     */
    private fun checkLocation(passResult: (String) -> Unit) {
        runOsmCheck(informOnChange, cyclical) { result ->
            passResult(if (result.isEmpty()) "" else result)
        }
    }

    /**
     * Latest matching addresses from the tile callback in queryOsmTiles; announceWithOsm and
     * monitorExploration read them after that callback has fired.
     */
    private var tileAddresses: List<TileAddress> = emptyList()

    /**
     * Returns false when no point was announced yet; otherwise it returns true when
     * LocationUtils.calculateBearing from that point to the current position is 10.0 or more.
     */
    private fun isNearLastPoint(lat: Double, lon: Double): Boolean {
        val lp = lastPoint ?: return false
        val currentLocation = Point(lat, lon)
        return LocationUtils.calculateBearing(lp, currentLocation) >= 10.0
    }

    /**
     * True when nothing was announced yet, so the first update always counts as far; otherwise the
     * monitor_distance_radius rule decides.
     */
    private fun isFarFromMonitorPoint(lat: Double, lon: Double): Boolean {
        val lcp = lastCheckPoint ?: return true
        return isWithinMonitorDistance(lat, lon, lcp)
    }

    private fun isWithinMonitorDistance(lat: Double, lon: Double, lcp: Point): Boolean {
        // A stored value of 0, also the default, turns the distance rule off, because
        // isWithinDistance then returns false.
        val distCfg = PrefsUtils.getInt("monitor_distance_radius", 0)
        val curPoint = Point(lat, lon)
        return isWithinDistance(lcp, curPoint, distCfg)
    }

    private fun isWithinDistance(lastPoint: Point, point: Point, min: Int): Boolean {
        // Compares the rounded distance, so with a minimum of 50 a distance of 49.6 rounds to 50
        // and passes, while 49.4 rounds to 49 and fails.
        return if (min == 0) false else LocationUtils.calculateDistance(point, lastPoint)
            .roundToInt() >= min
    }

    private fun isIntervalElapsed(): Boolean {
        // A missing LAST_MONIT_INFO reads as 0, so the elapsed time is huge and the first check
        // passes; otherwise, with the default interval of 30, a stamp 31000 ms old gives 31 s and
        // passes.
        val elapsedSeconds =
            (System.currentTimeMillis() - PrefsUtils.getLong("LAST_MONIT_INFO", 0L)) / 1000.0
        val interval = PrefsUtils.getInt("monitor_interval", 30)
        // The interval only counts as elapsed while TTS is not busy, so a running utterance delays
        // the next announcement.
        return !TTSUtils.isBusy() && elapsedSeconds >= interval
    }

    private fun resetTextIfNeeded(informOnChange: Boolean) {
        val notificationIntervalUsed = "notification_interval_enabled".isPrefEnabled()
        val noCyclicalAndNoNotificationInterval =
            "CYCLICAL_MONITORING".isPrefDisabled() and notificationIntervalUsed.not()
        // The infix or binds tighter than &&, so this reads as (cyclical off or notification
        // interval on) && (inform-on-change off or isActive); the first group reduces to cyclical
        // off or notification interval on.
        if (noCyclicalAndNoNotificationInterval or notificationIntervalUsed &&
            (informOnChange.not() || isActive)
        ) {
            // Clearing lastAddress lets lookupAddress announce the same geocoded address again on
            // the next call.
            lastAddress = ""
            spokenText = StringBuilder()
        }
    }

    /**
     * With noOSM true nothing runs and passResult is not called; otherwise the geocoded address
     * text comes first and runOsmCheck appends the nearest point before passResult gets the whole
     * string.
     */
    private fun lookupAddress(noOSM: Boolean, passResult: (String) -> Unit) {
        // This local shadows the spokenText field, so the text built here starts empty on every
        // call.
        var spokenText = ""
        if (noOSM.not()) {
            val geocoder = Geocoder(SAMove.getAppContext())
            var addresses: List<Address>? = null
            if (Geocoder.isPresent()) {
                try {
                    // Asks for one result only; only the first address is used below.
                    addresses = geocoder.getFromLocation(
                        latitude, longitude, 1
                    )
                } catch (e: IOException) {
                    // addresses stays null, and the OSM check below passes the single result.
                } catch (e: IllegalArgumentException) {
                }
            }
            if (addresses != null && addresses.isNotEmpty()) {
                val locationTitle = AppUtils.formatAddressShort(addresses.first())
                var addressDescription = AppUtils.describeAddressRelative(
                    Point(latitude, longitude),
                    addresses.first()
                )
                Log.d("Monitoring", addressDescription)
                // On demand the address is spoken even if it matches the last one; otherwise only
                // a new title is spoken and recorded.
                if (isActive) {
                    if ("announce_source".isPrefEnabled()) {
                        addressDescription =
                            SAMove.getString2(R.string.label_closest_address) + addressDescription
                    }
                    spokenText += "$addressDescription ;"
                } else if (lastAddress != locationTitle) {
                    lastAddress = locationTitle
                    if ("announce_source".isPrefEnabled()) {
                        addressDescription =
                            SAMove.getString2(R.string.label_closest_address) + addressDescription
                    }
                    spokenText += "$addressDescription ;"
                    val lastPoint = Point(latitude, longitude)
                    lastPoint.setName(locationTitle)
                    // Hands the previously recorded point to MonitoredPoints before replacing it
                    // with the new one built just above.
                    MonitoredPoints.getInstance().addPoint(this.lastPoint)
                    this.lastPoint = lastPoint
                }
            }
            // Inform-on-change is forced on when it is enabled, when cyclical mode applies without
            // a notification interval, or when isActive is set; cyclical falls back to the
            // instance field.
            runOsmCheck(
                "monitor_inform_on_change".isPrefEnabled() ||
                        "notification_interval_enabled".isPrefDisabled() && "CYCLICAL_MONITORING".isPrefEnabled() || isActive
            ) { spoken ->
                if (spoken.isNotEmpty()) {
                    spokenText += spoken
                }
                if ("monitor_osm".isPrefEnabled()) {
                    // Separates the collected text from the OSM message that announceWithOsm
                    // appends later.
                    if (spokenText.isNotEmpty()) {
                        spokenText += ", "
                    }
                    val prefix = ""
                    if (prefix.isNotEmpty() && prefix != "null") {
                        spokenText = prefix + spokenText
                    }
                }
                passResult(spokenText)
            }
        }
    }

    private fun monitorExploration(passResult: () -> Unit) {
        // A new search replaces cachedPointList, so each exploration pass starts from the search
        // result alone.
        PointSearch(latitude, longitude, bearing).search { result ->
            cachedPointList = result.getPoints()
            if ("monitor_osm".isPrefEnabled()) {
                // queryOsmTiles may fire its callback more than once, and each firing appends the
                // current tileAddresses points to cachedPointList again before publishing.
                queryOsmTiles {
                    cachedPointList = cachedPointList + tileAddresses.filterAndMapToPoints()
                    // Both branches publish the list to ExplorationMonitor with suppressed set to
                    // true and then call passResult.
                    val eh = ExplorationMonitor.Companion
                    eh.points = cachedPointList
                    eh.suppressed = true
                    passResult()
                }
            } else {
                val eh = ExplorationMonitor.Companion
                eh.points = cachedPointList
                eh.suppressed = true
                passResult()
            }
        }
    }

    private fun queryOsmTiles(passResult: () -> Unit) {
        radius = PrefsUtils.getInt("monitor_radius", 2000).toDouble()
        // Only active categories that yield a map are kept; a category whose map is null is
        // skipped.
        val activeCatgs = MonitorCategory.getActiveCategories()
        val osmMaps: MutableList<Pair<Int, Map<String, String?>>> = mutableListOf()
        for (activeCat in activeCatgs) {
            val osmMap = MonitorCategory.getOSMMapWithRes(activeCat.id)
            if (osmMap != null) {
                osmMaps.add(osmMap)
            }
        }
        if ("monitor_osm".isPrefEnabled()) {
            // The tile callback passes results on only when the count of matching addresses
            // changes. A later batch of the same size is not passed on; the count starts at -1 so
            // the first batch, even an empty one, always calls passResult.
            var prevResultSize = -1
            TileProcessing.loadTiles(
                latitude, longitude, radius, true,
                PrefsUtils.getBoolean("DOC_SHOW_DIRECTIONS_MONITOR", false),
                false, false,
                PrefsUtils.getBoolean("announce_streets_monit", true),
                PrefsUtils.getBoolean("local_ref_enabled_monit", true),
                PrefsUtils.getBoolean("ref_enabled_monit", true),
                PrefsUtils.getBoolean("give_directions_monit", false),
                false,
                true,
                @Suppress("UNCHECKED_CAST") (osmMaps as List<Pair<Int, Map<String, String>?>>),
                { list: List<TileAddress>, active: Boolean ->
                    if (active) {
                        if (PrefsUtils.getBoolean(
                                "OSM_DOWNLOAD_SOUND",
                                true
                            )
                        ) {
                            NotificationsManager.stopSounds()
                            NotificationsManager.playLoopSound(
                                SoundAlarms.OSM_SEARCHING_SOUND
                            )
                        }
                    } else {
                        NotificationsManager.stopSounds()
                    }
                    // In exploration mode each batch is appended to cachedPointList and
                    // republished at once, without waiting for the final result.
                    if (PrefsUtils.getBoolean("monitoring_exploration")) {
                        cachedPointList =
                            cachedPointList + list.filterAndMapToPoints()
                        val eh = ExplorationMonitor.Companion
                        eh.points = cachedPointList
                        eh.suppressed = true
                    }
                },
                { matchingAddresses: List<TileAddress> ->
                    if (prevResultSize != matchingAddresses.size) {
                        tileAddresses = matchingAddresses
                        passResult()
                        prevResultSize = matchingAddresses.size
                    }
                })
        } else {
            // With OSM monitoring off no tiles are loaded, and tileAddresses keeps its previous
            // value.
            passResult()
        }
    }


    /**
     * Searches for the nearest point and builds its announcement.
     */
    private fun runOsmCheck(
        monitorInformOnChange: Boolean = informOnChange,
        cyclical: Boolean = this.cyclical,
        passResult: (String) -> Unit
    ) {
        // The result is built inside the search callback, so passResult runs once the search
        // completes, and it runs with an empty string whenever nothing is announced.
        PointSearch(latitude, longitude, bearing).search { result ->
            val nearestPoint = result.getNearestPoint()
            var srcBegining = result.getNearestSource()
            if (nearestPoint != null) {
                // A point with a null or empty name is neither recorded nor announced and falls
                // through to the empty result below.
                if (nearestPoint.getName() != null && !nearestPoint.getName().isEmpty()) {
                    MonitoredPoints.getInstance().addPoint(nearestPoint)
                    //now add distance
                    nearestPoint.setDistance(
                        LocationUtils.calculateDistance(
                            Point(latitude, longitude), nearestPoint
                        )
                    )
                    var spokenText = ""
                    var srcOfInfo = SAMove.getString2(R.string.label_nearest_point)
                    // With announce_source off both the prefix and the source name are blank, but
                    // being inside the point radius below still sets the you-are-in prefix.
                    if ("announce_source".isPrefDisabled()) {
                        srcOfInfo = ""
                        srcBegining = srcOfInfo
                    }
                    // With the default radius of 10 a point 8 away gets the you-are-in prefix,
                    // while one 25 away keeps the nearest-point prefix or blank text.
                    if (nearestPoint.getDistance() <= PrefsUtils.getInt(
                            "monitor_point_radius", 10
                        )
                    ) {
                        srcOfInfo = SAMove.getString2(R.string.you_are_in_point)
                    }
                    // In cyclical mode a point is spoken only when the user is inside it or
                    // isActive is set.
                    if (cyclical) {
                        // in cyclical mode only announce when inside the point or on demand
                        if (srcOfInfo.contains(SAMove.getString2(R.string.you_are_in_point)) == false &&
                            isActive == false
                        ) {
                            passResult("")
                            return@search
                        }
                    }
                    // isActive skips the repeat check; otherwise the point is spoken only when its
                    // name or prefix differs from the last announcement, or inform-on-change is
                    // off.
                    if (isChanged(
                            addressBuffer, nearestPoint.getName(), pointBuffer, srcOfInfo,
                            monitorInformOnChange
                        ) || isActive
                    ) {
                        // The buffers are refilled before speaking so the next call compares
                        // against this announcement.
                        addressBuffer.clear()
                        pointBuffer.clear()
                        addressBuffer.append(nearestPoint.getName())
                        pointBuffer.append(srcOfInfo)
                        // Text order is prefix, source, name, distance and, if monitor_direction
                        // is on, the direction, with " ; " between parts.
                        spokenText = srcOfInfo + srcBegining
                        spokenText += nearestPoint.getName() + " ; " +
                                LocationUtils.getDistanceTextToPoint(nearestPoint) + " ; "
                        if ("monitor_direction".isPrefEnabled()) {
                            spokenText += LocationUtils.getDirectionText(
                                Point(latitude, longitude), nearestPoint
                            )
                        }
                        passResult(spokenText)
                    } else {
                        passResult("")
                    }
                    return@search
                }
            }
            passResult("")
        }
    }

    private fun isChanged(
        addressBuffer: StringBuilder,
        address: String,
        pointBuffer: StringBuilder,
        info: String,
        informOnChange: Boolean
    ): Boolean {
        // Returns true when the name or the prefix differs from the buffers, or when
        // informOnChange is false, so with inform-on-change off every check counts as a change.
        return addressBuffer.toString() != address || pointBuffer.toString() != info || !informOnChange
    }

    private fun buildPointMessage(pointSearchResult: NearestAddressFinder): String {
        // Returns nothing while TileProcessing reports itself enabled, whatever the finder found.
        if (TileProcessing.isEnabled()) {
            return ""
        }
        val currentLocation = Point(latitude, longitude)
        if (pointSearchResult.isDone) {
            // Nothing is built until the finder is done and has a nearest address.
            val nearestAddress = pointSearchResult.getNearestAddress() ?: return ""
            val nearestAddressPoint = Point(nearestAddress.lat, nearestAddress.lon)
            val savingDistance = PrefsUtils.getInt("monitor_radius", 2000)
            var distance = LocationUtils.calculateDistance(currentLocation, nearestAddressPoint)
            // For an AREA address the distance recomputed from the area's coordinates replaces the
            // straight distance to its stored point.
            if (nearestAddress.type === TileAddress.Type.AREA) {
                nearestAddress.setLatLngAndDistanceToArea(
                    nearestAddress.areaTypeCoordinates,
                    currentLocation.latitude,
                    currentLocation.longitude
                )
                distance = nearestAddress.distance.toDouble()
            }
            // Only addresses closer than monitor_radius, default 2000, are announced; for example
            // 1500 passes and 2500 returns "".
            if (distance < savingDistance) {
                var resultText = ""
                val info: String
                if (distance < PrefsUtils.getInt("monitor_point_radius", 10)) {
                    info = if ("announce_source".isPrefEnabled()) {
                        SAMove.getString2(R.string.you_are_in_osm_point_radius)
                    } else {
                        SAMove.getString2(R.string.you_are_in_point)
                    }
                } else {
                    info = if ("announce_source".isPrefEnabled()) {
                        SAMove.getString2(R.string.next_point_from_osm)
                    } else {
                        ""
                    }
                }
                var shouldPerformAnounce = true
                // Both flags are true when info lacks the phrase, so in cyclical mode without
                // isActive the text is suppressed unless the user is within the point radius.
                val isInPoint =
                    info.contains(SAMove.getString2(R.string.you_are_in_point)) == false
                val isInOSMPoint =
                    info.contains(SAMove.getString2(R.string.you_are_in_osm_point_radius)) == false
                if (cyclical && isInPoint && isInOSMPoint && isActive == false) {
                    shouldPerformAnounce = false
                }
                if (shouldPerformAnounce) {
                    // When the repeat check fails, resultText stays empty and "" is returned even
                    // though announcing was allowed.
                    if (isChanged(
                            addressBuffer, nearestAddress.address, pointBuffer, info, informOnChange
                        ) || isActive
                    ) {
                        addressBuffer.clear()
                        pointBuffer.clear()
                        addressBuffer.append(nearestAddress.address)
                        pointBuffer.append(info)
                        nearestAddressPoint.setName(addressBuffer.toString())
                        // Builds info, address, distance and the optional direction, separated by
                        // commas, and records the point in MonitoredPoints.
                        resultText = info + nearestAddress.address + ", " +
                                LocationUtils.getDistanceText(distance) + ", "
                        if ("monitor_direction".isPrefEnabled()) {
                            resultText += LocationUtils.getDirectionText(
                                currentLocation, nearestAddressPoint
                            )
                        }
                        MonitoredPoints.getInstance().addPoint(nearestAddressPoint)
                    }
                    return resultText
                }
            }
        }
        return ""
    }

    /**
     * Without monitor_osm the message is spoken as is; otherwise the OSM text is added after tiles
     * load, and because queryOsmTiles may fire more than once, speak and callback may run more
     * than once too.
     */
    private fun announceWithOsm(msg: String, callback: () -> Unit) {
        var msg = msg
        if ("monitor_osm".isPrefEnabled()) {
            if (msg.isNotEmpty()) {
                msg += ", "
            }
            //1. get tiles by invoking queryOsmTiles on base of configuration
            queryOsmTiles {
                //2. find nearest point and build message based on setting
                //3. if Head was not changed and setting is to inform me about it, then do it
                var shouldPerformAnounce = false
                // On demand with no heading (bearing -1.0) and a limited monitor_angle, the finder
                // gets the extra flag and the no-movement notice is added.
                if (isActive && bearing == -1.0 &&
                    PrefsUtils.getInt("monitor_angle", 360) != 360
                ) {
                    shouldPerformAnounce = true
                }
                val pointSearchResult = NearestAddressFinder(
                    tileAddresses, bearing, Point(latitude, longitude), "monitor_angle",
                    false, "", shouldPerformAnounce
                ).find()
                // Matching addresses are posted on EventBus as points on every tile result,
                // whether or not anything is spoken.
                EventBus.getDefault().post(
                    MonitoringOSMChange(
                        pointSearchResult.getAddresses().filterAndMapToArrayPoints()
                    )
                )
                // Both branches speak and call back; only the first adds the point message.
                if (pointSearchResult.getNearestAddress() != null) {
                    msg += buildPointMessage(pointSearchResult)
                    if (shouldPerformAnounce) {
                        msg += " " + SAMove.getString2(R.string.inform_about_no_movement)
                    }
                    speak(msg)
                    callback()
                } else {
                    speak(msg)
                    callback()
                }
            }
        } else {
            speak(msg)
            callback()
        }
    }

    /**
     * Speaks a monitoring message, or keeps it for later while TTS is speaking.
     * @param message
     */
    private fun speak(message: String) {
        // isActive is cleared before the empty check, so an on-demand request ends even when
        // nothing is spoken.
        isActive = false

        // Both the empty string and the text "null" are dropped.
        if (message == "null" || message.isEmpty()) {
            return
        }
        // With notifications off the text goes straight to TTS; with them on it is spoken with a
        // sound and logged as an announcement only when TTS is idle.
        if (PrefsUtils.getBoolean("notifications_enabled").not()) {
            TTSUtils.speak(message)
        } else if (TTSUtils.getTts().isSpeaking().not()) {
            Log.d("ttsTest", "saying monitoring: $message")
            NotificationsManager.playSoundRepeated(SoundAlarms.MONITORING, 1)
            NotificationsManager.speakAndNotify(message, false, false)
            AnnouncementsHelper.addAnnouncement(
                latitude, longitude, message, "monitoring",
                System.currentTimeMillis()
            )
        } else {
            Log.d("ttsTest", "setted mMonitoringMSG: $message")
            // While TTS is speaking the text is stored in TTSUtils.monitoringMessage, replacing
            // any text stored earlier.
            TTSUtils.monitoringMessage = message
        }
    }

    fun monitor(callback: ()->Unit) {
        Log.d("Monitoring", "monitor: " + tileAddresses.size)
        // Exploration mode skips all announcement rules and only refreshes the point list.
        if (PrefsUtils.getBoolean("monitoring_exploration")) {
            cachedPointList = emptyList()
            monitorExploration(callback)
        } else {
            cyclical = "notification_interval_enabled".isPrefDisabled() and
                    "CYCLICAL_MONITORING".isPrefEnabled()
            informOnChange = "monitor_inform_on_change".isPrefEnabled()
            val inform_on_stand = "inform_on_stand".isPrefEnabled()
            resetTextIfNeeded(informOnChange)
            //check if user should be informed...
            if (inform_on_stand or connected) {
                var shouldPerformInformation = true

                // shouldPerformInformation is checked only in the second lookup branch, so it
                // cannot block on-demand or checkLocation announcements.
                if (lastPoint != null && informOnChange &&
                    isNearLastPoint(latitude, longitude) == false && isActive == false
                ) {
                    shouldPerformInformation = false
                }
                var message: String? = null
                val isFarFromMonitorPoint = isFarFromMonitorPoint(latitude, longitude)
                // Example: with cyclical off, 12 s since the last announcement,
                // monitor_distance_radius 50 and 80 moved since lastCheckPoint, the distance rule
                // passes; cyclical mode passes only on demand.
                if ((cyclical == false && (isIntervalElapsed() || isFarFromMonitorPoint)) || isActive) {
                    // The timestamp is written before the lookup, so the interval counts from when
                    // the check started.
                    PrefsUtils.putLong("LAST_MONIT_INFO", System.currentTimeMillis())
                    if (isFarFromMonitorPoint || isActive) {
                        lastCheckPoint = Point(latitude, longitude)
                    }
                    //FIRSTLY check for closest address and inform
                    if (isActive && "monitor_where_i_am".isPrefEnabled() &&
                        AppUtils.isNetworkConnected(SAMove.getAppContext())
                    ) {
                        //1. lookup address
                        lookupAddress(false) {
                            message = it
                            announceWithOsm(it, callback)
                        }
                    } else if (AppUtils.isNetworkConnected(SAMove.getAppContext()) &&
                        "monitor_where_i_am".isPrefEnabled() && shouldPerformInformation
                    ) {
                        //1. lookup address
                        lookupAddress(cyclical) {
                            message = it
                            announceWithOsm(it, callback)
                        }
                    } else {
                        // Without a network or with monitor_where_i_am off, only the nearest-point
                        // search is used.
                        checkLocation {
                            message = it
                            announceWithOsm(it, callback)
                        }
                    }
                } else {
                    callback()
                }
            } else {
                callback()
            }
        }
    }

    fun onLocationChanged(
        lat: Double, lon: Double,
        completion: () -> Unit
    ) {
        latitude = lat
        longitude = lon
        // The key name is read exactly as stored; either it or SAMove.isAppReady counts as the app
        // being started.
        val appHasBeenStarted =
            "background_notiications".isPrefEnabled() || SAMove.isAppReady()
        // Exploration mode runs even when monitoring itself is disabled.
        if (("monitor_enabled".isPrefEnabled() && appHasBeenStarted) ||
            "monitoring_exploration".isPrefEnabled()
        ) {
            val lt = LocationTracker.getInstance()
            connected = lt.isMoving
            // speedThreshold from the tracker is stored as the bearing and passed to PointSearch
            // and NearestAddressFinder.
            bearing = lt.speedThreshold
            this.monitor(completion)
        } else {
            completion()
        }

    }


    companion object {
        /**
         * Shared exploration points; monitor empties the list before each exploration pass, and
         * the search and tile callbacks refill it.
         */
        var cachedPointList: List<Point> = emptyList()

        @JvmStatic
        var isActive = false

        private var currentInstance: Monitor? = null

        /**
         * Creates the Monitor on first access and returns the same object afterwards.
         */
        val instance: Monitor
            get() = currentInstance ?: createInstance()

        private fun createInstance(): Monitor {
            val monitor = Monitor()
            currentInstance = monitor
            return monitor
        }

        /**
         * Both methods only write monitor_enabled, which onLocationChanged reads on the next
         * update.
         */
        fun disableMonitoring() {
            PrefsUtils.putBoolean("monitor_enabled", false)
        }

        fun enableMonitoring() {
            PrefsUtils.putBoolean("monitor_enabled", true)
        }

    }
}
