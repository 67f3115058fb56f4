/*
 * Enum of dialog options, each pairing a string resource id for its label with an int id taken
 * from DialogOptionsIds. A handler can keep only the int from getId and later turn it back into a
 * constant with findById. The id, not the label, is what tells options apart: several constants
 * share one label resource while keeping separate ids. Two pairs also share an id, so a round trip
 * through getId and findById gives back the earlier constant of each pair.
 */
package pl.com.tt.seeingasistantmove.enums;

import androidx.annotation.StringRes;

import pl.com.tt.seeingassistantmove.R;

public enum DialogOptions {
    ADD_ALL_POINTS_TO_DB(R.string.button_add_all_to_database, DialogOptionsIds.ADD_ALL_POINTS_TO_DB_ID),
    ADD_ALL_POINTS_TO_TRACK(R.string.add_all_to_route, DialogOptionsIds.ADD_ALL_POINTS_TO_TRACK_ID),
    SELECT_ALL(R.string.button_select_all, DialogOptionsIds.SELECT_ALL_ID),
    DESELECT_ALL(R.string.button_unselect_all, DialogOptionsIds.DESELECT_ALL_ID),
    ADD_SELECTED_POINTS_TO_DB(R.string.button_add_to_database, DialogOptionsIds.ADD_SELECTED_POINTS_TO_DB_ID),
    ADD_TO_SAVED_POINTS(R.string.button_add_points, DialogOptionsIds.ADD_TO_SAVED_POINTS_ID),
    ADD_TO_FAVORITE_POINTS(R.string.button_add_to_favorites, DialogOptionsIds.ADD_TO_FAVORITE_POINTS_ID),
    ADD_AND_TRACK_POINTS(R.string.button_add_and_track, DialogOptionsIds.ADD_AND_TRACK_POINTS_ID),
    ADD_TO_TRACKED(R.string.button_track, DialogOptionsIds.ADD_TO_TRACKED_ID),
    RENAME(R.string.button_edit_name, DialogOptionsIds.RENAME_ID),
    DELETE(R.string.button_delete, DialogOptionsIds.DELETE_ID),
    /**
     * Reuses DELETE_ID, so findById(1) returns DELETE and never this constant, although getId here
     * still reports 1.
     */
    DELETE_FROM_TRACKING(R.string.button_delete_from_tracking, DialogOptionsIds.DELETE_ID),
    DEACTIVATE_ALL(R.string.button_deactivate_all, DialogOptionsIds.DEACTIVATE_ALL_ID),
    ACTIVATE_ALL(R.string.button_active_databases, DialogOptionsIds.ACTIVATE_ALL_ID),
    DOWNLOAD_DB(R.string.download, DialogOptionsIds.DOWNLOAD_ID),
    ADD_DEFAULT_DB(R.string.button_add_default_databases, DialogOptionsIds.ADD_DEFAULT_DB_ID),
    NEW_DB(R.string.button_add_database, DialogOptionsIds.NEW_DB_ID),
    MOVE_UP(R.string.button_move_up, DialogOptionsIds.MOVE_UP_ID),
    MOVE_DOWN(R.string.button_move_down, DialogOptionsIds.MOVE_DOWN_ID),
    /**
     * R.string.edit is also the label of EDIT_ROUTE, EDIT_USER_OSM_CATEGORY and EDIT_ROUTE_POINTS.
     * Their ids are 19, 23, 70 and 99, so only the id separates these four options.
     */
    EDIT(R.string.edit, DialogOptionsIds.EDIT_ID),
    EXPLORATION(R.string.activate_exploration, DialogOptionsIds.EXPLORATION_ID),
    /**
     * Shares id 17 with EXPLORATION, so passing this constant's id through findById gives back
     * EXPLORATION.
     */
    DEACTIVATE_EXPLORATION(R.string.deactive_exploration, DialogOptionsIds.EXPLORATION_ID),
    SIMULATE_MODE_ON(R.string.button_simulate_location, DialogOptionsIds.SIMULATE_MODE_ON_ID),
    SIMULATE_MODE_OFF(R.string.button_simulate_location_stop, DialogOptionsIds.SIMULATE_MODE_OFF_ID),
    SHOW_POINT_ON_MAP(R.string.button_show_point_on_map, DialogOptionsIds.SHOW_POINT_ON_MAP_ID),
    SHOW_ON_MAP(R.string.show_route_on_map, DialogOptionsIds.SHOW_ON_MAP_ID),
    EDIT_ROUTE(R.string.edit, DialogOptionsIds.EDIT_ROUTE_ID),
    NEW_ROUTE(R.string.button_add_route, DialogOptionsIds.NEW_ROUTE_ID),
    ADD_TO_ROUTE(R.string.button_add_to_route, DialogOptionsIds.ADD_TO_ROUTE_ID),
    DESIGNATE_THE_ROUTE_WITH_GOOGLE(R.string.navigate_with_google_maps, DialogOptionsIds.DESIGNATE_THE_ROUTE_WITH_GOOGLE_ID),
    CANCEL(R.string.button_cancel, DialogOptionsIds.CANCEL_ID),
    SORT_BY_ID(R.string.sort_by_id, DialogOptionsIds.SORT_BY_ID_ID),
    SORT_BY_DISTANCE(R.string.sort_by_distance, DialogOptionsIds.SORT_BY_DISTANCE_ID),
    SORT_BY_NAME(R.string.sort_by_name, DialogOptionsIds.SORT_BY_NAME_ID),
    /**
     * Same label resource as ACTION_ACTIVE_DB, but id 31 against that constant's 42.
     */
    ACTIVATE(R.string.button_activate_db, DialogOptionsIds.ACTIVATE_ID),
    BASES_LIST(R.string.button_bases_list, DialogOptionsIds.BASES_LIST_ID),
    REFRESH(R.string.button_refresh_table, DialogOptionsIds.REFRESH_ID),
    REFRESH_TRACKING(R.string.refresh_tracking, DialogOptionsIds.REFRESH_TRACKING_ID),
    FINISH_TRACKING(R.string.remove_all_points_from_tracking, DialogOptionsIds.FINISH_TRACKING_ID),
    ADD_TO_AVOID_RECALCULATE_ROUTE(R.string.add_to_avoid_recalculate_route, DialogOptionsIds.ADD_TO_AVOID_RECALCULATE_ROUTE_ID),
    /**
     * Same label resource as ADD_TO_TRACKED; the ids differ, 41 here and 18 there.
     */
    ACTION_TRACK_ROUTE(R.string.button_track, DialogOptionsIds.ACTION_TRACK_ROUTE_ID),
    NAVIGATE_ALONG_THE_ROUTE(R.string.navigate_along_the_route, DialogOptionsIds.NAVIGATE_ALONG_THE_ROUTE_ID),
    ACTION_ACTIVE_DB(R.string.button_activate_db, DialogOptionsIds.ACTION_ACTIVE_DB_ID),
    ACTION_DEACTIVE_DB(R.string.button_deactivate_db, DialogOptionsIds.ACTION_DEACTIVE_DB_ID),
    ACTION_UPLOAD_DB(R.string.button_upload, DialogOptionsIds.ACTION_UPLOAD_DB_ID),
    REVERSE_ORDER(R.string.button_reverse_order, DialogOptionsIds.REVERSE_ORDER_ID),
    REVERDED_ORDER(R.string.button_reversed_order, DialogOptionsIds.REVERSED_ORDER_ID),
    SAVED_ORDER(R.string.button_saved_order, DialogOptionsIds.SAVED_ORDER_ID),
    SEND_AS_SQL_BY_EMAIL(R.string.send_sql_email, DialogOptionsIds.SEND_AS_SQL_BY_EMAIL_ID),
    SEND_GPX(R.string.button_send_GPX_email, DialogOptionsIds.SEND_GPX_ID),
    /**
     * Its id comes from SEND_LINK_EMAIL_ID, value 47.
     */
    SEND_LINK(R.string.button_send_link, DialogOptionsIds.SEND_LINK_EMAIL_ID),
    IMPORT_AS_DATABASE(R.string.import_as_database, DialogOptionsIds.IMPORT_AS_DATABASE_ID),
    IMPORT_AS_ROUTE(R.string.import_as_route, DialogOptionsIds.IMPORT_AS_ROUTE_ID),
    SAVE_ROUTE(R.string.save_route, DialogOptionsIds.SAVE_ROUTE_ID),
    NEW_OSM_CATEGORY(R.string.add_category, DialogOptionsIds.NEW_OSM_CATEGORY_ID),
    /**
     * Its id comes from RENAME_USER_OSM_CATEGORY_ID, value 69.
     */
    RENAME_OSM_CATEGORY(R.string.edit_name, DialogOptionsIds.RENAME_USER_OSM_CATEGORY_ID),
    EDIT_USER_OSM_CATEGORY(R.string.edit, DialogOptionsIds.EDIT_USER_OSM_CATEGORY_ID),
    DELETE_OSM_CATEGORY(R.string.delete_category, DialogOptionsIds.DELETE_OSM_CATEGORY_ID),
    SELECT_CLOSEST(R.string.select_closest, DialogOptionsIds.SELECT_CLOSEST_ID),
    ASSIGN_OSM_POINTS(R.string.detect_osm_points, DialogOptionsIds.ASSIGN_OSM_POINTS_ID),
    ASSIGN_BASES_POINTS(R.string.detect_bases_points, DialogOptionsIds.ASSIGN_BASES_POINTS_ID),
    DELETE_ALL_BEACONS(R.string.delete_all_beacons, DialogOptionsIds.DELETE_ALL_BEACONS_ID),
    SCAN_FOR_BEACONS(R.string.beacon_scanner, DialogOptionsIds.SCAN_FOR_BEACONS_ID),
    DELETE_BEACON(R.string.delete_beacon, DialogOptionsIds.DELETE_BEACON_ID),
    EDIT_BEACON(R.string.edit_beacon, DialogOptionsIds.EDIT_BEACON_ID),
    SEND_BEACON(R.string.button_send_email, DialogOptionsIds.SEND_BEACON_ID),
    TURNS_DETECTION(R.string.button_detect_turns, DialogOptionsIds.TURNS_DETECTION_ID),
    SHOW_GPS_TRACK(R.string.show_gps_track, DialogOptionsIds.SHOW_GPS_TRACK_ID),
    TURN_BY_TURN_ROUTE_ORS(R.string.get_turn_by_turn_route_ors, DialogOptionsIds.TURN_BY_TURN_ROUTE_ORS_ID),
    TURN_BY_TURN_ROUTE_MAP_QUEST(R.string.get_turn_by_turn_route_map_quest, DialogOptionsIds.TURN_BY_TURN_ROUTE_MAPQUEST_ID),
    ADD_BEACON(R.string.enter_data_for_new_beacon, DialogOptionsIds.ADD_BEACON_ID),
    ADD_SELECTED_BEACON(R.string.add_selected_beacon, DialogOptionsIds.ADD_SELECTED_BEACON_ID),
    SHOW_MAPQUERT_ROUTE(R.string.show_mapquest_route, DialogOptionsIds.SHOW_MAPQUERT_ROUTE_ID),
    SHOW_ORS_ROUTE(R.string.show_ors_route, DialogOptionsIds.SHOW_ORS_ROUTE_ID),
    ADD_TO_CURRENT_EDITED_ROUTE(R.string.add_to_edited_route, DialogOptionsIds.ADD_TO_CURRENT_EDITED_ROUTE_ID),
    SHOW_POINT_DETAILS(R.string.show_details, DialogOptionsIds.SHOW_POINT_DETAILS_ID),
    ADD_PROFILE_ACTIVATION_POINTS(R.string.select_points_of_activation_of_profile, DialogOptionsIds.ADD_PROFILE_ACTIVATION_POINTS_ID),
    SAVE_CHANGES(R.string.save_changes, DialogOptionsIds.SAVE_CHANGES_ID),
    DEFAULT_CATEGORIES(R.string.default_categories, DialogOptionsIds.DEFAULT_CATEGORIES_ID),
    USER_CATEGORIES(R.string.user_categories, DialogOptionsIds.USER_CATEGORIES_ID),
    DESIGNATE_ROUTE(R.string.designate_route, DialogOptionsIds.DESIGNATE_ROUTE_ID),
    /**
     * Takes START_FROM_CLOSEST_ID, so findById(79) returns this constant.
     */
    DESIGNATE_POSITION_OR_RECALCULATE(R.string.designate_position_on_route_or_recalculate, DialogOptionsIds.START_FROM_CLOSEST_ID),
    REMAINING_DISTANCE(R.string.remaining_distance, DialogOptionsIds.REMAINING_DISTANCE_ID),
    RECALCULATE_ROUTE(R.string.recalculate_route, DialogOptionsIds.RECALCULATE_ROUTE_ID),
    NAVIGATE_TO_NEXT(R.string.navigate_to_next_point, DialogOptionsIds.NAVIGATE_TO_NEXT_ID),
    NAVIGATE_TO_PREVIOUS(R.string.navigate_to_previous_point, DialogOptionsIds.NAVIGATE_TO_PREVIOUS_ID),
    FIND_OTHER_ADDRESS(R.string.find_other_address, DialogOptionsIds.FIND_OTHER_ADDRESS_ID),
    SET_AS_BLOCK_POINT(R.string.set_as_block_point, DialogOptionsIds.SET_AS_BLOCK_POINT_ID),
    UNBLOCK_POINTS(R.string.unblock_points, DialogOptionsIds.UNBLOCK_POINTS_ID),
    SET_AS_ACTIVE_POINT(R.string.set_as_active, DialogOptionsIds.SET_AS_ACTIVE_POINT_ID),
    SET_AS_UNACTIVE_POINT(R.string.set_as_unactive, DialogOptionsIds.SET_AS_UNACTIVE_POINT_ID),
    EDIT_ORDER(R.string.edit_order, DialogOptionsIds.EDIT_ORDER_ID),
    NAVIGATE_WITH(R.string.navigate_with, DialogOptionsIds.NAVIGATE_WITH_ID),
    DESIGNATE_ROUTE_TRACKED(R.string.navigate_turn_by_turn_navigation, DialogOptionsIds.DESIGNATE_ROUTE_TRACKED_ID),
    CHOOSE_POINT(R.string.choose_point, DialogOptionsIds.CHOOSE_POINT_ID),
    EDIT_ROUTE_POINTS(R.string.edit, DialogOptionsIds.EDIT_ROUTE_POINTS_ID),
    /**
     * Uses SHOW_POINT_ON_OSM_MAP_ID, value 100. SHOW_POINT_ON_MAP above has 22, and
     * SHOW_ROUTE_ON_OSM_MAP below has 103.
     */
    SHOW_ON_OSM_MAP(R.string.button_show_point_on_osm_map, DialogOptionsIds.SHOW_POINT_ON_OSM_MAP_ID),
    SAVE_DB(R.string.save_database_button, DialogOptionsIds.SAVE_DATABASE_ID),
    LOAD_DB(R.string.load_database_button, DialogOptionsIds.LOAD_DATABASE_ID),
    SHOW_ROUTE_ON_OSM_MAP(R.string.show_route_on_osm_map, DialogOptionsIds.SHOW_ROUTE_ON_OSM_MAP_ID);

    /**
     * Lookup key read by findById. It is final, unlike title, so a constant's id never changes
     * after class initialization.
     */
    private final int id;
    /**
     * Label resource, replaceable at run time through setTitleId.
     */
    @StringRes
    private int title;

    /**
     * Runs once per constant when the enum class is initialized, binding each label and id from
     * the declaration list above.
     */
    DialogOptions(@StringRes int title, int id) {
        this.title = title;
        this.id = id;
    }


    /**
     * Scans in declaration order and returns the first constant with a matching id. This decides
     * the result for the shared ids 1 and 17. Ids span 0 to 103 with gaps at 36 to 40 and 48,
     * so a value inside that span can still fail to match.
     */
    public static DialogOptions findById(int id) {
        // values() returns a new copy of the constant array on every call, so each lookup
        // allocates and scans linearly. For id 103 the scan runs to the last constant,
        // SHOW_ROUTE_ON_OSM_MAP.
        for (DialogOptions measurementType : DialogOptions.values()) {
            if (measurementType.id == id) {
                return measurementType;
            }
        }
        // Reached for ids such as -1, 40 or 104. The caller gets an unchecked exception rather
        // than null, so it must either catch it or pass only ids obtained from getId.
        throw new IllegalArgumentException("The value has to be between 0 and last id");
    }

    /**
     * For DELETE_FROM_TRACKING and DEACTIVATE_EXPLORATION, this value equals the id of another
     * constant.
     */
    public int getId() {
        return id;
    }

    /**
     * Only the raw resource id is returned; unlike BeaconActions, this enum has no method that
     * turns the label into text.
     */
    public int getTitleId() {
        return title;
    }

    /**
     * Changes the label for the one shared constant process-wide. findById is unaffected because
     * it reads only id.
     */
    public void setTitleId(int titleId) {
        this.title = titleId;
    }

}
