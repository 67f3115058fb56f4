/*
 * Announces the nearest street crossing by speech, sound and notification as the user moves.
 * checkCrossing is the entry point. It loads nearby map tiles through fetchCrossings and picks the
 * nearest address in the travel direction with NearestAddressFinder. It then decides from
 * preferences, distance and a time-or-distance interval whether to speak. CrossingDescription
 * turns the chosen intersection into text, and sayInfo plays it or leaves it in TTSUtils.docMsg
 * when speech is busy. State stays in the singleton's fields between calls: lastAddress and
 * lastDirection carry change detection from one position update to the next, and fetchInProgress
 * allows one tile load at a time.
 */
package alerts.crossings

import analytics.Analytics
import de.greenrobot.event.EventBus
import exploration.NearestAddressFinder
import app.osm2.TileProcessing
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.enums.SoundAlarms
import pl.com.tt.seeingasistantmove.events.OSMMonitorChanged
import pl.com.tt.seeingasistantmove.models.TileAddress
import pl.com.tt.seeingasistantmove.models.tracked_points.MonitorCategory
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingasistantmove.utils.PrefsUtils.getBoolean
import pl.com.tt.seeingasistantmove.utils.PrefsUtils.getInt
import pl.com.tt.seeingassistantmove.R
import app.storage.AnnouncementsHelper
import app.util3.LocationUtils
import app.util3.NotificationsManager
import app.util3.TTSUtils
import app.util3.StreetDescriber
import kotlin.math.roundToInt

object DescriptionOfCrossings {
    /**
     * Set to the target crossing by CrossingDescription.build, and cleared when the nearest
     * crossing lies beyond DOC_RADIUS.
     */
    private var closePoint: Point? = null
    private var lastCrossingPoint: Point? = null
    private var fetchInProgress = false
    /**
     * Read by CrossingDescription.build to decide whether to append the "you are on" street;
     * checkCrossing sets it to false before each lookup.
     */
    var informed = false
    /**
     * Addresses from the latest completed tile load, replaced as a whole each time.
     */
    private var tileAddresses: List<TileAddress> = emptyList()
    /**
     * Address of the last crossing announced or, in inform-on-changes mode, first seen; empty
     * until then, and that mode treats empty as "no previous address".
     */
    private var lastAddress = ""
    /**
     * Street name from the previous lookup, or a single space when none was found; it is fed back
     * into NearestAddressFinder, and isBlank in build treats the space as no direction.
     */
    private var lastDirection = " "

    /**
     * True when the point is at least distance away from the position PrefsUtils reports as the
     * last DOC position, in the units LocationUtils.calculateDistance returns.
     */
    private fun checkDistanceInterval(lat: Double, lon: Double, distance: Int): Boolean {
        val lastKnownDOCPosition = PrefsUtils.getLastKnownDOCPosition()
        val lastTrackingDistance = LocationUtils.calculateDistance(Point(lat, lon), lastKnownDOCPosition)
        val lastTrackingDistanceResult: Boolean = lastTrackingDistance >= distance
        Analytics.logEvent("DescriptionOfCrossings, checkLastTrackingDistance:", lastTrackingDistanceResult)
        return lastTrackingDistanceResult
    }

    /**
     * docInterval is in seconds, and elapsed milliseconds are divided by 1000.0 without
     * truncation: 30,500 ms against an interval of 30 gives 30.5 >= 30, which is true. With
     * lastInfoTime 0 the elapsed time is the full epoch offset, so the first check passes.
     */
    private fun checkTimeInterval(lastInfoTime: Long, docInterval: Long): Boolean {
        val currentTime = System.currentTimeMillis() - lastInfoTime
        val checkLastTrackingMsgTime = currentTime / 1000.0 >= docInterval
        Analytics.logEvent("DescriptionOfCrossings, checkLastTrackingMsgTime:", checkLastTrackingMsgTime)
        return checkLastTrackingMsgTime
    }

    /**
     * Speaks the text, then stamps DOC_LAST_INFO_TIME so the time interval restarts from this
     * announcement.
     */
    private fun doInformAboutCrossing(lat: Double, lon: Double, description: String?, text: String) {
        val log = String.format("lat:%f,long:%f,desc:%s,msg:%s", lat, lon, description, text)
        Analytics.logEvent("DescriptionOfCrossings, InformAboutCrossing", log)
        sayInfo(text, lat, lon)
        PrefsUtils.putLong("DOC_LAST_INFO_TIME", System.currentTimeMillis())
    }

    /**
     * Time is tested first, and distance only when time has not elapsed; a setting of 0 disables
     * its test, so both at 0 always gives false. A true result also resets the stored time and
     * position, even when checkCrossing then announces nothing.
     */
    private fun isTimeOrDistanceIntervalElapsed(lat: Double, lon: Double): Boolean {
        var isTimeElapsed = false
        val lastInfoTime = PrefsUtils.getLong("DOC_LAST_INFO_TIME", 0L)
        val docInterval = PrefsUtils.getInt("DOC_INTERVAL_NOTIFICATIONS", 0)
        val docDistanceInterval = PrefsUtils.getInt("DOC_DISTANCE_NOTIFICATIONS", 0)
        if (docInterval != 0) {
            isTimeElapsed = checkTimeInterval(lastInfoTime, docInterval.toLong())
        }
        if (docDistanceInterval != 0 && !isTimeElapsed) {
            isTimeElapsed = checkDistanceInterval(lat, lon, docDistanceInterval)
        }
        if (isTimeElapsed) {
            PrefsUtils.putLong("DOC_LAST_INFO_TIME", System.currentTimeMillis())
            PrefsUtils.putLastDOCMSg(lat, lon)
        }
        Analytics.logEvent("DescriptionOfCrossings, isTimeOrDistanceIntervalElapsed:", isTimeElapsed)
        return isTimeElapsed
    }

    private fun fetchCrossings(lat: Double, lon: Double, simpleOnly: Boolean, onFinished: (List<TileAddress>) -> Unit): Boolean {
        // Only one tile load at a time; requests made while a load runs are dropped. The flag is
        // cleared in the completion callback. Returns whether the load started.
        if (fetchInProgress) {
            return false
        }
        fetchInProgress = true
        // A null category map leaves nothing to search, so the flag is cleared again to keep later
        // calls from being blocked.
        val osmMapWithRes = MonitorCategory.getOSMMapWithRes(6, MonitorCategory.DocDirections.LAST)
        if (osmMapWithRes == null) {
            fetchInProgress = false
            return false
        }
        // The radius comes from DOC_RADIUS with a default of 1000 here, while checkCrossing
        // filters with a default of 2500.
        TileProcessing.loadTiles(lat,
                lon,
                getInt("DOC_RADIUS", 1000).toDouble(),
                true,
                false,
                simpleOnly,  //simpleOnly
                true,
                false,
                getBoolean("local_ref_enabled_monit", true),
                getBoolean("ref_enabled_monit", true),
                getBoolean("give_directions_monit", false),
                false,
                false,
                @Suppress("UNCHECKED_CAST") (listOf(osmMapWithRes) as List<Pair<Int, Map<String, String>?>>),
                { _, started: Boolean ->
                    if (started) {
                        // While the load runs, a looping search sound plays if OSM_DOWNLOAD_SOUND
                        // is on; started == false stops any sound.
                        if (getBoolean("OSM_DOWNLOAD_SOUND", true)) {
                            NotificationsManager.stopSounds()
                            NotificationsManager.playLoopSound(SoundAlarms.OSM_SEARCHING_SOUND)
                        }
                    } else {
                        NotificationsManager.stopSounds()
                    }
                },
                { newAddresses: List<TileAddress> ->
                    tileAddresses = newAddresses
                    // The flag is cleared only after onFinished and the event post, so a new fetch
                    // requested from inside onFinished is dropped.
                    onFinished(tileAddresses)
                    EventBus.getDefault().post(OSMMonitorChanged())
                    fetchInProgress = false
                }
        )
        return true
    }

    private fun sayInfo(text: String, lat: Double, lon: Double) {
        // Empty text, or the literal string "null", stays silent.
        if (text == "null" || text.isEmpty()) {
            return
        }
        val log = String.format("lat:%f,long:%f,text:%s", lat, lon, text)
        Analytics.logEvent("DescriptionOfCrossings, SayInfo", log)
        // With notifications disabled, the text also goes straight to TTS.
        if (!getBoolean("notifications_enabled")) {
            TTSUtils.speak(text)
        }
        // When TTS is idle, the crossing sound plays once, the calling thread sleeps one second,
        // and the text is spoken, notified and recorded as an announcement; otherwise it is stored
        // in TTSUtils.docMsg and no announcement is recorded here.
        if (!TTSUtils.getTts().isSpeaking) {
            NotificationsManager.playSoundRepeated(SoundAlarms.DESCRIPTION_OF_CROSSING_SOUND, 1)
            Thread.sleep(1000)
            NotificationsManager.speakAndNotify(text, false, false)
            AnnouncementsHelper.addAnnouncement(lat, lon, text, "description_of_crossings", System.currentTimeMillis())
        } else {
            TTSUtils.docMsg = text
        }
    }

    /**
     * Called once per position update. On each shown path onFinished runs exactly once: directly
     * when the feature is off or the fetch is dropped, otherwise from the tile-load callback after
     * the decision.
     */
    fun checkCrossing(latitude: Double, longitude: Double,
                      unsafePlaceSound: Boolean, courseDegrees: Double,
                      onFinished: () -> Unit) {
        // DOC off, or exploration monitoring on, skips the search entirely.
        if (!getBoolean("DOC_ENABLED", false)
                || getBoolean("monitoring_exploration")) {
            onFinished()
            return
        }
        val started = fetchCrossings(latitude, longitude, getBoolean("DOC_SIMPLE_DIRECIONS"))
        { newAddresses: List<TileAddress> ->
            val informEnabled = !getBoolean("notification_interval_enabled")
                    && getBoolean("CYCLICAL_DOC")
            val finder = NearestAddressFinder(newAddresses,
                    courseDegrees,
                    Point(latitude, longitude),
                    "DOC_ANGLE",
                    true,
                    lastDirection,
                    false).find()
            informed = false
            val nearestAddress = finder.getNearestAddress()
            val currentPosition = Point(latitude, longitude)
            lastDirection = if (nearestAddress != null) StreetDescriber.nearestStreetName(currentPosition, finder.getAddresses()) else " "
            // Finishes without speaking when there is no address, when the address has no street
            // names (this also clears the tile cache), or when its text does not contain the
            // current street name.
            if (nearestAddress == null) {
                onFinished()
            } else if (nearestAddress.streetNames.isEmpty()) {
                TileProcessing.clearCache()
                onFinished()
            } else if (!nearestAddress.address.contains(lastDirection)) {
                onFinished()
            } else {
                lastCrossingPoint = Point(latitude, longitude)
                // Without unsafePlaceSound the crossing is recorded but never announced.
                if (!unsafePlaceSound) {
                    onFinished()
                    return@fetchCrossings
                }
                val closePoint = Point(nearestAddress.lat, nearestAddress.lon)
                val distance: Double = LocationUtils.calculateDistance(currentPosition, closePoint)
                // Distance is rounded before both radius checks, so 10.4 becomes 10 and passes a
                // crossing-point radius of 10.
                val distanceInt = distance.roundToInt().toDouble()
                if (distanceInt > getInt("DOC_RADIUS", 2500)) {
                    this.closePoint = null
                    onFinished()
                    return@fetchCrossings
                }
                val closePointAlert = distanceInt <= getInt("DOC_CROSSING_POINT_RADIUS", 10)
                val timeOrDistanceIntervalElapsed = isTimeOrDistanceIntervalElapsed(latitude, longitude)
                val sameAddress = lastAddress == nearestAddress.address
                if (timeOrDistanceIntervalElapsed || closePointAlert) {
                    // Inform-on-changes mode: the first address is only stored, and later ones are
                    // announced only when they differ from lastAddress.
                    if (getBoolean("DOC_INFORM_ON_CHANGES_ONLY") && getBoolean("notifications_enabled", false)) {
                        val newAddress = lastAddress.isNotEmpty()
                        if (newAddress && !sameAddress) {
                            val description = CrossingDescription(finder, closePointAlert, currentPosition, closePoint, distanceInt).build()
                            lastAddress = nearestAddress.address
                            doInformAboutCrossing(latitude, longitude, description.description, description.mainText ?: "")
                            onFinished()
                            return@fetchCrossings
                        }
                        if (!newAddress) {
                            lastAddress = nearestAddress.address
                        }
                    } else {
                        // Otherwise an elapsed interval announces unless informEnabled is set; a
                        // close crossing announces only with notifications on and a new address;
                        // anything else finishes silently.
                        val description = CrossingDescription(finder, closePointAlert, currentPosition, closePoint, distanceInt).build()
                        if (!informEnabled && timeOrDistanceIntervalElapsed) {
                            lastAddress = nearestAddress.address
                            doInformAboutCrossing(latitude, longitude, description.description, description.mainText ?: "")
                        } else if (closePointAlert && getBoolean("notifications_enabled", false)) {
                            if (!sameAddress) {
                                lastAddress = nearestAddress.address
                                doInformAboutCrossing(latitude, longitude, description.description, description.mainText ?: "")
                            }
                        } else {
                            onFinished()
                            return@fetchCrossings
                        }
                    }
                }
                onFinished()
            }
        }
        // A dropped request signals here; a started one signals from its callback.
        if (!started) onFinished()
    }

    /**
     * Builds the spoken text for one crossing. simpleMode receives checkCrossing's
     * closePointAlert, so a crossing inside the close radius only loses its first dot, while a
     * farther one gets direction and distance inserted.
     */
    private class CrossingDescription(private val mOsmPointParams: NearestAddressFinder,
                              private val simpleMode: Boolean,
                              private val mCurrentPosition: Point,
                              private val mClosePoint: Point,
                              private val distance: Double) {
        var description: String? = null
            private set
        var mainText: String? = null
            private set

        // removes the first dot, if any
        private fun stripToDot(input: String): String {
            // For "a.b.c" the result is "ab.c".
            val indexOf = input.indexOf(".")
            val dotFound = indexOf >= 0
            if (dotFound) {
                return input.removeRange(indexOf, indexOf + 1)
            }
            return input
        }

        fun build(): CrossingDescription {
            // Writes the enclosing object's closePoint as a side effect of building.
            closePoint = mClosePoint
            val nearestAddress = mOsmPointParams.getNearestAddress()
            if (nearestAddress != null) {
                description = StreetDescriber.describeIntersection(nearestAddress.streetNames
                        , Point(nearestAddress.lat, nearestAddress.lon), PrefsUtils.getBoolean("DOC_SIMPLE_DIRECIONS"))
                val directionsEnabled = !lastDirection.isBlank()

                if (informed && directionsEnabled) {
                    description += (SAMove.getString2(R.string.you_are_on) + " " + lastDirection + " ")
                }
            }
            description?.let { descValue ->
                // the last comma is left out of the main text
                val parenLoc = descValue.lastIndexOf(',')
                // -1 when there is no comma. For "A, B, C" the main text is "A, B C".
                val commaLocation = if (parenLoc != -1) {
                    descValue.substring(0, parenLoc)
                } else {
                    descValue
                }
                mainText = if (parenLoc != -1) {
                    commaLocation + description!!.substring(parenLoc + 1)
                } else {
                    descValue
                }
                // Non-simple mode splits mainText at the length of the intersection string, and
                // mainText must be at least that long or substring throws. For prefix P and
                // remainder R the result is P + direction + " " + doc_in word + " " + distance
                // text + " " + R.
                mainText?.let { mutText ->
                    mainText = if (!simpleMode) {
                        val startIndex = SAMove.getString2(R.string.intersection).length
                        val prefix = mutText.substring(0, startIndex)
                        val direction = LocationUtils.getDirectionBetween(mCurrentPosition, mClosePoint)
                        val inKeyword = SAMove.getString2(R.string.doc_in)
                        val distanceText = LocationUtils.getDistanceText(distance)
                        val savedText = mutText.substring(startIndex)
                        prefix + direction + " " + inKeyword + " " + distanceText + " " + savedText
                    } else {
                        stripToDot(mutText)
                    }
                }
            }
            return this
        }
    }
}
