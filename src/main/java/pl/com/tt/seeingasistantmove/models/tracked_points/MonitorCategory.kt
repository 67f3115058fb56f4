/*
 * Maps monitored point categories between three forms: numeric constants 1 to 19, Android string
 * resource ids and text keys. It also gives each category the map of OSM tags it matches. Most tag
 * maps are read from XML resources through AppUtils; crossings, addresses, all points and areas
 * instead get a one-entry marker map keyed by the constant. getAllIds and getAllPoints turn the
 * constant range into (string resource, tag map) pairs, and filterPairs narrows those pairs to the
 * tags stored in a user's category. Active categories are kept as JSON values in a preferences map
 * and parsed back with Gson.
 */
package pl.com.tt.seeingasistantmove.models.tracked_points

import android.content.res.Resources

import androidx.annotation.StringRes
import androidx.annotation.XmlRes

import com.google.gson.Gson

import app.storage.UserOsmCategoriesHelper

import app.util3.AppUtils

import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

/**
 * An instance as kept in preferences; Gson fills id, name and key when getActiveCategories parses
 * it.
 */
class MonitorCategory {
    /*
    Id zdefiniowane statycznie
     */
    var id: Int = 0
    var name: String? = null
    var key: String? = null

    /**
     * Equality and hashCode use only id, so instances with the same id but different name or key
     * count as one in sets and map keys.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && (other === this || id == (other as MonitorCategory).id)
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        /**
         * The constants form the contiguous range 1 to 19, which getAllIds walks as
         * OFFICES..PEOPLE_CROSSINGS. A new constant must extend that range and get branches in
         * getStaticCategoriesNameById and getOSMMap. Without them, enumeration throws or yields an
         * empty tag map.
         */
        const val OFFICES = 1
        const val PEDESTRIAN = 2
        const val FOOD = 3
        const val ENTERTAINMENT = 4
        const val SHOPS = 5
        const val CROSSINGS = 6
        const val SPORT_AND_RECREATION = 7
        const val PEOPLE_TRANSPORT = 8
        const val SERVICES = 9
        const val HEALTH = 10
        const val EDUCATION = 11
        const val EMERGENCY = 12
        const val TOURISM = 13
        const val FINANCE = 14
        const val PLACE_OF_WORSHIP = 15
        const val ADDRESSES = 16
        const val ALL_POINTS = 17
        const val AREAS = 18
        const val PEOPLE_CROSSINGS = 19

        /**
         * Turns a string resource id into its text key, e.g. R.string.shop gives "shops". Unlike
         * getStaticCategoryId, it also accepts R.string.all_categories. Any other id throws
         * Resources.NotFoundException, whose message includes SAMove.getString2 of the id.
         */
        fun getKey(staticCategoriesId: Int): String {
            return with(staticCategoriesId) {
                when {
                    this == R.string.offices -> "offices"
                    this == R.string.pedestrians -> "pedestrian"
                    this == R.string.food -> "food"
                    this == R.string.entertainment -> "entertainment"
                    this == R.string.shop -> "shops"
                    this == R.string.crossing -> "crossings"
                    this == R.string.sport_and_recreation -> "sport_and_recreation"
                    this == R.string.people_transport -> "people_transport"
                    this == R.string.services -> "services"
                    this == R.string.health -> "health"
                    this == R.string.education -> "education"
                    this == R.string.emergency -> "emergency"
                    this == R.string.tourism -> "tourism"
                    this == R.string.finance -> "finance"
                    this == R.string.places_of_worship -> "place_of_worship"
                    this == R.string.addresses -> "addresses"
                    this == R.string.all_categories -> "all_categories"
                    this == R.string.all_points -> "all_points"
                    this == R.string.areas -> "areas"
                    this == R.string.people_crossings -> "people_crossings"
                    else -> throw Resources.NotFoundException("Not found res with id: $this : ${SAMove.getString2(this)}")
                }
            }
        }

        /**
         * Turns a string resource id into its numeric constant, e.g. R.string.crossing gives 6.
         * getStaticCategoriesNameById reverses this for all 19 constants. R.string.all_categories
         * has no constant here and throws like any unknown id.
         */
        @JvmStatic
        fun getStaticCategoryId(staticCategoriesId: Int): Int {
            return with(staticCategoriesId) {
                when {
                    this == R.string.offices -> OFFICES
                    this == R.string.pedestrians -> PEDESTRIAN
                    this == R.string.food -> FOOD
                    this == R.string.entertainment -> ENTERTAINMENT
                    this == R.string.shop -> SHOPS
                    this == R.string.crossing -> CROSSINGS
                    this == R.string.sport_and_recreation -> SPORT_AND_RECREATION
                    this == R.string.people_transport -> PEOPLE_TRANSPORT
                    this == R.string.services -> SERVICES
                    this == R.string.health -> HEALTH
                    this == R.string.education -> EDUCATION
                    this == R.string.emergency -> EMERGENCY
                    this == R.string.tourism -> TOURISM
                    this == R.string.finance -> FINANCE
                    this == R.string.places_of_worship -> PLACE_OF_WORSHIP
                    this == R.string.addresses -> ADDRESSES
                    this == R.string.all_points -> ALL_POINTS
                    this == R.string.areas -> AREAS
                    this == R.string.people_crossings -> PEOPLE_CROSSINGS
                    else -> throw Resources.NotFoundException("Not found res with id: $this : ${SAMove.getString2(this)}")
                }
            }
        }

        /**
         * Turns a numeric constant into its string resource. Ids outside 1..19 throw
         * IllegalArgumentException, so getOSMMapWithRes fails here before it reaches the tag
         * lookup.
         */
        fun getStaticCategoriesNameById(id: Int): Int {
            return when (id) {
                OFFICES -> R.string.offices
                PEDESTRIAN -> R.string.pedestrians
                FOOD -> R.string.food
                ENTERTAINMENT -> R.string.entertainment
                SHOPS -> R.string.shop
                CROSSINGS -> R.string.crossing
                SPORT_AND_RECREATION -> R.string.sport_and_recreation
                PEOPLE_TRANSPORT -> R.string.people_transport
                SERVICES -> R.string.services
                HEALTH -> R.string.health
                EDUCATION -> R.string.education
                EMERGENCY -> R.string.emergency
                TOURISM -> R.string.tourism
                FINANCE -> R.string.finance
                PLACE_OF_WORSHIP -> R.string.places_of_worship
                ADDRESSES -> R.string.addresses
                ALL_POINTS -> R.string.all_points
                AREAS -> R.string.areas
                PEOPLE_CROSSINGS -> R.string.people_crossings
                else -> throw IllegalArgumentException("Nieznane id: $id")
            }
        }

        /**
         * Pairs for every constant except ALL_POINTS, 18 in all.
         */
        @JvmStatic
        fun getAllIds() = getAllIds(ALL_POINTS)
        /**
         * Pairs for every constant except ADDRESSES and CROSSINGS, 17 in all.
         */
        @JvmStatic
        fun getAllPoints() = getAllIds(ADDRESSES, CROSSINGS)
        /**
         * Parses each value of the preferences map saved under "monitor_categories_map" as a JSON
         * MonitorCategory. The map keys are ignored, and the order follows the entries' iteration
         * order.
         */
        fun getActiveCategories(): List<MonitorCategory> {
            val gson = Gson()
            val entries = PrefsUtils.loadHashMap("monitor_categories_map").entries
            return entries.map { gson.fromJson(it.value, MonitorCategory::class.java) }
        }

        /**
         * Walks constants 1..19 in order and drops those listed in allExept. Each remaining
         * constant is paired with its string resource and its tag map, with null replaced by an
         * empty map. For example, getAllIds(ALL_POINTS) starts with R.string.offices and the
         * office overpass keys map.
         */
        private fun getAllIds(vararg allExept: Int) = (OFFICES..PEOPLE_CROSSINGS)
                .filter { it !in allExept }
                .map {
                    val res = getStaticCategoriesNameById(it)
                    val osmMap = getOSMMap(it)
                    res to (osmMap ?: emptyMap())
                }

        /**
         * Returns the string resource and tag map for one constant, or null when getOSMMap gives
         * null. The resource lookup runs first, so an unknown id throws instead.
         */
        fun getOSMMapWithRes(staticCategoryId: Int, crossingDirection: DocDirections = DocDirections.NORMAL): Pair<Int, Map<String, String?>>? {
            val res = getStaticCategoriesNameById(staticCategoryId)
            val osmMap = getOSMMap(staticCategoryId, crossingDirection)
            return if (osmMap != null) res to osmMap else null
        }

        /**
         * CROSSINGS gives one entry keyed "6" with the direction name as its value, e.g. "6" to
         * "LAST". ALL_POINTS, AREAS and ADDRESSES give one marker entry keyed "17", "18" and "16".
         * The rest read their overpass keys XML, and other ids give null. crossingDirection
         * matters only for CROSSINGS.
         */
        fun getOSMMap(staticCategoryId: Int, crossingDirection: DocDirections = DocDirections.NORMAL): Map<String, String?>? =
                when (staticCategoryId) {
                    CROSSINGS -> mapOf(CROSSINGS.toString() to crossingDirection.toString())
                    PEOPLE_CROSSINGS -> getMapFromXml(R.xml.xml_osm_people_crossing_overpass_key)
                    SERVICES -> getMapFromXml(R.xml.xml_osm_services_overpass_keys)
                    HEALTH -> getMapFromXml(R.xml.xml_osm_health_overpass_keys)
                    EDUCATION -> getMapFromXml(R.xml.xml_osm_education_overpass_keys)
                    TOURISM -> getMapFromXml(R.xml.xml_osm_tourism_overpass_keys)
                    FINANCE -> getMapFromXml(R.xml.xml_osm_finance_overpass_keys)
                    PLACE_OF_WORSHIP -> getMapFromXml(R.xml.xml_osm_places_of_worship_overpass_keys)
                    FOOD -> getMapFromXml(R.xml.xml_osm_food_overpass_keys)
                    SHOPS -> getMapFromXml(R.xml.xml_osm_shops_overpass_keys)
                    PEDESTRIAN -> getMapFromXml(R.xml.xml_osm_for_pedestians_overpass_keys)
                    OFFICES -> getMapFromXml(R.xml.xml_osm_office_overpass_keys)
                    SPORT_AND_RECREATION -> getMapFromXml(R.xml.xml_osm_sport_and_recreation_overpass_keys)
                    EMERGENCY -> getMapFromXml(R.xml.xml_osm_emergency_overpass_keys)
                    ENTERTAINMENT -> getMapFromXml(R.xml.xml_osm_entertainment_overpass_keys)
                    PEOPLE_TRANSPORT -> getMapFromXml(R.xml.xml_osm_transport_overpass_keys)
                    ALL_POINTS -> mapOf(ALL_POINTS.toString() to "")
                    AREAS -> mapOf(AREAS.toString() to "")
                    ADDRESSES -> mapOf(ADDRESSES.toString() to "")
                    else -> null
                }

        /**
         * Looks up by string resource rather than by constant, and reads the subclass XML instead
         * of the overpass keys XML. Crossing, addresses, all points, areas and unknown ids give an
         * empty map.
         */
        fun getSubclassByKey(@StringRes key: Int): Map<String, String?> =
                when {
                    key == R.string.offices -> getMapFromXml(R.xml.xml_osm_office)
                    key == R.string.pedestrians -> getMapFromXml(R.xml.xml_osm_for_pedestians)
                    key == R.string.food -> getMapFromXml(R.xml.xml_osm_food)
                    key == R.string.entertainment -> getMapFromXml(R.xml.xml_osm_entertainment)
                    key == R.string.people_crossings -> getMapFromXml(R.xml.xml_osm_people_crossing)
                    key == R.string.shop -> getMapFromXml(R.xml.xml_osm_shops)
                    key == R.string.sport_and_recreation -> getMapFromXml(R.xml.xml_osm_sport_and_recreation)
                    key == R.string.people_transport -> getMapFromXml(R.xml.xml_osm_transport)
                    key == R.string.services -> getMapFromXml(R.xml.xml_osm_services)
                    key == R.string.health -> getMapFromXml(R.xml.xml_osm_health)
                    key == R.string.education -> getMapFromXml(R.xml.xml_osm_education)
                    key == R.string.emergency -> getMapFromXml(R.xml.xml_osm_emergency)
                    key == R.string.tourism -> getMapFromXml(R.xml.xml_osm_tourism)
                    key == R.string.finance -> getMapFromXml(R.xml.xml_osm_finance)
                    key == R.string.places_of_worship -> getMapFromXml(R.xml.xml_osm_places_of_worship)
                    else -> emptyMap()
                }

        /**
         * Reads a key-value map from an XML resource with the application context. A null result
         * becomes an empty mutable map, so XML-backed categories never yield null.
         */
        private fun getMapFromXml(@XmlRes res: Int): MutableMap<String, String?> {
            return AppUtils.readXmlMap(SAMove.getAppContext(), res) ?: mutableMapOf()
        }

        /**
         * Keys the result by each entry's value and stores the entry's key as its value, so the
         * entry is inverted. If two entries share a value, associateByTo keeps the later one.
         */
        @JvmStatic
        fun getUserCategories(userCategoryId: Long): Map<String, String> {
            val rList = UserOsmCategoriesHelper.getEntriesFromCategory(userCategoryId)
            return rList.associateByTo(HashMap<String, String>(), { it.value }, { it.key })
        }

        /**
         * For each pair with a non-empty tag map, keeps only the user's entries whose key is one
         * of the pair's tag keys, under the same resource. The values come from userList, not from
         * the pair. A crossing pair is also added unchanged when the user category has a crossing
         * entry.
         */
        @JvmStatic
        fun filterPairs(pairsList: List<Pair<Int, Map<String, String?>>>, userList: Map<String, String>, userCategoryId: Long): List<Pair<Int, Map<String, String?>>> {
            return mutableListOf<Pair<Int, Map<String, String?>>>().apply {
                pairsList
                        .filter { it.second.isNotEmpty() }
                        .forEach {
                            // Pairs carry string resources, so the check compares against the
                            // resource of CROSSINGS rather than against the constant 6.
                            if (it.first == getStaticCategoriesNameById(CROSSINGS) && UserOsmCategoriesHelper.hasCrossingEntry(userCategoryId)) {
                                add(it.first to it.second)
                            }
                            val filtered = mutableMapOf<String, String>().apply {
                                userList.filter { u ->
                                    it.second.containsKey(u.key)
                                }.forEach { ac ->
                                    put(ac.key, ac.value)
                                }
                            }.toMap()
                            // Pairs with no matching user keys are dropped, so this step adds no
                            // empty map.
                            if (filtered.isNotEmpty()) add(it.first to filtered)
                        }
            }
        }
    }

    /**
     * Its name becomes the value of the CROSSINGS tag map through toString, e.g. "NORMAL".
     */
    enum class DocDirections {
        NORMAL, LAST
    }

}
