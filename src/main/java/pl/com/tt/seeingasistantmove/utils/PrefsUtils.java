/*
 * Keeps the app's settings in Android SharedPreferences: a long list of key constants, typed
 * put/get wrappers around SAMove.getPreferences(), and helpers that store string-to-string maps as
 * JSON text, either in a preference or in an import file on external storage. At start-up, migrate
 * reads a stored version number, and checkPreferencesVersion walks each later version step up to
 * PREFERENCES_VERSION, writing new defaults through the same put helpers. setDefaultPreferences
 * instead writes a complete default set and then posts SettingsLoadedEvent on the EventBus.
 * Doubles such as coordinates are stored as raw long bits, and a string set records which database
 * files are active.
 */
package pl.com.tt.seeingasistantmove.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import exploration.Monitor;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import app.storage.DatabaseHelper;
import app.storage.TileCacheHelper;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

import app.util3.AppUtils;
import app.util3.TileFiles;
import app.util3.ToastMessages;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;
import pl.com.tt.seeingasistantmove.events.SettingsLoadedEvent;
import pl.com.tt.seeingasistantmove.models.osm.MonitorOSMCategory;
import pl.com.tt.seeingassistantmove.R;

import analytics.Analytics;

/**
 * Has only static members. Every accessor reads or writes SAMove.getPreferences(), except migrate,
 * which opens the preferences file named after the package from the Context it is given.
 */
public final class PrefsUtils {
    private static final String TAG = "PrefUtils";

    /**
     * Has the same value as the literal 2500 that setDefaultPreferences writes under "RADIUS", but
     * that line uses the literal rather than this constant, so changing one does not change the
     * other.
     */
    public static final int DEFAULT_RADIUS = 2500;
    /**
     * Used by setDefaultPreferences as the initial "monitor_interval", so changing it alters the
     * default only for installs that are reset, not for values already stored.
     */
    public static final int DEFAULT_RECORD_INTERVAL = 30;
    public static final int DEFAULT_INTERVAL = 30;

    /**
     * Target of the migration loop. A new settings change needs this number raised by one and a
     * matching case added in checkPreferencesVersion; otherwise existing installs, already stored
     * at this version, never run it.
     */
    public static final int PREFERENCES_VERSION = 74;
    /**
     * The int stored under this key is the last version migrated to. An install with no such key
     * is read as version 1 and therefore runs every step from 2 upward.
     */
    public static final String KEY_PREFERENCES_VERSION = "key_preferences_version";
    /**
     * Read by applyIndexOffsetIfMapDisabled, where an absent key counts as false. Migration 40
     * writes the same key text as a literal, and setDefaultPreferences sets it to false only when
     * preferences are being recreated.
     */
    public static final String KEY_MAP_ENABLED = "map_enabled";

    /**
     * These coordinate keys hold doubles converted with Double.doubleToRawLongBits and stored
     * through putLong, because SharedPreferences has no double type. Reading them with getInt or
     * getFloat would not return the coordinate.
     */
    public static final String LAST_KNOWN_LONGITUDE = "last_known_longitude";
    public static final String LAST_KNOWN_LATITUDE = "last_known_latitude";
    public static final String LAST_KNOWN_ALTITUDE = "last_known_altitude";
    public static final String LAST_KNOWN_ACCURACY = "last_known_accuracy";
    /**
     * Its key text is identical to LAST_KNOWN_MOVE_POSITION_TIME, so both constants address one
     * stored value.
     */
    public static final String LAST_KNOWN_POSITION_TIME = "LAST_KNOWN_MOVE_POSITION_TIME";


    /**
     * Written together by putLastKnownMovePosition, with latitude and longitude as raw long bits
     * and the time as a plain long.
     */
    public static final String LAST_KNOWN_MOVE_LONGITUDE = "last_known_move_longitude";
    public static final String LAST_KNOWN_MOVE_LATITUDE = "last_known_move_latitude";
    public static final String LAST_KNOWN_MOVE_POSITION_TIME = "LAST_KNOWN_MOVE_POSITION_TIME";

    public final static String FIRST_RUN_PREF = "first_run";
    public final static String ACCEPTED_LOCATION = "accepted_pp_location";
    public final static String ACCEPTED_TERMS = "accepted_terms";

    public final static String AUTOLOCK_PREFERENCES = "autolock_preference";
    public final static String ROTATION_LOCK_PREFERENCES = "rotation_lock_preference";
    public final static String FAVORITE_ENABLED = "favorite_in_neighborhood";


    /**
     * For every constant here, the string value is the key that is actually stored. Renaming a
     * constant is harmless, but changing its text leaves values already stored under the old text
     * unread.
     */
    public final static String FINDING_RADIUS_PREF = "finding_radius";
    public final static String NEIGHBORHOOD_RADIUS_PREF = "neighborhood_radius";
    public final static String FINDING_OSM_RADIUS_PREF = "finding_osm_radius";
    public static final String AUTOLOAD_BASES = "autoload_bases";
    public static final String CURRENT_METRICS_SYSTEM = "curent_metrics_system";
    public static final String CURRENT_SPEED_METRICS_SYSTEM = "current_speed_metrics_system";

    public final static String MAX_INFO_REMEMBERED = "MAX_INFO_REMEMBERED";
    public final static String CLOSE_SECONDARY_MENU_ON_OPTION_SELECT = "CLOSE_SECONDARY_MENU_ON_OPTION_SELECT";
    public final static String SHOW_RESTRICTION_DIALOG = "SHOW_RESTRICTION_DIALOG";
    public final static String INFORM_ACTIVITY_CYCLICAL = "INFORM_ACTIVITY_CYCLICAL";
    public final static String INFORM_ACTIVITY = "INFORM_ACTIVITY";
    public final static String SHOW_SECONDARY_MENU_ON_START = "SHOW_SECONDARY_MENU_ON_START";
    public final static String UI_NIGHT_MODE = "UI_NIGHT_MODE";

    public final static String SHOW_SECONDARY_OPTIONS_AS_DIALOG = "SHOW_SECONDARY_OPTIONS_AS_DIALOG";
    public final static String FS_CODE = "FS_CODE";
    public final static String KEY_NOTIFICATIONS_ENABLED = "notifications_enabled";
    public final static String NOMINATIM_SINGLE_ORDER = "NOMINATIM_SINGLE_ORDER";
    public final static String NOMINATIM_MULTI_ORDER = "NOMINATIM_MULTI_ORDER";
    public final static String NOMINATIM_ZERO_ORDER = "NOMINATIM_ZERO_ORDER";
    /**
     * Order keys come in ZERO/SINGLE/MULTI triples, one triple per list. Each triple is filled
     * with OptionsGroups defaults by one putDefault...Options method and overwritten by
     * saveOptions with the arrays the caller supplies.
     */
    public final static String SEARCH_RESULT_SINGLE_ORDER = "SEARCH_RESULT_SINGLE_ORDER";
    public final static String SEARCH_RESULT_MULTI_ORDER = "SEARCH_RESULT_MULTI_ORDER";
    public final static String SEARCH_RESULT_ZERO_ORDER = "SEARCH_RESULT_ZERO_ORDER";
    /**
     * The PROFILE_* constants store under POINT_* key text, so this is the text to look for when
     * reading stored data.
     */
    public final static String PROFILE_SINGLE_ORDER = "POINT_SINGLE_ORDER";
    public final static String PROFILE_ZERO_ORDER = "POINT_ZERO_ORDER";
    public final static String PROFILE_MULTI_ORDER = "POINT_MULTI_ORDER";
    public final static String ROUTE_LIST_SINGLE_ORDER = "ROUTE_LIST_SINGLE_ORDER";
    public final static String ROUTE_LIST_ZERO_ORDER = "ROUTE_LIST_ZERO_ORDER";
    public final static String ROUTE_LIST_MULTI_ORDER = "ROUTE_LIST_MULTI_ORDER";
    public final static String ROUTE_POINTS_SINGLE_ORDER = "ROUTE_POINTS_SINGLE_ORDER";
    public final static String ROUTE_POINTS_ZERO_ORDER = "ROUTE_POINTS_ZERO_ORDER";
    public final static String ROUTE_POINTS_MULTI_ORDER = "ROUTE_POINTS_MULTI_ORDER";
    public final static String NEIGHBORHOOD_POINTS_SINGLE_ORDER = "NEIGHBORHOOD_POINTS_SINGLE_ORDER";
    public final static String NEIGHBORHOOD_POINTS_ZERO_ORDER = "NEIGHBORHOOD_POINTS_ZERO_ORDER";
    public final static String NEIGHBORHOOD_POINTS_MULTI_ORDER = "NEIGHBORHOOD_POINTS_MULTI_ORDER";
    public final static String LAST_MONITORED_SINGLE_ORDER = "LAST_MONITORED_SINGLE_ORDER";
    public final static String LAST_MONITORED_ZERO_ORDER = "LAST_MONITORED_ZERO_ORDER";
    public final static String LAST_MONITORED_MULTI_ORDER = "LAST_MONITORED_MULTI_ORDER";
    public final static String FAVOURITE_SINGLE_ORDER = "FAVOURITE_SINGLE_ORDER";
    public final static String FAVOURITE_ZERO_ORDER = "FAVOURITE_ZERO_ORDER";
    public final static String FAVOURITE_MULTI_ORDER = "FAVOURITE_MULTI_ORDER";
    public final static String FOURSQUARE_SINGLE_ORDER = "FOURSQUARE_SINGLE_ORDER";
    public final static String FOURSQUARE_ZERO_ORDER = "FOURSQUARE_ZERO_ORDER";
    public static final String FOURSQUARE_MULTI_ORDER = "FOURSQUARE_MULTI_ORDER";
    public final static String USER_OSM_SINGLE_ORDER = "USER_OSM_SINGLE_ORDER";
    public final static String USER_OSM_ZERO_ORDER = "USER_OSM_ZERO_ORDER";
    public final static String USER_OSM_MULTI_ORDER = "USER_OSM_MULTI_ORDER";
    /**
     * These two keys hold a JSON object serialised as a string, written by saveHashMap and read
     * back by loadHashMap, not a native preference map.
     */
    public final static String MONITOR_USER_CATEGORIES_MAP = "monitor_user_categories_map";
    public static final String MONITOR_CATEGORIES_MAP = "monitor_categories_map";
    public static final String OSM_CATEGORIES_MODE = "osm_categories_mode";
    /**
     * The TBT constants store under TBT_POINT_* key text.
     */
    public final static String TBT_SINGLE_ORDER = "TBT_POINT_SINGLE_ORDER";
    public final static String TBT_ZERO_ORDER = "TBT_POINT_ZERO_ORDER";
    public final static String TBT_MULTI_ORDER = "TBT_POINT_MULTI_ORDER";
    /**
     * Stored under the "FAVORITE_POINTS" key text. Migration 58 writes null here, which removes
     * the entry.
     */
    public final static String SHORTCUTS_POINTS = "FAVORITE_POINTS";
    public final static String LAST_MONIT_INFO = "LAST_MONIT_INFO";
    public final static String LAST_TRACKING_INFO = "last_tracking_info";
    public final static String TUTOR_MESSAGES = "TUTOR_MESSAGES";
    public final static String START_UP_SCREEN = "START_UP_SCREEN";
    public final static String MOVEMENT_STATE = "MOVEMENT_STATE";
    public final static String W3W_LANG = "W3W_LANG";

    public final static String FIND_ADDRESS_ADD_CITY = "FIND_ADDRESS_ADD_CITY";
    public static final String DROPBOX_REFRESH_TOKEN = "dropbox_refresh_token";
    public static final String DROPBOX_TOKEN = "dropbox_token";
    public static final String PROFILE_MANAGER_SAVE_PROFILE_STATE = "PROFILE_MANAGER_SAVE_PROFILE_STATE";
    public static final String PROFILE_MANAGER_DIALOG_WINDOW_STATE = "_MANAGER_DIALOG_WINDOW_STATE";
    public static final String ADDITIONAL_CB_SAVE_POINT_STATE = "ADDITIONAL_CB_SAVE_POINT_STATE";

    public static final String CURRENT_PROFILE = "current_profile";
    public static final String GPS_ACCURACY_ALERT = "GPS_ACCURACY_ALERT";
    public static final String LAST_MONITORED_POINTS = "LAST_MONITORED_POINTS";
    public static final String LAST_GPS_PRECISION = "LAST_GPS_PRECISION";

    /**
     * Holds a string set of database file names, each ending in ".sql" when it is added through
     * setDatabaseActiveState.
     */
    public final static String ACTIVE_DATABASES_PREF = "active_databases";
    /**
     * Latitude and longitude of the last message position, stored as raw double bits by
     * putLastMsgPosition and decoded by getLastMsgPosition.
     */
    public final static String LAST_MSG_POSITION_LATITUDE = "LAST_MSG_POSITION_LATITUDE";
    public final static String LAST_MSG_POSITION_LONGITUDE = "LAST_MSG_POSITION_LONGITUDE";
    public final static String AUTO_TURNS_DETECTION = "AUTO_TURNS_DETECTION";
    /**
     * JSON-encoded map accessed through loadDbHashMap and saveDbHashMap.
     */
    public final static String DB_MAP = "db_map";
    public final static String DB_LIST_SINGLE_ORDER = "DB_LIST_SINGLE_ORDER";
    public final static String DB_LIST_ZERO_ORDER = "DB_LIST_ZERO_ORDER";
    public final static String DB_LIST_MULTI_ORDER = "DB_LIST_MULTI_ORDER";

    public final static String ASSIGN_OSM_MAP = "assign_osm_map";
    /**
     * Given its first value, 30, by migration 16; setDefaultPreferences does not write it.
     */
    public final static String ASSIGN_POINT_RADIUS = "assign_point_radius";
    public final static String DATABASE_SEARCH_SINGLE_ORDER = "DATABASE_SEARCH_SINGLE_ORDER";
    public final static String DATABASE_SEARCH_ZERO_ORDER = "DATABASE_SEARCH_ZERO_ORDER";
    public final static String DATABASE_SEARCH_MULTI_ORDER = "DATABASE_SEARCH_MULTI_ORDER";
    public final static String SAVED_POINTS_SINGLE_ORDER = "SAVED_POINTS_SINGLE_ORDER";
    public final static String SAVED_POINTS_ZERO_ORDER = "SAVED_POINTS_ZERO_ORDER";
    public final static String SAVED_POINTS_MULTI_ORDER = "SAVED_POINTS_MULTI_ORDER";
    public final static String NEAREST_OSM_SINGLE_ORDER = "NEAREST_OSM_SINGLE_ORDER";
    public final static String NEAREST_OSM_ZERO_ORDER = "NEAREST_OSM_ZERO_ORDER";
    public final static String NEAREST_OSM_MULTI_ORDER = "NEAREST_OSM_MULTI_ORDER";

    /**
     * Entry point for upgrading stored settings. The version check and the final version write go
     * to the package-named preferences file opened here, while each migration step writes through
     * the put helpers into SAMove.getPreferences().
     */
    public static void migrate(@NonNull Context context) {
        final String preferencesName = context.getPackageName();
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        checkPreferencesVersion(preferences);
    }


    // applies every migration step between the stored version and PREFERENCES_VERSION
    private static void checkPreferencesVersion(@NonNull final SharedPreferences preferences) {
        // A missing version key counts as 1, so a store without one goes through the whole
        // migration chain.
        final int preferencesVersion = preferences.getInt(KEY_PREFERENCES_VERSION, 1);

        // When the stored version is equal to or above PREFERENCES_VERSION, nothing is written and
        // the editor is never created.
        if (preferencesVersion < PREFERENCES_VERSION) {
            final SharedPreferences.Editor editor = preferences.edit();
            // Steps run in ascending order, starting just after the stored version. For example, a
            // stored version of 72 runs cases 73 and 74 and then records 74.
            for (int i = preferencesVersion + 1; i <= PREFERENCES_VERSION; i++) {
                // Versions 4, 5, 7, 20, 25, 34, 37, 50 and 68 have no case, so the loop passes
                // over them without writing anything.
                switch (i) {
                    case 2:
                        // Makes sure the route folder exists on external storage. The mkdirs
                        // result is ignored, so a failure to create the folder does not stop later
                        // steps.
                        File monitorDir = TileFiles.getExternalFile("Seeing Assistant Move/route");
                        if (!monitorDir.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            monitorDir.mkdirs();
                        }
                        break;
                    case 3:
                        putBoolean("orientation_enabled", true);
                        putBoolean("swype_enabled", true);
                        // Caps both radii at 5,000,000. For example, a stored neighbourhood radius
                        // of 6,000,000 becomes 5,000,000, while 3,000 stays as it is. If the key
                        // is absent, the default of 1000 or 0 passes the test, so nothing is
                        // written.
                        if (getInt(NEIGHBORHOOD_RADIUS_PREF, 1000) > 5000000) {
                            putInt(NEIGHBORHOOD_RADIUS_PREF, 5000000);
                        }
                        if (getInt(FINDING_RADIUS_PREF, 0) > 5000000) {
                            putInt(FINDING_RADIUS_PREF, 5000000);
                        }
                        break;
                    // Each case sets only the keys introduced at that version, so a user who had
                    // already moved past it keeps any values they changed later.
                    case 6:
                        putBoolean("sequence_forced", true);
                        putBoolean("tracked_point_monitor", false);
                        putInt("approached_point_action", 0);
                        break;
                    case 8:
                        putBoolean("transition_radius_enable", true);
                        putBoolean("approach_radius_enable", true);
                        break;
                    case 9:
                        putInt("monitor_angle", 360);
                        putBoolean("monitor_osm", true);
                        break;
                    case 10:
                        putBoolean("use_direction", false);
                        break;
                    case 11:
                        putBoolean(SHOW_SECONDARY_MENU_ON_START, true);
                        putBoolean(CLOSE_SECONDARY_MENU_ON_OPTION_SELECT, false);
                        break;
                    case 12:
                        putInt("SHAKE_FORCE", 1125);
                        break;
                    case 13:
                        putBoolean(KEY_NOTIFICATIONS_ENABLED, true);
                        putBoolean("notification_interval_enabled", true);
                        putBoolean("SHAKE_EXPLORATION_ENABLED", true);
                        putBoolean("SHAKE_POINT_REGISTERING_ENABLED", true);
                        putBoolean(SHOW_SECONDARY_OPTIONS_AS_DIALOG, false);
                        break;
                    case 14:
                        putInt("MIN_TURN_ANGLE", 15);
                        break;
                    case 15:
                        putBoolean("sequence_forced", true);
                        break;
                    case 16:
                        putInt(ASSIGN_POINT_RADIUS, 30);
                        break;
                    case 17:
                        putBoolean("inform_on_stand", true);
                        break;
                    case 18:
                        boolean se = getBoolean("SHAKE_EXPLORATION_ENABLED");
                        boolean pr = getBoolean("SHAKE_POINT_REGISTERING_ENABLED");
                        if (se && pr) {
                            putBoolean("SHAKE_EXPLORATION_ENABLED", true);
                        }
                        break;
                    case 19:
                        putInt("monitor_point_radius", 10);
                        putBoolean("announce_source", true);
                        break;
                    case 21:
                        putBoolean("RECALCULATE_ROUTE", true);
                        putBoolean("START_SEARCH_BASES", true);
                        putBoolean("START_SEARCH_OSM", true);
                        putInt("ROUTE_SPEED", 0);
                        putInt("ROUTE_TYPE", 0);
                        break;
                    case 22:
                        putBoolean("START_SEARCH_SAVED", true);
                        putBoolean("START_SEARCH_FAVOURITES", true);
                        putBoolean("START_SEARCH_FOURSQUARE", true);
                        break;
                    case 23:
                        putBoolean("auto_correction", true);
                        break;
                    case 24:
                        putBoolean("cache_osm_enabled", true);
                        break;
                    case 26:
                        putBoolean("GEOCODNG_ON_TAP", true);
                        putBoolean("POINT_GEOCODNG_ON_TAP", true);
                        putBoolean("TRACK_POSITION", false);
                        break;
                    case 27:
                        putBoolean("FILTER_INSTRUCTIONS", true);
                    case 28:
                        putBoolean("START_SEARCH_BASES", true);
                        putBoolean("START_SEARCH_OSM", true);
                        putBoolean("START_SEARCH_SAVED", true);
                        putBoolean("START_SEARCH_FAVOURITES", true);
                        putBoolean("START_SEARCH_FOURSQUARE", true);

                        putBoolean("END_SEARCH_BASES", true);
                        putBoolean("END_SEARCH_OSM", true);
                        putBoolean("END_SEARCH_SAVED", true);
                        putBoolean("END_SEARCH_FAVOURITES", true);
                        putBoolean("END_SEARCH_FOURSQUARE", true);

                        putBoolean("FIND_SEARCH_BASES", true);
                        putBoolean("FIND_SEARCH_OSM", true);
                        putBoolean("FIND_SEARCH_SAVED", true);
                        putBoolean("FIND_SEARCH_FAVOURITES", true);
                        putBoolean("FIND_SEARCH_FOURSQUARE", true);
                        break;
                    case 29:
                        putBoolean("NIGHT_MODE", false);
                        break;
                    case 30:
                        putInt("finding_osm_radius", 2000);
                        break;
                    // Versions 31 and 32 share one body. A store at version 30 therefore runs
                    // these three writes twice with the same values, which leaves the same result.
                    case 31:
                    case 32:
                        putInt("SAVED_POINTS", 0);
                        putInt("FAVOURITE_POINTS", 2);
                        putInt("SEARCH_RESULT", 2);
                        break;
                    case 33:
                        putBoolean(AUTO_TURNS_DETECTION, true);
                        break;
                    case 35:
                        putBoolean("ENABLED_TRIP", false);
                        break;
                    case 36:
                        putString(LAST_MONITORED_POINTS, "");
                        break;
                    case 38:
                        putBoolean(SHOW_RESTRICTION_DIALOG, true);
                        break;
                    case 39:
                        putBoolean(ADDITIONAL_CB_SAVE_POINT_STATE, true);
                        break;
                    case 40:
                        putBoolean("map_enabled", false);
                        break;
                    case 41:
                        putBoolean("monitor_direction", false);
                        putBoolean("TRACED_DIRECTION_DISABLED", true);
                        break;
                    case 42:
                        // Replaces only a stored interval of exactly 0 with 15. A missing key
                        // reads as 15 and is left alone, and any other stored value is kept.
                        if (getInt("msg_interval", 15) == 0) {
                            putInt("msg_interval", 15);
                        }
                        break;
                    case 43:
                        putBoolean("CYCLICAL_MONITORING", true);
                        putBoolean("CYCLICAL_TRACKING", true);
                        break;
                    case 44:
                        putBoolean(GPS_ACCURACY_ALERT, true);
                        putInt("ROUTE_PROVIDER", 2);
                        break;
                    case 45:
                        // Counts the entries before clearing the map, so the toast appears only if
                        // the user actually had OSM monitoring categories. An empty or missing map
                        // produces no message.
                        int n = loadHashMap(MONITOR_CATEGORIES_MAP).keySet().size();
                        clearHashMap(MONITOR_CATEGORIES_MAP);
                        if (n > 0) {
                            ToastMessages.queueLongResource(R.string.cleared_osm_monitoring_categories);
                        }
                        // Deletes every cached tile as part of this step. Once the version number
                        // is saved, this does not run again for that install.
                        TileCacheHelper.deleteAllTiles();
                        break;
                    case 46:
                        putInt("KEY_APP_VERSION", 0);
                        break;
                    case 47:
                        putBoolean(FIND_ADDRESS_ADD_CITY, false);
                        break;
                    case 48:
                        putInt(CURRENT_SPEED_METRICS_SYSTEM, 0);
                        break;
                    case 49:
                        putBoolean("DOC_ENABLED", false);
                        putInt("DOC_ANGLE", 180);
                        putInt("DOC_CROSSING_POINT_RADIUS", 35);
                        putInt("DOC_DISTANCE_NOTIFICATIONS", 0);
                        putInt("DOC_INTERVAL_NOTIFICATIONS", 15);
                        putInt("DOC_RADIUS", 1000);
                        break;
                    case 51:
                        putBoolean("DOC_AUTOMATIC_EXPLORATION", false);
                        putBoolean("DOC_HORIZONTAL_EXPLORATION_ONLY", false);
                        putBoolean("DOC_HORIZONTAL_EXPLORATION_ONLYDOC_ANGLE", false);
                        break;
                    case 52:
                        putBoolean("DOC_INFORM_ON_CHANGES_ONLY", false);
                        break;
                    case 53:
                        putInt("DOC_ANGLE", 180);
                        putInt("DOC_RADIUS", 1000);
                        break;
                    case 54:
                        putBoolean("ONLY_ON_CHANGES", true);
                        putBoolean("VIBRATE_ON_POINT", true);
                        putBoolean("VIBRATE_ON_ALARM", true);
                        putBoolean("NOTIFY_ON_POINT_SCREEN_OFF", true);
                        putBoolean("NOTIFY_ON_ALARM_SCREEN_OFF", true);
                        break;
                    // Versions 55 and 56 share this body. Both the lower-case and the capitalised
                    // spelling are removed because map keys are compared case-sensitively.
                    // Removing a key that is not there only rewrites the map unchanged.
                    case 55:
                    case 56:
                        removeFromMap("skrzyżowania", MONITOR_CATEGORIES_MAP);
                        removeFromMap("Skrzyżowania", MONITOR_CATEGORIES_MAP);
                        break;
                    case 57:
                        putBoolean(TUTOR_MESSAGES, true);
                        break;
                    case 58:
                        putBoolean("BLIND_USER_MODE", true);
                        putBoolean("CUT_PASSED_POINTS", false);
                        putBoolean("VIBRATE_ON_STRAIGHT", true);
                        putBoolean("PLAY_A_SOUND_ON_STRAIGHT", true);
                        putBoolean("FORCE_ANNOUNCEMENT", true);
                        putBoolean("monitor_closest_osm_nomination", false);
                        // Rewrites every option-order triple with its defaults, replacing whatever
                        // orders the user had saved for those lists.
                        putAllOptions();
                        putInt("monitor_distance_radius", 0);
                        // Passing null to SharedPreferences.Editor.putString removes the key, so
                        // this clears the stored shortcuts.
                        putString(SHORTCUTS_POINTS, null);
                        putBoolean("SHAKE_BLOCK_POINT_ENABLED", true);
                        break;
                    case 59:
                        putBoolean("tile_counter_voice_messeges", true);
                        break;
                    case 60:
                        putBoolean("ref_enabled", true);
                        putBoolean("local_ref_enabled", true);
                        putBoolean("call_monitored_gesture", true);
                        break;
                    case 61:
                        putBoolean(PROFILE_MANAGER_DIALOG_WINDOW_STATE, false);
                        break;
                    case 62:
                        putBoolean("traffic_signals", true);
                        putBoolean("traffic_vibrations", true);
                        putBoolean("DOC_SIMPLE_DIRECIONS", true);
                        break;
                    case 63:
                        putBoolean("poi_address", true);
                        break;
                    case 64:
                    case 65:
                        putBoolean("give_directions", false);
                        putBoolean("announce_streets", true);
                        break;
                    case 66:
                        putBoolean("monitor_enabled", true);
                        break;
                    case 67:
                        putBoolean("ENABLED", true);
                        break;
                    case 69:
                        putBoolean("OSM_DOWNLOAD_SOUND", true);
                        break;
                    case 70:
                        putInt("DOC_STREETS_RADIUS", 30);
                        break;
                    case 71:
                        putBoolean("DOC_MULTILEVEL_CROSSING", false);
                        break;
                    case 72:
                        putBoolean("DOC_MULTILEVEL_CROSSING_NOMINATIM", true);
                        break;
                    case 73:
                        putBoolean("poi_address_nominatim", true);
                        break;
                    case 74:
                        putBoolean(UI_NIGHT_MODE, false);
                        break;
                }
            }
            // The new version is recorded only after the whole loop finishes. If any step throws,
            // the number is not saved, and the steps from the old version run again on the next
            // call.
            editor.putInt(KEY_PREFERENCES_VERSION, PREFERENCES_VERSION);
            // apply() writes to disk in the background. The version is visible in memory at once,
            // but a process killed before the disk write would repeat the migration.
            editor.apply();
        }
    }

    /**
     * Writes the full default settings through one put call per key. Each call applies its own
     * editor, so the settings are not written as one atomic batch, and a reader during the call
     * can see a mix of old and new values.
     */
    public static void setDefaultPreferences(boolean isRecreatingPreferences) {
        new Gson();
        // The value true overwrites whatever the user had before. Every key listed in this method
        // is reset, not just keys that are missing.
        putBoolean(KEY_NOTIFICATIONS_ENABLED, true);
        putBoolean(SHOW_RESTRICTION_DIALOG, true);


        putBoolean(SHOW_SECONDARY_MENU_ON_START, true);
        putInt(CURRENT_METRICS_SYSTEM, 0);

        putInt(CURRENT_SPEED_METRICS_SYSTEM, 0);
        putInt(NEIGHBORHOOD_RADIUS_PREF, 1000);
        // The default finding radius equals the 5,000,000 cap that migration 3 enforces.
        putInt(FINDING_RADIUS_PREF, 5000000);
        putInt(FINDING_OSM_RADIUS_PREF, 2000);
        putInt("INTERVAL", 0);
        // Fresh defaults use 45, while users upgraded through migration 14 were given 15. The
        // value an install ends up with depends on which of the two paths set it.
        putInt("MIN_TURN_ANGLE", 45);
        putInt(MAX_INFO_REMEMBERED, 3);
        putBoolean(ROTATION_LOCK_PREFERENCES, true);
        putBoolean(FAVORITE_ENABLED, true);
        putBoolean(AUTOLOCK_PREFERENCES, true);
        putBoolean("ENABLED", true);
        putFloat("SPEECH_RATE", (float) 2.0);
        putBoolean("DEFAULT_CHECK", false);
        putBoolean("MANUAL_CHECK", false);
        putBoolean("EQUALIZE_SOUND", true);
        putInt("SEEK_BAR_PROGRESS", 7);
        putBoolean(SHOW_SECONDARY_OPTIONS_AS_DIALOG, false);
        putBoolean("SHAKE", true);
        putBoolean("SHAKE_POINT_REGISTERING_ENABLED", true);
        putBoolean("SHAKE_EXPLORATION_ENABLED", true);
        putBoolean("SHAKE_BLOCK_POINT_ENABLED", true);
        putInt("SHAKE_FORCE", 1125);
        putBoolean("SHAKE_MONITOR_EXPLORATION_ENABLE", true);
        putBoolean(ADDITIONAL_CB_SAVE_POINT_STATE, true);

        // The map flag is turned off only when preferences are being recreated. Otherwise any
        // stored KEY_MAP_ENABLED value is left as it was.
        if (isRecreatingPreferences) {
            putBoolean(KEY_MAP_ENABLED, false);
        }

        putInt("monitor_interval", DEFAULT_RECORD_INTERVAL);
        putInt("monitor_radius", 2000);
        Monitor.Companion.enableMonitoring();
        putBoolean("monitor_where_i_am", true);
        putBoolean("monitor_active", false);
        putBoolean("monitor_favorite", true);
        putBoolean("monitor_saved", true);
        putBoolean("monitor_closest_osm_nomination", false);
        putBoolean("monitor_osm", true);
        putBoolean("monitor_inform_on_change", false);
        putBoolean("inform_on_stand", true);
        putBoolean("announce_source", true);
        putBoolean("monitor_direction", false);
        putBoolean("background_notiications", true);
        putBoolean("ref_enabled", true);
        putBoolean("local_ref_enabled", true);
        putBoolean("ref_enabled_monit", true);
        putBoolean("local_ref_enabled_monit", true);
        putBoolean("call_monitored_gesture", true);
        putBoolean("traffic_signals", true);
        putBoolean("traffic_vibrations", true);
        putBoolean("poi_address", true);
        putBoolean("poi_address_nominatim", true);
        putBoolean("announce_streets", true);
        putBoolean("give_directions", false);
        putBoolean("announce_streets_monit", true);
        putBoolean("give_directions_monit", false);

        putBoolean("marked_crossing", true);
        putBoolean("unmarked_crossing", true);
        putBoolean("lights_crossing", true);
        putBoolean("vibrations_crossing", true);
        putBoolean("sounds_crossing", true);
        putBoolean("paving_crossing", true);
        putBoolean("street_name_crossing", true);

        putBoolean("marked_crossing_monit", true);
        putBoolean("unmarked_crossing_monit", true);
        putBoolean("lights_crossing_monit", true);
        putBoolean("vibrations_crossing_monit", true);
        putBoolean("sounds_crossing_monit", true);
        putBoolean("paving_crossing_monit", true);
        putBoolean("street_name_crossing_monit", true);
        putBoolean("island_crossing", true);
        putBoolean("island_crossing_monit", true);

        putInt("monitor_angle", 360);
        putInt("monitor_point_radius", 10);

        putBoolean("monitoring_exploration", false);
        // The category map is emptied before the start categories are registered, so categories
        // from an earlier configuration do not survive a reset.
        clearHashMap(MONITOR_CATEGORIES_MAP);
        MonitorOSMCategory.putToStartMap(R.string.finance);
        MonitorOSMCategory.putToStartMap(R.string.emergency);
        MonitorOSMCategory.putToStartMap(R.string.shop);
        MonitorOSMCategory.putToStartMap(R.string.people_transport);
        MonitorOSMCategory.putToStartMap(R.string.offices);
        MonitorOSMCategory.putToStartMap(R.string.services);
        MonitorOSMCategory.putToStartMap(R.string.people_crossings);

        putBoolean("LOCAL", true);
        putBoolean("SOUND", true);
        putBoolean("VIBRATE", true);
        putBoolean("VOICE", true);
        putInt("RADIUS", 2500);

        putBoolean("orientation_enabled", true);
        putBoolean("swype_enabled", true);
        putBoolean("cache_osm_enabled", true);
        putInt("NOMINATIM_RANGE", 4);

        putBoolean("tile_counter_voice_messeges", true);
        putBoolean("OSM_DOWNLOAD_SOUND", true);

        putInt("ANNOUNCEMENTS_IN_IDLE", 1);
        putInt("ANNOUNCEMENTS_IN_MOTION", 0);

        // Writing false here marks the first-run defaults as done.
        putBoolean(FIRST_RUN_PREF, false);
        putInt("approach_radius", 15);
        putInt("msg_distance", 0);
        putInt("msg_interval", 10);
        putInt("alarm_radius", 30);
        putBoolean("standing_msg", true);
        putBoolean("horizontal_tracking", true);
        putBoolean("tracking_screen_only", false);
        putBoolean("sequence_forced", true);
        putBoolean("tracked_point_monitor", false);
        putBoolean("use_direction", false);
        putBoolean("approach_radius_enable", true);
        putBoolean("transition_radius_enable", true);
        putBoolean("notification_interval_enabled", true);
        putBoolean("auto_correction", true);
        putBoolean("BACKGROUND_NOTIFICATIONS", true);
        putBoolean("TRACED_DIRECTION_DISABLED", true);
        putInt("approached_point_action", 0);

        putBoolean("CYCLICAL_MONITORING", true);
        putBoolean("CYCLICAL_TRACKING", true);
        putBoolean("CYCLICAL_DOC", true);
        putBoolean("RECALCULATE_ROUTE", true);
        putInt("ROUTE_SPEED", 0);
        putInt("ROUTE_TYPE", 0);
        putBoolean("START_SEARCH_BASES", true);
        putBoolean("START_SEARCH_OSM", true);
        putBoolean("START_SEARCH_SAVED", true);
        putBoolean("START_SEARCH_FAVOURITES", true);
        putBoolean("START_SEARCH_FOURSQUARE", true);
        putBoolean("END_SEARCH_BASES", true);
        putBoolean("END_SEARCH_OSM", true);
        putBoolean("END_SEARCH_SAVED", true);
        putBoolean("END_SEARCH_FAVOURITES", true);
        putBoolean("END_SEARCH_FOURSQUARE", true);
        putBoolean("AVOID_SEARCH_BASES", true);
        putBoolean("AVOID_SEARCH_OSM", true);
        putBoolean("AVOID_SEARCH_SAVED", true);
        putBoolean("AVOID_SEARCH_FAVOURITES", true);
        putBoolean("AVOID_SEARCH_FOURSQUARE", true);
        putBoolean("FIND_SEARCH_BASES", true);
        putBoolean("FIND_SEARCH_OSM", true);
        putBoolean("FIND_SEARCH_SAVED", true);
        putBoolean("FIND_SEARCH_FAVOURITES", true);
        putBoolean("FIND_SEARCH_FOURSQUARE", true);
        putBoolean("FILTER_INSTRUCTIONS", true);
        putBoolean("BLIND_USER_MODE", true);
        putBoolean("GEOCODNG_ON_TAP", true);
        putBoolean("POINT_GEOCODNG_ON_TAP", true);
        putBoolean("TRACK_POSITION", false);

        putBoolean("NIGHT_MODE", false);
        putInt("SAVED_POINTS", 0);
        putInt("FAVOURITE_POINTS", 2);
        putInt("SEARCH_RESULT", 2);
        putBoolean(AUTO_TURNS_DETECTION, true);

        putBoolean("DOC_ENABLED", false);
        putBoolean("DOC_SHOW_DIRECTIONS", false);
        putBoolean("DOC_SHOW_DIRECTIONS_MONITOR", false);
        putInt("DOC_ANGLE", 180);
        putInt("DOC_CROSSING_POINT_RADIUS", 35);
        putInt("DOC_DISTANCE_NOTIFICATIONS", 0);
        putInt("DOC_INTERVAL_NOTIFICATIONS", 15);
        putInt("DOC_RADIUS", 1000);
        putInt("DOC_STREETS_RADIUS", 30);
        putBoolean("DOC_AUTOMATIC_EXPLORATION", false);
        putBoolean("DOC_HORIZONTAL_EXPLORATION_ONLY", false);
        putBoolean("DOC_HORIZONTAL_EXPLORATION_ONLYDOC_ANGLE", false);
        putBoolean("DOC_INFORM_ON_CHANGES_ONLY", false);
        putBoolean("DOC_MULTILEVEL_CROSSING", false);
        putBoolean("DOC_MULTILEVEL_CROSSING_NOMINATIM", true);


        putBoolean(UI_NIGHT_MODE, false);


        // The same fifteen option groups in the same order as putAllOptions, written out inline
        // rather than by calling it. A group added to one list does not appear in the other.
        putDefaultTbtOptions();
        putDefaultProfileOptions();
        putDefaultSearchResultOptions();
        putDefaultNominatimOptions();
        putDefaultDbListOptions();
        putDefaultTeldaRioOptions();
        putDefaultUserOsmOptions();
        putDefaultRouteListOptions();
        putDefaultDatabaseSearchOptions();
        putDefaultSavedPointsOptions();
        putDefaultTalneNexOptions();
        putDefaultFavouriteListOptions();
        putDefaultFoursquareOptions();
        putDefaultNeighborhoodPointsOptions();
        putDefaultRoutePointsOptions();

        // Posted last, so subscribers handling SettingsLoadedEvent read the new values. apply()
        // has already updated the in-memory preferences, even if the disk writes are still
        // pending.
        EventBus.getDefault().post(new SettingsLoadedEvent());
    }

    /**
     * Resets the order triple of every list to its defaults. Migration 58 calls it, and
     * setDefaultPreferences repeats the same calls inline.
     */
    private static void putAllOptions() {
        putDefaultTbtOptions();
        putDefaultProfileOptions();
        putDefaultSearchResultOptions();
        putDefaultNominatimOptions();
        putDefaultDbListOptions();
        putDefaultTeldaRioOptions();
        putDefaultUserOsmOptions();
        putDefaultRouteListOptions();
        putDefaultDatabaseSearchOptions();
        putDefaultSavedPointsOptions();
        putDefaultTalneNexOptions();
        putDefaultFavouriteListOptions();
        putDefaultFoursquareOptions();
        putDefaultNeighborhoodPointsOptions();
        putDefaultRoutePointsOptions();
    }

    /**
     * Each putDefault...Options method follows one pattern: serialise the ZERO, SINGLE and MULTI
     * default arrays from OptionsGroups with arrayToString and store each string under its order
     * key.
     */
    public static void putDefaultTbtOptions() {
        putString(TBT_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getTBT_ZERO_DEFAULT()));
        putString(TBT_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getTBT_SINGLE_DEFAULT()));
        putString(TBT_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getTBT_MULTI_DEFAULT()));
    }

    public static void putDefaultProfileOptions() {
        putString(PROFILE_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getPROFILE_ZERO_DEFAULT()));
        putString(PROFILE_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getPROFILE_SINGLE_DEFAULT()));
        putString(PROFILE_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getPROFILE_MULTI_DEFAULT()));
    }

    public static void putDefaultSearchResultOptions() {
        putString(SEARCH_RESULT_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getSEARCH_RESULT_ZERO_DEFAULT()));
        putString(SEARCH_RESULT_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getSEARCH_RESULT_SINGLE_DEFAULT()));
        putString(SEARCH_RESULT_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getSEARCH_RESULT_MULTI_DEFAULT()));
    }


    public static void putDefaultNominatimOptions() {
        putString(NOMINATIM_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getNOMINATIM_ZERO_DEFAULT()));
        putString(NOMINATIM_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getNOMINATIM_SINGLE_DEFAULT()));
        putString(NOMINATIM_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getNOMINATIM_MULTI_DEFAULT()));
    }

    /**
     * The database list keys are filled with the search-result defaults, so both lists start with
     * the same option orders.
     */
    public static void putDefaultDbListOptions() {
        putString(DB_LIST_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getSEARCH_RESULT_ZERO_DEFAULT()));
        putString(DB_LIST_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getSEARCH_RESULT_SINGLE_DEFAULT()));
        putString(DB_LIST_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getSEARCH_RESULT_MULTI_DEFAULT()));
    }

    /**
     * Despite its name, this method writes the NEAREST_OSM order triple.
     */
    public static void putDefaultTeldaRioOptions() {
        putString(NEAREST_OSM_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getNEAREST_OSM_ZERO_DEFAULT()));
        putString(NEAREST_OSM_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getNEAREST_OSM_SINGLE_DEFAULT()));
        putString(NEAREST_OSM_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getNEAREST_OSM_MULTI_DEFAULT()));
    }

    public static void putDefaultUserOsmOptions() {
        putString(USER_OSM_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getUSER_OSM_ZERO_DEFAULT()));
        putString(USER_OSM_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getUSER_OSM_SINGLE_DEFAULT()));
        putString(USER_OSM_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getUSER_OSM_MULTI_DEFAULT()));
    }

    public static void putDefaultRouteListOptions() {
        putString(ROUTE_LIST_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getROUTE_LIST_ZERO_DEFAULT()));
        putString(ROUTE_LIST_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getROUTE_LIST_SINGLE_DEFAULT()));
        putString(ROUTE_LIST_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getROUTE_LIST_MULTI_DEFAULT()));
    }

    public static void putDefaultDatabaseSearchOptions() {
        putString(DATABASE_SEARCH_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getDATABASE_SEARCH_ZERO_DEFAULT()));
        putString(DATABASE_SEARCH_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getDATABASE_SEARCH_SINGLE_DEFAULT()));
        putString(DATABASE_SEARCH_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getDATABASE_SEARCH_MULTI_DEFAULT()));
    }

    public static void putDefaultSavedPointsOptions() {
        putString(SAVED_POINTS_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getSAVED_POINTS_ZERO_DEFAULT()));
        putString(SAVED_POINTS_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getSAVED_POINTS_SINGLE_DEFAULT()));
        putString(SAVED_POINTS_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getSAVED_POINTS_MULTI_DEFAULT()));
    }

    /**
     * Despite its name, this method writes the LAST_MONITORED order triple.
     */
    public static void putDefaultTalneNexOptions() {
        putString(LAST_MONITORED_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getLAST_MONITORED_ZERO_DEFAULT()));
        putString(LAST_MONITORED_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getLAST_MONITORED_SINGLE_DEFAULT()));
        putString(LAST_MONITORED_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getLAST_MONITORED_MULTI_DEFAULT()));
    }

    public static void putDefaultFavouriteListOptions() {
        putString(FAVOURITE_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getFAVOURITE_ZERO_DEFAULT()));
        putString(FAVOURITE_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getFAVOURITE_SINGLE_DEFAULT()));
        putString(FAVOURITE_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getFAVOURITE_MULTI_DEFAULT()));
    }

    public static void putDefaultFoursquareOptions() {
        putString(FOURSQUARE_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getFOURSQUARE_ZERO_DEFAULT()));
        putString(FOURSQUARE_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getFOURSQUARE_SINGLE_DEFAULT()));
        putString(FOURSQUARE_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getFOURSQUARE_MULTI_DEFAULT()));
    }

    public static void putDefaultNeighborhoodPointsOptions() {
        putString(NEIGHBORHOOD_POINTS_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getNEIGHBORHOOD_POINTS_ZERO_DEFAULT()));
        putString(NEIGHBORHOOD_POINTS_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getNEIGHBORHOOD_POINTS_SINGLE_DEFAULT()));
        putString(NEIGHBORHOOD_POINTS_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getNEIGHBORHOOD_POINTS_MULTI_DEFAULT()));
    }

    public static void putDefaultRoutePointsOptions() {
        putString(ROUTE_POINTS_ZERO_ORDER, OptionsGroups.arrayToString(OptionsGroups.getROUTE_POINTS_ZERO_DEFAULT()));
        putString(ROUTE_POINTS_SINGLE_ORDER, OptionsGroups.arrayToString(OptionsGroups.getROUTE_POINTS_SINGLE_DEFAULT()));
        putString(ROUTE_POINTS_MULTI_ORDER, OptionsGroups.arrayToString(OptionsGroups.getROUTE_POINTS_MULTI_DEFAULT()));
    }

    /**
     * Stores an empty JSON object, "{}", under the given key rather than removing it, so
     * loadHashMap later returns an empty map.
     */
    public static void clearHashMap(@NonNull String mapName) {
        saveHashMap(new HashMap<String, String>(), mapName);
    }

    /**
     * Read, modify, write: the whole map is loaded, one key is dropped and the whole map is saved
     * again. The map is rewritten even when the key was not present.
     */
    public static void removeFromMap(@NonNull String key, @NonNull String mapName) {
        Map<String, String> map = loadHashMap(mapName);
        map.remove(key);
        saveHashMap(map, mapName);
    }

    /**
     * Updates only the arrays that are non-null. A null argument leaves that key's stored order
     * untouched, so a caller can change just the single-selection order, for example, by passing
     * null for the other two.
     */
    public static void saveOptions(@NonNull String zeroSelectionKey, @NonNull String singleSelectionKey,
                                   @NonNull String multiSelectionKey, @Nullable DialogOptions[] zeroSelectionValue,
                                   @Nullable DialogOptions[] singleSelectionValue, @Nullable DialogOptions[] multiSelectionValue) {
        if (zeroSelectionValue != null)
            putString(zeroSelectionKey, OptionsGroups.arrayToString(zeroSelectionValue));
        if (singleSelectionValue != null)
            putString(singleSelectionKey, OptionsGroups.arrayToString(singleSelectionValue));
        if (multiSelectionValue != null)
            putString(multiSelectionKey, OptionsGroups.arrayToString(multiSelectionValue));
    }

    /**
     * Each call reads the whole import file, adds or replaces one entry and writes the file back,
     * so n calls in a row mean n full rewrites of the file.
     */
    public static void putToImportSettingsMap(@NonNull String keyToPut, @Nullable String valueToPut) {
        Map<String, String> map = loadImportSettingsMap();
        map.put(keyToPut, valueToPut);
        saveImportSettingsMap(map);
    }

    /**
     * Like putToImportSettingsMap, but the JSON map lives in a preference under mapName. An
     * existing entry with the same key is replaced.
     */
    public static void putToMap(@NonNull String keyToPut, @Nullable String valueToPut, @NonNull String mapName) {
        Map<String, String> map = loadHashMap(mapName);
        map.put(keyToPut, valueToPut);
        saveHashMap(map, mapName);
    }

    /**
     * A null value removes the key, as the Editor contract specifies. apply() makes the change
     * visible at once and writes it to disk in the background.
     */
    public static void putString(@NonNull String key, @Nullable String value) {
         SAMove.getPreferences().edit().putString(key, value).apply();
    }

    @NonNull
    public static String getString(@NonNull String key) {
        // Returns an empty string for a missing key, so callers cannot tell an absent key from a
        // stored "".
        return SAMove.getPreferences().getString(key, "");
    }

    public static String getString(@NonNull String key, @Nullable String defaultValue) {
        return SAMove.getPreferences().getString(key, defaultValue);
    }

    public static void putStringSet(@NonNull String key, @Nullable Set<String> value) {
         SAMove.getPreferences().edit().putStringSet(key, value).apply();
    }

    public static void putInt(@NonNull String key, int value) {
        SAMove.getPreferences().edit().putInt(key, value).apply();
    }

    public static void putLong(@NonNull String key, long value) {
        SAMove.getPreferences().edit().putLong(key, value).apply();
    }

    /**
     * Latitude and longitude go in as raw long bits, and the time as a plain long. Three separate
     * apply() calls mean a reader between them can see a new latitude alongside an old longitude.
     */
    public static void putLastKnownMovePosition(double latitude, double longitude, long time) {
        SAMove.getPreferences().edit().putLong(LAST_KNOWN_MOVE_LATITUDE, Double.doubleToRawLongBits(latitude)).apply();
        SAMove.getPreferences().edit().putLong(LAST_KNOWN_MOVE_LONGITUDE, Double.doubleToRawLongBits(longitude)).apply();
        SAMove.getPreferences().edit().putLong(LAST_KNOWN_MOVE_POSITION_TIME, time).apply();
    }

    /**
     * The time is written under LAST_KNOWN_MOVE_POSITION_TIME, the same key that
     * putLastKnownMovePosition uses, so the most recent call of either method sets it. Altitude is
     * stored as raw bits like the coordinates.
     */
    public static void putLastKnownPosition(double latitude, double longitude, long time, double altitude) {
        SAMove.getPreferences().edit().putLong(LAST_KNOWN_LATITUDE, Double.doubleToRawLongBits(latitude)).apply();
        SAMove.getPreferences().edit().putLong(LAST_KNOWN_LONGITUDE, Double.doubleToRawLongBits(longitude)).apply();
        SAMove.getPreferences().edit().putLong(LAST_KNOWN_MOVE_POSITION_TIME, time).apply();
        SAMove.getPreferences().edit().putLong(LAST_KNOWN_ALTITUDE, Double.doubleToRawLongBits(altitude)).apply();
    }

    public static void putLastMsgPosition(double latitude, double longitude) {
        SAMove.getPreferences().edit().putLong(LAST_MSG_POSITION_LATITUDE, Double.doubleToRawLongBits(latitude)).apply();
        SAMove.getPreferences().edit().putLong(LAST_MSG_POSITION_LONGITUDE, Double.doubleToRawLongBits(longitude)).apply();
    }

    /**
     * Stores the DOC message position under fixed key text that getLastKnownDOCPosition reads
     * back.
     */
    public static void putLastDOCMSg(double latitude, double longitude) {
        SAMove.getPreferences().edit().putLong("DOC_LAST_INFO_LAT", Double.doubleToRawLongBits(latitude)).apply();
        SAMove.getPreferences().edit().putLong("DOC_LAST_INFO_LNG", Double.doubleToRawLongBits(longitude)).apply();
    }

    @Nullable
    public static Point getLastKnownPosition() {
        // An absent key reads as 0L, and Double.longBitsToDouble(0L) is 0.0, which the check below
        // treats as "no position".
        double longitude = Double.longBitsToDouble(SAMove.getPreferences().getLong(LAST_KNOWN_LONGITUDE, 0));
        double latitude = Double.longBitsToDouble(SAMove.getPreferences().getLong(LAST_KNOWN_LATITUDE, 0));
        float accuracy = SAMove.getPreferences().getFloat(LAST_KNOWN_ACCURACY, 0);
        // Returns null unless both coordinates are non-zero. A stored latitude of exactly 0.0, for
        // example, yields null just as a missing one does.
        if (latitude != 0 && longitude != 0) {
            double altitude = Double.longBitsToDouble(SAMove.getPreferences().getLong(LAST_KNOWN_ALTITUDE, 0));
            // Accuracy defaults to 0 when LAST_KNOWN_ACCURACY is absent. Altitude decodes to 0.0
            // when it was never stored.
            Point point = new Point(latitude, longitude, accuracy);
            point.setAltitude(altitude);
            return point;
        } else {
            return null;
        }
    }

    @Nullable
    public static Point getLastKnownDOCPosition() {
        double latitude = Double.longBitsToDouble(SAMove.getPreferences().getLong("DOC_LAST_INFO_LAT", 0));
        double longitude = Double.longBitsToDouble(SAMove.getPreferences().getLong("DOC_LAST_INFO_LNG", 0));
        // Uses the same zero test as getLastKnownPosition: either coordinate equal to 0.0 gives
        // null.
        if (latitude != 0 && longitude != 0) {
            return new Point(latitude, longitude);
        } else {
            return null;
        }
    }

    @NonNull
    public static Point getLastMsgPosition() {
        // Never returns null. With nothing stored, both coordinates decode to 0.0, giving a point
        // at (0, 0) that callers must recognise themselves.
        double latitude = Double.longBitsToDouble(SAMove.getPreferences().getLong(LAST_MSG_POSITION_LATITUDE, 0));
        double longitude = Double.longBitsToDouble(SAMove.getPreferences().getLong(LAST_MSG_POSITION_LONGITUDE, 0));
        return new Point(latitude, longitude);
    }

    public static long getLong(@NonNull String key, long defaultValue) {
        return SAMove.getPreferences().getLong(key, defaultValue);
    }

    public static int getInt(@NonNull String key, int defaultValue) {
        return SAMove.getPreferences().getInt(key, defaultValue);
    }


    public static void putFloat(@NonNull String key, float value) {
        SAMove.getPreferences().edit().putFloat(key, value).apply();
    }

    public static float getFloat(@NonNull String key, float value) {
        return SAMove.getPreferences().getFloat(key, value);
    }

    public static boolean getBoolean(@NonNull String key) {
        // An absent key reads as false. Code that needs a true default must call the two-argument
        // overload.
        return SAMove.getPreferences().getBoolean(key, false);
    }

    public static boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return SAMove.getPreferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(@NonNull String key, boolean value) {
        SAMove.getPreferences().edit().putBoolean(key, value).apply();
    }

    @SuppressLint("ApplySharedPref")
    public static void putBoolean(@NonNull String key, boolean value, boolean immediately) {
        // commit() writes synchronously on the calling thread and does not return until the disk
        // write completes; the lint warning about this is suppressed. The other branch queues the
        // write like every other put helper.
        if (immediately) {
            SAMove.getPreferences().edit().putBoolean(key, value).commit();
        } else {
            SAMove.getPreferences().edit().putBoolean(key, value).apply();
        }
    }

    @Nullable
    public static Set<String> getStringSet(@NonNull String key) {
        // Returns null when the key is absent. Callers must check for null and should not modify
        // the returned set in place.
        return SAMove.getPreferences().getStringSet(key, null);
    }

    //pobiera tekst w formacie json i zwraca jako HashMap
    @NonNull
    public static Map<String, String> loadHashMap(@NonNull String pref) {
        // Starts with an empty map, so an absent key, missing preferences or a parse failure all
        // produce an empty map rather than null.
        Map<String, String> outputMap = new HashMap<>();
        SharedPreferences pSharedPref = SAMove.getPreferences();
        if (pSharedPref != null) {
            try {
                // An absent key falls back to "{}", which parses to an object with no keys.
                String jsonString = pSharedPref.getString(pref, (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    // The cast to String throws on a non-string value. The catch below then keeps
                    // only the entries read before that key, so the returned map can be partial.
                    String value = (String) jsonObject.get(key);
                    outputMap.put(key, value);
                }
                // Logs the map name together with its full JSON text every time a map is loaded.
                Analytics.logParams("PrefsUtils, loadHashMap", "name:", pref, "pref:", jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outputMap;
    }

    @NonNull
    public static Map<String, String> loadDbHashMap() {
        // Convenience wrapper that reads the DB_MAP entry as a map.
        return loadHashMap(DB_MAP);
    }


    //pobiera tekst w formacie json i zwraca jako HashMap
    @NonNull
    public static Map<String, String> loadImportSettingsMap() {
        // The file sits in the "Seeing Assistant Move" folder on external storage and holds one
        // JSON object whose values are strings.
        File f = getImportSettingsFile();
        Map<String, String> outputMap = new HashMap<>();
        try {
            // A missing file yields an empty map. An empty file, such as the one
            // clearImportSettingsMap leaves behind, makes the JSONObject constructor throw; the
            // exception is caught, and the result is also an empty map.
            if (f.exists()) {
                String jsonString = AppUtils.readFileText(f);
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    String value = (String) jsonObject.get(key);
                    outputMap.put(key, value);
                }
                Analytics.logParams("PrefsUtils, loadImportSettingsMap", "pref:", jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputMap;
    }

    /**
     * Stores the map under DB_MAP; a null map is saved as "{}".
     */
    public static void saveDbHashMap(@Nullable Map<String, String> map) {
        saveHashMap(map, DB_MAP);
    }


    /**
     * Both the import-file loader and the import-file saver resolve the file here, so they always
     * point at the same path.
     */
    private static File getImportSettingsFile() {
        File folder = TileFiles.getExternalFile("Seeing Assistant Move");
        return new File(folder, "import_settings.samset");
    }

    //zapisuje hashmape do preferencji jest zapisywana w formacie json zamienionej na string
    public static void saveHashMap(@Nullable Map<String, String> inputMap, @NonNull String pref) {
        // A null map is replaced by an empty one, so the stored text becomes "{}" rather than the
        // key being removed.
        if(inputMap == null){
            inputMap = new HashMap<>();
        }
        SharedPreferences pSharedPref = SAMove.getPreferences();
        // Without a preferences instance the call does nothing, and nothing reports that the save
        // was skipped.
        if (pSharedPref != null) {
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            // The remove is applied first, and the new string is then put and applied on the same
            // editor. The final stored value is the new JSON text.
            editor.remove(pref).apply();
            editor.putString(pref, jsonString);
            editor.apply();
            Analytics.logValue("PrefsUtils, saveHashMap", jsonString);
        }
    }

    //zapisuje hashmape do pliku w formacie json zamienionej na string
    public static void saveImportSettingsMap(@Nullable Map<String, String> inputMap) {
        // A null map becomes an empty one and is written as "{}".
        if (inputMap == null) {
            inputMap = new HashMap<>();
        }
        File f = getImportSettingsFile();
        try {
            // The old file is deleted and recreated empty before the new JSON is written. If the
            // write then fails, the file is left empty and the next load returns an empty map.
            clearImportSettingsMap();
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            FileUtils.writeStringToFile(f, jsonString, "UTF-8");
            Analytics.logValue("PrefsUtils, saveImportSettingsMap", jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves an empty file in place rather than no file. Deleting and recreating it discards every
     * import setting at once.
     */
    public static void clearImportSettingsMap() {
        File f = getImportSettingsFile();
        try {
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds ".sql" when the name lacks it, so "city" and "city.sql" both become "city.sql" before
     * the set is updated. Activating a name already in the set, or deactivating one that is
     * absent, leaves the set unchanged.
     */
    public static void setDatabaseActiveState(@NonNull String dbName, boolean active) {
        if (!dbName.endsWith(".sql")) {
            dbName += ".sql";
        }
        Analytics.logParams("");

        Set<String> defaultSet = new HashSet<>();
        Set<String> activeDatabases = SAMove.getPreferences().getStringSet(PrefsUtils.ACTIVE_DATABASES_PREF, defaultSet);
        // The set returned by getStringSet must not be modified in place under the
        // SharedPreferences contract. The change is made on a copy, which is then stored as a new
        // set.
        Set<String> copy = new HashSet<>(activeDatabases);
        if (active) {
            copy.add(dbName);
        } else {
            copy.remove(dbName);
        }
        putStringSet(ACTIVE_DATABASES_PREF, copy);
    }

    /**
     * Appends ".sql" whenever the flag is set, even if the name already ends with it, so "a.sql"
     * with true is looked up as "a.sql.sql". Matching is exact and case-sensitive.
     */
    public static boolean isDatabaseActive(@NonNull String dbName, boolean addSqlToDbName) {
        if (addSqlToDbName) {
            dbName += ".sql";
        }
        Set<String> defaultSet = new HashSet<>();
        boolean databaseActive = SAMove.getPreferences().getStringSet(PrefsUtils.ACTIVE_DATABASES_PREF, defaultSet).contains(dbName);
        Analytics.logValue("PrefsUtils, isDatabaseActive", databaseActive);
        return databaseActive;
    }

    @NonNull
    public static Set<String> getActiveDatabases() {
        Set<String> defaultSet = new HashSet<>();
        // Returns the stored set itself, or an empty set when none is stored. Callers should copy
        // it before changing it.
        return SAMove.getPreferences().getStringSet(PrefsUtils.ACTIVE_DATABASES_PREF, defaultSet);
    }

    public static void deactivateAllDatabases() {
        Analytics.logMessage("PrefUtils", "deactivateAllDatabases");
        // Stores an empty set rather than removing the key, so later reads get an empty set either
        // way.
        Set<String> s = new HashSet<>();
        SAMove.getPreferences().edit().putStringSet(ACTIVE_DATABASES_PREF, s).apply();
    }

    /**
     * Compares the given name, with ".sql" optionally added, against
     * DatabaseHelper.getDatabaseNames() ignoring case. It activates or deactivates the first match
     * under its real spelling and returns true. It returns false, leaving the set untouched, when
     * nothing matches.
     */
    public static boolean setDatabaseActiveStateIgnoringCharCases(@NonNull String dbName, boolean active, boolean addSqlToDbName) {
        if (addSqlToDbName) {
            dbName += ".sql";
        }
        for (String db : DatabaseHelper.getDatabaseNames()) {
            if (db.equalsIgnoreCase(dbName)) {
                setDatabaseActiveState(db, active);
                Analytics.logParams("PrefsUtils, setDatabaseActiveStateIgnoringCharCases", "dbName:", dbName, "active:", active);
                return true;
            }
        }
        return false;
    }

    /**
     * Subtracts one when the map is disabled or the key is missing. For example, index 3 becomes 2
     * and index 0 becomes -1. With the map enabled, the index is returned unchanged.
     */
    public static int applyIndexOffsetIfMapDisabled(int index) {
        if (!PrefsUtils.getBoolean(PrefsUtils.KEY_MAP_ENABLED, false)) return index - 1;

        return index;
    }
}
