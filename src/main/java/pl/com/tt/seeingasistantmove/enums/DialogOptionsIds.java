/*
 * Int values behind each DialogOptions constant, declared as static final compile-time constants.
 * Java copies such constants into the code that reads them, so a changed value reaches other
 * classes only when they are recompiled. Declaration order here follows neither numeric order nor
 * the enum's order, so a new value has to be checked against every entry; 104 is the first free
 * value above the highest.
 */
package pl.com.tt.seeingasistantmove.enums;

/**
 * Int ids matched by DialogOptions.findById. The values are not contiguous: 0 to 35, 41 to 47 and
 * 49 to 103 are taken, and 36 to 40 and 48 are free. If a value is reused, findById returns
 * whichever DialogOptions constant is declared first.
 */
public class DialogOptionsIds {
    public static final int ADD_ALL_POINTS_TO_DB_ID = 9;

    public static final int ADD_ALL_POINTS_TO_TRACK_ID = 52;

    public static final int SELECT_ALL_ID = 11;

    public static final int SELECT_CLOSEST_ID = 51;

    public static final int DESELECT_ALL_ID = 27;

    public static final int ADD_SELECTED_POINTS_TO_DB_ID = 10;

    public static final int ADD_TO_SAVED_POINTS_ID = 12;

    public static final int ADD_TO_FAVORITE_POINTS_ID = 14;

    public static final int ADD_AND_TRACK_POINTS_ID = 13;

    public static final int ADD_TO_TRACKED_ID = 18;

    public static final int RENAME_ID = 7;

    /**
     * Carried by both DELETE and DELETE_FROM_TRACKING, so changing it moves both options together,
     * and they stay indistinguishable by id.
     */
    public static final int DELETE_ID = 1;

    public static final int DEACTIVATE_ALL_ID = 2;

    /**
     * Lowest value in use; findById(0) returns ACTIVATE_ALL.
     */
    public static final int ACTIVATE_ALL_ID = 0;

    public static final int DOWNLOAD_ID = 3;

    public static final int ADD_DEFAULT_DB_ID = 8;

    public static final int NEW_DB_ID = 6;

    public static final int MOVE_UP_ID = 15;

    public static final int MOVE_DOWN_ID = 16;

    public static final int EDIT_ID = 19;

    /**
     * Shared by EXPLORATION and DEACTIVATE_EXPLORATION, which differ only in their label resource.
     */
    public static final int EXPLORATION_ID = 17;

    public static final int SIMULATE_MODE_ON_ID = 20;

    public static final int SIMULATE_MODE_OFF_ID = 21;

    public static final int SHOW_POINT_ON_MAP_ID = 22;

    public static final int SHOW_ON_MAP_ID = 74;

    public static final int EDIT_ROUTE_ID = 23;

    public static final int NEW_ROUTE_ID = 25;

    public static final int ADD_TO_ROUTE_ID = 26;

    public static final int DESIGNATE_THE_ROUTE_WITH_GOOGLE_ID = 28;

    public static final int CANCEL_ID = 4;

    public static final int SORT_BY_ID_ID = 82;

    public static final int SORT_BY_DISTANCE_ID = 29;

    public static final int SORT_BY_NAME_ID = 30;

    public static final int ACTIVATE_ID = 31;

    public static final int BASES_LIST_ID = 32;

    public static final int REFRESH_ID = 33;

    public static final int REFRESH_TRACKING_ID = 87;

    public static final int FINISH_TRACKING_ID = 34;

    public static final int ADD_TO_AVOID_RECALCULATE_ROUTE_ID = 93;

    public static final int ACTION_TRACK_ROUTE_ID = 41;

    public static final int NAVIGATE_ALONG_THE_ROUTE_ID = 86;

    public static final int ACTION_ACTIVE_DB_ID = 42;

    /**
     * Value 35 tops the lowest block; ACTION_TRACK_ROUTE_ID, at 41, starts the next.
     */
    public static final int ACTION_DEACTIVE_DB_ID = 35;

    public static final int ACTION_UPLOAD_DB_ID = 43;

    public static final int REVERSE_ORDER_ID = 44;

    public static final int REVERSED_ORDER_ID = 45;

    public static final int SAVED_ORDER_ID = 46;

    /**
     * Read by DialogOptions.SEND_LINK. Its value 47 closes the 41 to 47 block, and the next value,
     * 49, belongs to IMPORT_AS_DATABASE_ID.
     */
    public static final int SEND_LINK_EMAIL_ID = 47;

    public static final int SEND_AS_SQL_BY_EMAIL_ID = 5;

    public static final int SEND_GPX_ID = 24;

    public static final int IMPORT_AS_DATABASE_ID = 49;

    public static final int IMPORT_AS_ROUTE_ID = 50;

    public static final int SAVE_ROUTE_ID = 53;

    public static final int NEW_OSM_CATEGORY_ID = 54;

    /**
     * Read by DialogOptions.RENAME_OSM_CATEGORY, whose name differs from this one, so trace it by
     * usage rather than by name.
     */
    public static final int RENAME_USER_OSM_CATEGORY_ID = 69;

    public static final int EDIT_USER_OSM_CATEGORY_ID = 70;

    public static final int DELETE_OSM_CATEGORY_ID = 71;

    public static final int ASSIGN_OSM_POINTS_ID = 55;

    public static final int ASSIGN_BASES_POINTS_ID = 68;

    public static final int DELETE_ALL_BEACONS_ID = 56;

    public static final int SCAN_FOR_BEACONS_ID = 58;

    public static final int DELETE_BEACON_ID = 57;

    public static final int EDIT_BEACON_ID = 59;

    public static final int SEND_BEACON_ID = 85;

    public static final int TURNS_DETECTION_ID = 60;

    public static final int SHOW_GPS_TRACK_ID = 61;

    public static final int TURN_BY_TURN_ROUTE_MAPQUEST_ID = 62;

    public static final int TURN_BY_TURN_ROUTE_ORS_ID = 63;

    public static final int ADD_BEACON_ID = 64;

    public static final int ADD_SELECTED_BEACON_ID = 76;

    public static final int SHOW_MAPQUERT_ROUTE_ID = 65;

    public static final int SHOW_ORS_ROUTE_ID = 66;

    public static final int ADD_TO_CURRENT_EDITED_ROUTE_ID = 67;

    public static final int SHOW_POINT_DETAILS_ID = 72;

    public static final int ADD_PROFILE_ACTIVATION_POINTS_ID = 73;

    /**
     * Read by DialogOptions.SHOW_ON_OSM_MAP, not by SHOW_POINT_ON_MAP, which uses 22.
     */
    public static final int SHOW_POINT_ON_OSM_MAP_ID = 100;

    /**
     * 103 is the highest value in use, so a new option can take 104 without a clash.
     */
    public static final int SHOW_ROUTE_ON_OSM_MAP_ID = 103;

    public static final int SAVE_CHANGES_ID = 75;

    public static final int DEFAULT_CATEGORIES_ID = 77;

    public static final int USER_CATEGORIES_ID = 78;

    public static final int DESIGNATE_ROUTE_ID = 96;

    /**
     * Read by DialogOptions.DESIGNATE_POSITION_OR_RECALCULATE, which findById returns for 79; no
     * enum constant carries this name.
     */
    public static final int START_FROM_CLOSEST_ID = 79;

    public static final int REMAINING_DISTANCE_ID = 80;

    public static final int RECALCULATE_ROUTE_ID = 81;

    public static final int NAVIGATE_TO_NEXT_ID = 83;

    public static final int NAVIGATE_TO_PREVIOUS_ID = 84;

    public static final int FIND_OTHER_ADDRESS_ID = 88;

    public static final int SET_AS_BLOCK_POINT_ID = 89;

    public static final int UNBLOCK_POINTS_ID = 90;

    public static final int SET_AS_ACTIVE_POINT_ID = 91;

    public static final int SET_AS_UNACTIVE_POINT_ID = 92;

    public static final int EDIT_ORDER_ID = 94;

    public static final int NAVIGATE_WITH_ID = 95;

    public static final int DESIGNATE_ROUTE_TRACKED_ID = 97;

    public static final int CHOOSE_POINT_ID = 98;

    public static final int EDIT_ROUTE_POINTS_ID = 99;

    public static final int SAVE_DATABASE_ID = 101;

    public static final int LOAD_DATABASE_ID = 102;


}
