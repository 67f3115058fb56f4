/*
 * Defines fixed arrays of DialogOptions, three per screen group under the suffixes ZERO, SINGLE
 * and MULTI, plus helpers that store a custom order of options and apply it again. To save an
 * order, toIds turns an array into its option ids and idsToString turns those ids into a JSON
 * array string; arrayToString does both steps in one call. To restore it, jsonToIds reads the
 * string back into ids, and filterByIds sorts a default array by those ids without adding or
 * removing any option. Each array is a mutable Array held once by this object and handed to every
 * caller, so writing into one changes it for every later reader.
 */
package pl.com.tt.seeingasistantmove.enums

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object OptionsGroups {

    /**
     * CANCEL is the last entry here and in every other array of this object. filterByIds sorts
     * stably and puts options missing from a saved order after the saved ones, so this listing
     * order is what a caller gets when nothing has been saved and is also where newly added
     * options end up. SELECT_ALL appears here but DESELECT_ALL does not; no ZERO array in this
     * object contains DESELECT_ALL.
     */
    @JvmStatic
    val TBT_ZERO_DEFAULT = arrayOf(
        DialogOptions.UNBLOCK_POINTS,
        DialogOptions.NAVIGATE_TO_PREVIOUS,
        DialogOptions.NAVIGATE_TO_NEXT,
        DialogOptions.REFRESH_TRACKING,
        DialogOptions.SELECT_ALL,
        DialogOptions.SELECT_CLOSEST,
        DialogOptions.REMAINING_DISTANCE,
        DialogOptions.FINISH_TRACKING,
        DialogOptions.SAVE_ROUTE,
        DialogOptions.ADD_ALL_POINTS_TO_DB,
        DialogOptions.ADD_ALL_POINTS_TO_TRACK,
        DialogOptions.REVERSE_ORDER,
        DialogOptions.SHOW_ON_MAP,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * With 27 entries this is the longest TBT list and the only one holding both SELECT_ALL and
     * DESELECT_ALL. SET_AS_BLOCK_POINT, SET_AS_ACTIVE_POINT and DESIGNATE_ROUTE_TRACKED appear in
     * no other array here, and MOVE_UP and MOVE_DOWN appear elsewhere only in
     * ROUTE_POINTS_SINGLE_DEFAULT.
     */
    @JvmStatic
    val TBT_SINGLE_DEFAULT = arrayOf(
        DialogOptions.SET_AS_BLOCK_POINT,
        DialogOptions.UNBLOCK_POINTS,
        DialogOptions.DESIGNATE_ROUTE_TRACKED,
        DialogOptions.NAVIGATE_TO_PREVIOUS,
        DialogOptions.NAVIGATE_TO_NEXT,
        DialogOptions.ADD_TO_AVOID_RECALCULATE_ROUTE,
        DialogOptions.SET_AS_ACTIVE_POINT,
        DialogOptions.REFRESH_TRACKING,
        DialogOptions.SELECT_ALL,
        DialogOptions.DESELECT_ALL,
        DialogOptions.REMAINING_DISTANCE,
        DialogOptions.DELETE_FROM_TRACKING,
        DialogOptions.FINISH_TRACKING,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.MOVE_DOWN,
        DialogOptions.MOVE_UP,
        DialogOptions.REVERSE_ORDER,
        DialogOptions.SHOW_POINT_ON_MAP,
        DialogOptions.DESIGNATE_THE_ROUTE_WITH_GOOGLE,
        DialogOptions.NAVIGATE_WITH,
        DialogOptions.SIMULATE_MODE_ON,
        DialogOptions.SHOW_ON_MAP,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * Keeps DESELECT_ALL and drops SELECT_ALL. No MULTI array in this object contains SELECT_ALL,
     * and none contains SEND_LINK or SHOW_POINT_ON_MAP either; those two occur only in SINGLE
     * arrays.
     */
    @JvmStatic
    val TBT_MULTI_DEFAULT = arrayOf(
        DialogOptions.UNBLOCK_POINTS,
        DialogOptions.NAVIGATE_TO_PREVIOUS,
        DialogOptions.NAVIGATE_TO_NEXT,
        DialogOptions.ADD_TO_AVOID_RECALCULATE_ROUTE,
        DialogOptions.REFRESH_TRACKING,
        DialogOptions.DESELECT_ALL,
        DialogOptions.REMAINING_DISTANCE,
        DialogOptions.DELETE_FROM_TRACKING,
        DialogOptions.FINISH_TRACKING,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.REVERSE_ORDER,
        DialogOptions.SHOW_ON_MAP,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * This is the only array here with one entry. With CANCEL alone, any saved order leaves it
     * unchanged.
     */
    @JvmStatic
    val PROFILE_ZERO_DEFAULT = arrayOf(
        DialogOptions.CANCEL
    )

    /**
     * RENAME appears in this array but not in PROFILE_MULTI_DEFAULT, which otherwise has the same
     * options minus that one.
     */
    @JvmStatic
    val PROFILE_SINGLE_DEFAULT = arrayOf(
        DialogOptions.RENAME,
        DialogOptions.DELETE,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val PROFILE_MULTI_DEFAULT = arrayOf(
        DialogOptions.DELETE,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * ADD_ALL_POINTS_TO_DB appears only in ZERO arrays, and ADD_SELECTED_POINTS_TO_DB appears in
     * none of them. That split between ALL and SELECTED actions runs through every group that has
     * either option.
     */
    @JvmStatic
    val SEARCH_RESULT_ZERO_DEFAULT = arrayOf(
        DialogOptions.SELECT_ALL,
        DialogOptions.ADD_ALL_POINTS_TO_DB,
        DialogOptions.ADD_ALL_POINTS_TO_TRACK,
        DialogOptions.EXPLORATION,
        DialogOptions.SORT_BY_NAME,
        DialogOptions.SORT_BY_DISTANCE,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * Has 23 entries with SHOW_POINT_DETAILS first. Only the default position is fixed here,
     * because a saved order passed through filterByIds can move any entry.
     */
    @JvmStatic
    val SEARCH_RESULT_SINGLE_DEFAULT = arrayOf(
        DialogOptions.SHOW_POINT_DETAILS,
        DialogOptions.SELECT_ALL,
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_LINK,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_POINT_ON_MAP,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.DESIGNATE_ROUTE,
        DialogOptions.DESIGNATE_THE_ROUTE_WITH_GOOGLE,
        DialogOptions.SIMULATE_MODE_ON,
        DialogOptions.EXPLORATION,
        DialogOptions.SORT_BY_NAME,
        DialogOptions.SORT_BY_DISTANCE,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * Holds the same add, send and sort actions as the SINGLE array, but without
     * SHOW_POINT_DETAILS, SELECT_ALL, SEND_LINK, the two DESIGNATE actions, SHOW_POINT_ON_MAP and
     * SIMULATE_MODE_ON.
     */
    @JvmStatic
    val SEARCH_RESULT_MULTI_DEFAULT = arrayOf(
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.EXPLORATION,
        DialogOptions.SORT_BY_NAME,
        DialogOptions.SORT_BY_DISTANCE,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * Has the same four options in the same order as LAST_MONITORED_ZERO_DEFAULT, yet it is a
     * separate array instance, so writing into one does not affect the other.
     */
    @JvmStatic
    val NOMINATIM_ZERO_DEFAULT = arrayOf(
        DialogOptions.SELECT_ALL,
        DialogOptions.ADD_ALL_POINTS_TO_DB,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * Lists the add actions first and puts SELECT_ALL and DESELECT_ALL in the middle, unlike most
     * SINGLE arrays, which start with the selection options.
     */
    @JvmStatic
    val NOMINATIM_SINGLE_DEFAULT = arrayOf(
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.DESIGNATE_THE_ROUTE_WITH_GOOGLE,
        DialogOptions.DESIGNATE_ROUTE,
        DialogOptions.SELECT_ALL,
        DialogOptions.DESELECT_ALL,
        DialogOptions.SEND_LINK,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_POINT_ON_MAP,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.SIMULATE_MODE_ON,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val NOMINATIM_MULTI_DEFAULT = arrayOf(
        DialogOptions.DESELECT_ALL,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * LOAD_DB sits between EDIT_ORDER and CANCEL. It appears only here and in
     * ROUTE_LIST_ZERO_DEFAULT.
     */
    @JvmStatic
    val DB_LIST_ZERO_DEFAULT = arrayOf(
        DialogOptions.SELECT_ALL,
        DialogOptions.NEW_DB,
        DialogOptions.DOWNLOAD_DB,
        DialogOptions.DEACTIVATE_ALL,
        DialogOptions.EDIT_ORDER,
        DialogOptions.LOAD_DB,
        DialogOptions.CANCEL
    )

    /**
     * DEACTIVATE_ALL comes first and SAVE_DB comes just before CANCEL. SAVE_DB is shared only with
     * the DB_LIST and ROUTE_LIST arrays that have a selection, meaning the SINGLE and MULTI ones.
     */
    @JvmStatic
    val DB_LIST_SINGLE_DEFAULT = arrayOf(
        DialogOptions.DEACTIVATE_ALL,
        DialogOptions.SELECT_ALL,
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.RENAME,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.NEW_DB,
        DialogOptions.EDIT_ORDER,
        DialogOptions.SAVE_DB,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val DB_LIST_MULTI_DEFAULT = arrayOf(
        DialogOptions.DEACTIVATE_ALL,
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.NEW_DB,
        DialogOptions.EDIT_ORDER,
        DialogOptions.SAVE_DB,
        DialogOptions.CANCEL
    )

    /**
     * NEW_OSM_CATEGORY is in all three USER_OSM arrays. This ZERO array has no SELECT_ALL, so the
     * selection pattern followed by most other groups does not hold here.
     */
    @JvmStatic
    val USER_OSM_ZERO_DEFAULT = arrayOf(
        DialogOptions.NEW_OSM_CATEGORY,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val USER_OSM_SINGLE_DEFAULT = arrayOf(
        DialogOptions.NEW_OSM_CATEGORY,
        DialogOptions.EDIT_USER_OSM_CATEGORY,
        DialogOptions.RENAME_OSM_CATEGORY,
        DialogOptions.DELETE_OSM_CATEGORY,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val USER_OSM_MULTI_DEFAULT = arrayOf(
        DialogOptions.NEW_OSM_CATEGORY,
        DialogOptions.DELETE_OSM_CATEGORY,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * Same shape as DB_LIST_ZERO_DEFAULT, with NEW_ROUTE in place of NEW_DB and DOWNLOAD_DB and
     * with no DEACTIVATE_ALL.
     */
    @JvmStatic
    val ROUTE_LIST_ZERO_DEFAULT = arrayOf(
        DialogOptions.SELECT_ALL,
        DialogOptions.NEW_ROUTE,
        DialogOptions.EDIT_ORDER,
        DialogOptions.LOAD_DB,
        DialogOptions.CANCEL
    )

    /**
     * Has 18 entries with NAVIGATE_ALONG_THE_ROUTE first. SHOW_GPS_TRACK, TURNS_DETECTION,
     * ASSIGN_OSM_POINTS, ASSIGN_BASES_POINTS and EDIT_ROUTE appear in no other array here.
     */
    @JvmStatic
    val ROUTE_LIST_SINGLE_DEFAULT = arrayOf(
        DialogOptions.NAVIGATE_ALONG_THE_ROUTE,
        DialogOptions.SELECT_ALL,
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.RENAME,
        DialogOptions.EDIT_ROUTE,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_POINT_ON_MAP,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.SHOW_GPS_TRACK,
        DialogOptions.TURNS_DETECTION,
        DialogOptions.NEW_ROUTE,
        DialogOptions.ASSIGN_OSM_POINTS,
        DialogOptions.ASSIGN_BASES_POINTS,
        DialogOptions.EDIT_ORDER,
        DialogOptions.SAVE_DB,
        DialogOptions.CANCEL
    )

    /**
     * Of the send actions only SEND_GPX is kept here, and of the SINGLE array's editing actions
     * only DELETE is kept.
     */
    @JvmStatic
    val ROUTE_LIST_MULTI_DEFAULT = arrayOf(
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.SEND_GPX,
        DialogOptions.NEW_ROUTE,
        DialogOptions.EDIT_ORDER,
        DialogOptions.SAVE_DB,
        DialogOptions.CANCEL
    )

    /**
     * REFRESH is the first entry in all three NEAREST_OSM arrays and in all three
     * NEIGHBORHOOD_POINTS arrays, and it appears in no other group.
     */
    @JvmStatic
    val NEAREST_OSM_ZERO_DEFAULT = arrayOf(
        DialogOptions.REFRESH,
        DialogOptions.SELECT_ALL,
        DialogOptions.ADD_ALL_POINTS_TO_DB,
        DialogOptions.EXPLORATION,
        DialogOptions.SORT_BY_NAME,
        DialogOptions.SORT_BY_DISTANCE,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val NEAREST_OSM_SINGLE_DEFAULT = arrayOf(
        DialogOptions.REFRESH,
        DialogOptions.SELECT_ALL,
        DialogOptions.DESELECT_ALL,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_LINK,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_POINT_ON_MAP,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.DESIGNATE_ROUTE,
        DialogOptions.DESIGNATE_THE_ROUTE_WITH_GOOGLE,
        DialogOptions.SIMULATE_MODE_ON,
        DialogOptions.EXPLORATION,
        DialogOptions.SORT_BY_NAME,
        DialogOptions.SORT_BY_DISTANCE,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val NEAREST_OSM_MULTI_DEFAULT = arrayOf(
        DialogOptions.REFRESH,
        DialogOptions.DESELECT_ALL,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.EXPLORATION,
        DialogOptions.SORT_BY_NAME,
        DialogOptions.SORT_BY_DISTANCE,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * No DATABASE_SEARCH array has any of the SORT_BY options, unlike the SEARCH_RESULT and
     * NEAREST_OSM groups. It is the only ZERO array other than TBT and SEARCH_RESULT that has
     * ADD_ALL_POINTS_TO_TRACK.
     */
    @JvmStatic
    val DATABASE_SEARCH_ZERO_DEFAULT = arrayOf(
        DialogOptions.SELECT_ALL,
        DialogOptions.ADD_ALL_POINTS_TO_DB,
        DialogOptions.ADD_ALL_POINTS_TO_TRACK,
        DialogOptions.EXPLORATION,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * EDIT appears here, as it does in the SAVED_POINTS, FAVOURITE and NEIGHBORHOOD_POINTS SINGLE
     * arrays, but it is not in the matching MULTI array of any group.
     */
    @JvmStatic
    val DATABASE_SEARCH_SINGLE_DEFAULT = arrayOf(
        DialogOptions.SELECT_ALL,
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.EDIT,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_LINK,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_POINT_ON_MAP,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.DESIGNATE_ROUTE,
        DialogOptions.DESIGNATE_THE_ROUTE_WITH_GOOGLE,
        DialogOptions.SIMULATE_MODE_ON,
        DialogOptions.EXPLORATION,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val DATABASE_SEARCH_MULTI_DEFAULT = arrayOf(
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.EXPLORATION,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * SORT_BY_ID appears only in the SAVED_POINTS and FAVOURITE arrays, in all six of them. This
     * ZERO list has the same entries in the same order as FAVOURITE_ZERO_DEFAULT.
     */
    @JvmStatic
    val SAVED_POINTS_ZERO_DEFAULT = arrayOf(
        DialogOptions.SELECT_ALL,
        DialogOptions.ADD_ALL_POINTS_TO_DB,
        DialogOptions.EXPLORATION,
        DialogOptions.SORT_BY_NAME,
        DialogOptions.SORT_BY_DISTANCE,
        DialogOptions.SORT_BY_ID,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * SHOW_MAPQUERT_ROUTE appears only in this array. ADD_TO_SAVED_POINTS is missing from both
     * this array and SAVED_POINTS_MULTI_DEFAULT.
     */
    @JvmStatic
    val SAVED_POINTS_SINGLE_DEFAULT = arrayOf(
        DialogOptions.SELECT_ALL,
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.EDIT,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.SEND_LINK,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_POINT_ON_MAP,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.DESIGNATE_ROUTE,
        DialogOptions.DESIGNATE_THE_ROUTE_WITH_GOOGLE,
        DialogOptions.SHOW_MAPQUERT_ROUTE,
        DialogOptions.SIMULATE_MODE_ON,
        DialogOptions.EXPLORATION,
        DialogOptions.SORT_BY_NAME,
        DialogOptions.SORT_BY_DISTANCE,
        DialogOptions.SORT_BY_ID,
        DialogOptions.SHOW_POINT_DETAILS,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val SAVED_POINTS_MULTI_DEFAULT = arrayOf(
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.EXPLORATION,
        DialogOptions.SORT_BY_NAME,
        DialogOptions.SORT_BY_DISTANCE,
        DialogOptions.SORT_BY_ID,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val LAST_MONITORED_ZERO_DEFAULT = arrayOf(
        DialogOptions.SELECT_ALL,
        DialogOptions.ADD_ALL_POINTS_TO_DB,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val LAST_MONITORED_SINGLE_DEFAULT = arrayOf(
        DialogOptions.SELECT_ALL,
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_LINK,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_POINT_ON_MAP,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.DESIGNATE_ROUTE,
        DialogOptions.DESIGNATE_THE_ROUTE_WITH_GOOGLE,
        DialogOptions.SIMULATE_MODE_ON,
        DialogOptions.SHOW_POINT_DETAILS,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val LAST_MONITORED_MULTI_DEFAULT = arrayOf(
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * Same options and order as SAVED_POINTS_ZERO_DEFAULT, held in a separate array.
     */
    @JvmStatic
    val FAVOURITE_ZERO_DEFAULT = arrayOf(
        DialogOptions.SELECT_ALL,
        DialogOptions.ADD_ALL_POINTS_TO_DB,
        DialogOptions.EXPLORATION,
        DialogOptions.SORT_BY_NAME,
        DialogOptions.SORT_BY_DISTANCE,
        DialogOptions.SORT_BY_ID,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * Neither FAVOURITE array with a selection contains ADD_TO_FAVORITE_POINTS, which mirrors the
     * SAVED_POINTS arrays leaving out ADD_TO_SAVED_POINTS.
     */
    @JvmStatic
    val FAVOURITE_SINGLE_DEFAULT = arrayOf(
        DialogOptions.SELECT_ALL,
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.EDIT,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.SEND_LINK,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_POINT_ON_MAP,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.DESIGNATE_ROUTE,
        DialogOptions.DESIGNATE_THE_ROUTE_WITH_GOOGLE,
        DialogOptions.SIMULATE_MODE_ON,
        DialogOptions.EXPLORATION,
        DialogOptions.SORT_BY_NAME,
        DialogOptions.SORT_BY_DISTANCE,
        DialogOptions.SORT_BY_ID,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val FAVOURITE_MULTI_DEFAULT = arrayOf(
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.EXPLORATION,
        DialogOptions.SORT_BY_NAME,
        DialogOptions.SORT_BY_DISTANCE,
        DialogOptions.SORT_BY_ID,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * Has two entries and no EDIT_ORDER, so the menu built from this default has no entry for
     * changing its order.
     */
    @JvmStatic
    val FOURSQUARE_ZERO_DEFAULT = arrayOf(
        DialogOptions.SELECT_ALL,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val FOURSQUARE_SINGLE_DEFAULT = arrayOf(
        DialogOptions.SHOW_POINT_DETAILS,
        DialogOptions.SELECT_ALL,
        DialogOptions.DESELECT_ALL,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_LINK,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_POINT_ON_MAP,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.DESIGNATE_ROUTE,
        DialogOptions.DESIGNATE_THE_ROUTE_WITH_GOOGLE,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val FOURSQUARE_MULTI_DEFAULT = arrayOf(
        DialogOptions.DESELECT_ALL,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * Mixes REFRESH with DB and exploration actions. It has no SORT_BY options, unlike the
     * NEAREST_OSM arrays that also start with REFRESH.
     */
    @JvmStatic
    val NEIGHBORHOOD_POINTS_ZERO_DEFAULT = arrayOf(
        DialogOptions.REFRESH,
        DialogOptions.SELECT_ALL,
        DialogOptions.ADD_ALL_POINTS_TO_DB,
        DialogOptions.EXPLORATION,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val NEIGHBORHOOD_POINTS_SINGLE_DEFAULT = arrayOf(
        DialogOptions.REFRESH,
        DialogOptions.SELECT_ALL,
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.EDIT,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_LINK,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_POINT_ON_MAP,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.DESIGNATE_ROUTE,
        DialogOptions.DESIGNATE_THE_ROUTE_WITH_GOOGLE,
        DialogOptions.SIMULATE_MODE_ON,
        DialogOptions.EXPLORATION,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val NEIGHBORHOOD_POINTS_MULTI_DEFAULT = arrayOf(
        DialogOptions.REFRESH,
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_TO_TRACKED,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.EXPLORATION,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * SAVE_ROUTE is the first entry in all three ROUTE_POINTS arrays. None of them has
     * ADD_TO_TRACKED, although the SINGLE and MULTI ones have ADD_AND_TRACK_POINTS.
     */
    @JvmStatic
    val ROUTE_POINTS_ZERO_DEFAULT = arrayOf(
        DialogOptions.SAVE_ROUTE,
        DialogOptions.SELECT_ALL,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    /**
     * EDIT_ROUTE_POINTS appears only here. MOVE_DOWN comes before MOVE_UP, the same order as in
     * TBT_SINGLE_DEFAULT.
     */
    @JvmStatic
    val ROUTE_POINTS_SINGLE_DEFAULT = arrayOf(
        DialogOptions.SAVE_ROUTE,
        DialogOptions.EDIT_ROUTE_POINTS,
        DialogOptions.SELECT_ALL,
        DialogOptions.DESELECT_ALL,
        DialogOptions.MOVE_DOWN,
        DialogOptions.MOVE_UP,
        DialogOptions.DELETE,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_LINK,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_POINT_ON_MAP,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.DESIGNATE_ROUTE,
        DialogOptions.SIMULATE_MODE_ON,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    val ROUTE_POINTS_MULTI_DEFAULT = arrayOf(
        DialogOptions.SAVE_ROUTE,
        DialogOptions.DESELECT_ALL,
        DialogOptions.DELETE,
        DialogOptions.ADD_TO_FAVORITE_POINTS,
        DialogOptions.ADD_TO_SAVED_POINTS,
        DialogOptions.ADD_SELECTED_POINTS_TO_DB,
        DialogOptions.ADD_TO_ROUTE,
        DialogOptions.ADD_AND_TRACK_POINTS,
        DialogOptions.SEND_AS_SQL_BY_EMAIL,
        DialogOptions.SEND_GPX,
        DialogOptions.SHOW_ON_OSM_MAP,
        DialogOptions.EDIT_ORDER,
        DialogOptions.CANCEL
    )

    @JvmStatic
    fun Array<DialogOptions>.toIds(): List<Int> {
        // Sizing the list to the array up front means it never has to grow while being filled.
        val result = ArrayList<Int>(size)

        forEach { result.add(it.id) }

        return result
    }

    fun List<Int>.idsToString(): String {
        // A fresh Gson is built on every call; this object keeps no Gson instance.
        val gson = Gson()

        return gson.toJson(this)
    }

    /**
     * Reverses idsToString, so "[3,7]" gives back [3, 7]. Input that is not valid JSON makes Gson
     * throw JsonSyntaxException, and nothing here catches it.
     */
    fun String.jsonToIds(): List<Int> {
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the full List<Int> type at runtime. Without it,
        // generic erasure would hide the element type from Gson.
        val listType = object : TypeToken<List<Int>>() {}.type

        // When Gson returns null, for instance for the JSON literal null, the elvis operator
        // replaces it with an empty list, so callers always get a non-null list. Passing that
        // empty list to filterByIds leaves the default order unchanged.
        return gson.fromJson(this, listType) ?: emptyList()
    }

    /**
     * Turns an options array straight into its stored string by running toIds and then
     * idsToString. For example, an array whose options have ids 3 and 7 becomes "[3,7]".
     */
    @JvmStatic
    fun arrayToString(array: Array<DialogOptions>): String {
        return array.toIds().idsToString()
    }

    /**
     * Returns a new array with the same options reordered by lastSavedOrder. Nothing is removed,
     * and saved ids that match no option are ignored. Options present in the saved list are ranked
     * by their saved position and placed ahead of absent ones, except that a present option with
     * id 4 or 94 is ranked after absent ones. Example: saved [7, 4] and option ids [4, 5, 7] give
     * 7 before 4 by index, 7 before the absent 5, and 5 before 4, so the result is [7, 5, 4].
     */
    fun filterByIds(options: Array<DialogOptions>, lastSavedOrder: List<Int>): Array<DialogOptions> {

        // sortedWith uses a stable sort, so options that compare as equal (both absent from the
        // saved list) keep their order from the input array. That is why an empty saved order
        // returns the defaults unchanged.
        return options.sortedWith(Comparator<DialogOptions> { o1, o2 ->
            val firstIndex = lastSavedOrder.indexOf(o1.id)
            // indexOf scans lastSavedOrder on every comparison and returns the first match, so an
            // id saved twice is ranked by its earlier position.
            val secondIndex = lastSavedOrder.indexOf(o2.id)

            // The both-absent case has to be tested first, because each of the next two branches
            // assumes the other index is present. When both ids are present, compareTo on their
            // saved positions decides: for example, positions 0 and 2 give a negative result, so
            // o1 comes first.
            when {
                // Two ids absent from the saved order keep their relative order.
                firstIndex < 0 && secondIndex < 0 -> 0
                // o1 is absent and o2 is not: o1 moves toward the end, unless o2 is 4 or 94.
                firstIndex < 0 -> when (o2.id) {
                    // This branch returns -1 for ids 4 and 94, and the mirrored branch below
                    // returns 1 for the same ids. Swapping o1 and o2 therefore flips the sign, as
                    // the Comparator contract requires for each pair.
                    4, 94 -> -1
                    else -> +1
                }
                // Reached only when o1 is in the saved order and o2 is not.
                secondIndex < 0 -> {
                    // options with ids 4 and 94 go after those missing from the saved order
                    when (o1.id) {
                        // Example: o1 has id 94 and appears in the saved list, while o2 is absent;
                        // the result is 1, so o2 is placed first.
                        4, 94 -> 1
                        else -> -1
                    }
                }
                else -> firstIndex.compareTo(secondIndex)
            }
        }).toTypedArray()
    }
}
