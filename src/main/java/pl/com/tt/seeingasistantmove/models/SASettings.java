/*
 * Holds the app's user settings as plain fields and copies them to and from the preference store
 * through PrefsUtils. The loading constructor reads each key, with a fallback value, into its
 * field. writeToPreferences writes the same keys back, using setInt to turn -1 "unset" integers
 * into fixed defaults. It also reconciles the current profile's activation points, drops
 * unparseable OSM monitor categories and re-activates autoload databases, then posts change
 * events. Keys are plain string literals shared by both methods, so a key changed in one must be
 * changed in the other or stored values stop round-tripping.
 */
package pl.com.tt.seeingasistantmove.models;

import app.tasks.TaskRunner;

import android.text.TextUtils;

import exploration.Monitor;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import app.storage.DatabaseHelper;
import app.storage.ProfilePointHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.DatabaseManager;

import app.util3.AlertUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;
import pl.com.tt.seeingasistantmove.events.SettingsLoadedEvent;
import pl.com.tt.seeingasistantmove.models.osm.MonitorOSMCategory;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class SASettings {
    /**
     * Written first by writeToPreferences under key_preferences_version; the loading constructor
     * restores it with 74 as fallback, so a fresh object and an empty store agree on the same
     * number.
     */
    private int mPrefVersion = 74;

    /**
     * Integers initialised to -1 mean "not set": writeToPreferences stores them through setInt,
     * which writes a fixed replacement instead, e.g. findingRadius -1 is saved as 2500 under
     * finding_radius.
     */
    private int findingRadius = -1;
    /**
     * Saved under finding_osm_radius with 2000 replacing -1, and read back with the same 2000
     * fallback.
     */
    private int mOSMfindingRadius = -1;
    private int neighborhoodRadius = -1;
    private boolean mShowRestrictionDialog = true;
    /**
     * Persisted under the key curent_metrics_system, spelled that way in both the write and the
     * load; renaming the literal in one place alone would orphan stored values.
     */
    private int currentMetricsSystem = -1;
    private int currentSpeedMetricsSystem = -1;
    /**
     * Replaced by 3 on save when still -1, and read back with 3 as fallback.
     */
    private int maxInfoRemembered = -1;

    private boolean mUi_Night_Mode = false;

    private boolean mGPSAccuracyAlert = true;
    private boolean mAdditionalStateBtnSavePoint = true;

    private boolean mCyclicalMonitoring = true;
    private boolean mCyclicalTracking = true;
    private boolean mCyclicalDoc = true;

    private boolean monitoringExploration = false;
    private boolean monitorNotificationEnabled = true;
    /**
     * Never written with putBoolean here: writeToPreferences turns monitoring on or off through
     * Monitor.Companion, while the loading constructor reads the flag from monitor_enabled.
     */
    private boolean monitorEnabled = true;
    private boolean monitorWhereIAm = true;
    private boolean monitorFavorite = true;
    private boolean monitorSaved = true;
    private boolean monitorActive = false;
    private boolean monitorInformOnChange = false;
    private boolean monitorInformOnStanding = true;
    private boolean monitorOSM = true;
    private boolean monitorAnnounceSource = true;

    /**
     * Monitoring numbers start with real values, not -1, so setInt's replacement on save only
     * takes effect if a caller sets one of them to -1 explicitly.
     */
    private int monitorRadius = 2000;
    private int monitorInterval = 30;
    private int monitorAngle = 360;
    /**
     * Field initializer and load fallback are 10, while setInt on save replaces -1 with 30; a
     * stored 10 stays 10 because the replacement applies to -1 only.
     */
    private int monitorPointRadius = 10;
    /**
     * Stored with a direct putInt, not setInt, so whatever value it holds, including -1, is
     * written unchanged.
     */
    private int monitorDistanceRadius = 0;
    private boolean monitorBackgroundEnabled = true;
    private boolean monitorDirectionDisabled = false;
    private boolean monitorCallGesture = true;

    /**
     * Reference flags come in pairs, the second of each pair stored under the same key with a
     * _monit suffix; all four are read back with true as fallback.
     */
    private boolean localRef = true;
    private boolean ref = true;
    private boolean localRefMonit = true;
    private boolean refMonit = true;
    private boolean trafficSignalsSound = true;
    private boolean trafficSignalsVibration = true;

    private boolean poi_address = true;
    private boolean poi_address_nominatim = true;
    private boolean announce_streets = true;
    private boolean give_directions = false;
    private boolean announce_streets_monit = true;
    private boolean give_directions_monit = false;

    /**
     * Crossing flags for the plain mode; each has a _monit twin below stored under the same key
     * plus _monit, and every one of the fourteen loads with true as fallback.
     */
    private boolean marked_crossing = true;
    private boolean unmarked_crossing = true;
    private boolean lights_crossing = true;
    private boolean vibrations_crossing = true;
    private boolean sounds_crossing = true;
    private boolean paving_crossing = true;
    private boolean street_name_crossing = true;
    //monitorowanie
    private boolean marked_crossing_monit = true;
    private boolean unmarked_crossing_monit = true;
    private boolean lights_crossing_monit = true;
    private boolean vibrations_crossing_monit = true;
    private boolean sounds_crossing_monit = true;
    private boolean paving_crossing_monit = true;
    private boolean street_name_crossing_monit = true;


    /**
     * Island crossing follows the same plain/_monit key pairing as the crossing flags above.
     */
    private boolean island_crossing = true;
    private boolean island_crossing_monit = true;

    /**
     * Paths of databases to switch on when saving. It may be null; writeToPreferences then leaves
     * every database deactivated and shows no error, because activation only happens inside its
     * null check.
     */
    private Set<String> autoloadBases;

    /**
     * Maps an id to a JSON string that parses into MonitorOSMCategory. It has no initializer, and
     * writeToPreferences iterates its key set directly, so it must be assigned, as the loading
     * constructor does, before saving.
     */
    private Map<String, String> osmMonitorCategories;

    /**
     * Tracking integers using the -1 sentinel; each is written through setInt with its own
     * replacement (approach 10, alarm 50, distance 0, interval 15, approached action 0).
     */
    private int tracedApproachRadius = -1;
    private int tracedAlarmRadius = -1;
    private int tracedDistance = -1;
    private int tracedInterval = -1;
    private int tracedApproachAction = -1;
    /**
     * These two have no save or load step in this class, so they keep -1 for the object's lifetime
     * unless changed elsewhere.
     */
    private int mTracedAutoPositioningDistance = -1;
    private int mTracedRecalculatingDistance = -1;

    /**
     * Tracking flags without initializers are false until the loading constructor assigns them
     * from the store.
     */
    private boolean tracedApproachRadiusEnable;
    private boolean tracedTransitionRadiusEnable;
    private boolean tracedSequenceForced;
    private boolean tracedMonitor;
    private boolean tracedUseDirection;
    private boolean tracedStandingMsg;
    private boolean tracedHorizontal;
    private boolean tracedScreenOnly;
    private boolean tracedSingleNotification;
    private boolean tracedIntervalEnabled;


    /**
     * The background and direction flags share nothing with the monitor ones: they are stored
     * under BACKGROUND_NOTIFICATIONS and TRACED_DIRECTION_DISABLED, separate from
     * background_notiications and monitor_direction.
     */
    private boolean tracedBackgroundEnabled = true;
    private boolean tracedDirectionDisabled = true;

    private boolean tracedOnlyOnChanges = true;
    private boolean tracedVibrateOnPoint = true;
    private boolean tracedVibrateOnAlarm = true;
    private boolean tracedNotifyOnPointScreenOff = true;
    private boolean tracedNotifyOnAlarmScreenOff = true;
    private boolean tracedStraightVibration = true;
    private boolean tracedStraightSound = true;

    private boolean tracedForceAnnouncements = true;

    /**
     * Zero on an unloaded object; the loading constructor falls back to 1.0f. Saving uses putFloat
     * with no replacement, so an object never loaded would store 0.
     */
    private float ttsSpeechRate;

    private boolean ttsEnable;
    /**
     * Null until loaded; read with the one-argument getString and written back with putString
     * exactly as held.
     */
    private String ttsEngine;
    private boolean ttsDefaultCheck = true;
    private boolean ttsManualCheck = false;
    private boolean ttsEqualizeSoundCheck = false;
    /**
     * Saved and loaded as a plain int with 7 as both the initializer and the load fallback.
     */
    private int ttsSeekBarProgress = 7;

    /**
     * On save, announcementsInMotion -1 becomes 0 and announcementsInIdle -1 becomes 1; on load
     * both fall back to 1.
     */
    private int announcementsInMotion = -1;
    private int announcementsInIdle = -1;

    /**
     * Loaded with the one-argument getBoolean, so a missing key yields PrefsUtils' own default
     * rather than a value chosen here.
     */
    private boolean notificationsVoice;
    private boolean notificationsLocal;
    private boolean notificationsVibrate;
    private boolean noificationsSound;

    /**
     * Route integers: -1 is replaced on save by 0 for INTERVAL, 45 for MIN_TURN_ANGLE, 30 for
     * assign_point_radius and 1000 for RADIUS.
     */
    private int routeInterval = -1;
    private int minTurnAngle = -1;
    private int assignDistance = -1;
    private int osmRadius = -1;
    /**
     * Starts at 0, not -1, so setInt's replacement of 4 does not apply to it: an unloaded object
     * saves 0, while loading falls back to 4.
     */
    private int nominatimRange = 0;

    private boolean osmOrientationEnabled;
    private boolean osmSwypeEnabled;
    private boolean cacheOSMEnabled;
    private boolean tileVoiceCounter;
    private boolean tileDownloadSound;

    /**
     * Shake flags load with true as fallback; the force uses 1125 both as the -1 replacement on
     * save and as the load fallback.
     */
    private boolean shakeEnabled;
    private boolean shakeExplorationEnabled;
    private boolean shakeRegisteringPointEnabled;
    private boolean shakeBlockPointEnabled;
    private int shakeGestureForce = -1;
    private boolean shakeMonitorExplorationEnable;

    /**
     * The five find-search flags are the only search group loaded with an explicit true fallback.
     */
    private boolean mTBTFindSearchOSM = true;
    private boolean mTBTFindSearchBases = true;
    private boolean mTBTFindSearchSaved = true;
    private boolean mTBTFindSearchFavourites = true;
    private boolean mTBTFindSearchFoursquare = true;

    private boolean mTBTRecalculate = false;

    /**
     * Start, end and avoid search flags are initialised true but loaded with the one-argument
     * getBoolean, so after loading a missing key takes PrefsUtils' default instead of this
     * initializer.
     */
    private boolean mTBTStartSearchOSM = true;
    private boolean mTBTStartSearchBases = true;
    private boolean mTBTStartSearchSaved = true;
    private boolean mTBTStartSearchFavourites = true;
    private boolean mTBTStartSearchFoursquare = true;

    private boolean mTBTEndSearchOSM = true;
    private boolean mTBTEndSearchBases = true;
    private boolean mTBTEndSearchSaved = true;
    private boolean mTBTEndSearchFavourites = true;
    private boolean mTBTEndSearchFoursquare = true;

    private boolean mTBTAvoidSearchOSM = true;
    private boolean mTBTAvoidSearchBases = true;
    private boolean mTBTAvoidSearchSaved = true;
    private boolean mTBTAvoidSearchFavourites = true;
    private boolean mTBTAvoidSearchFoursquare = true;

    /**
     * Initialised false here, yet the loading constructor falls back to true for
     * FILTER_INSTRUCTIONS and BLIND_USER_MODE when the key is absent.
     */
    private boolean mTBTFilter = false;
    private boolean mTBTBlindMode = false;

    private boolean tracedCutPassed = false;

    /**
     * Both are -1 until loaded; save replaces -1 with 0 under ROUTE_TYPE and ROUTE_SPEED, matching
     * the load fallback of 0.
     */
    private int mRouteType = -1;
    private int mRouteSpeed = -1;

    private boolean mDOCEnable = false;
    private boolean mDOCSimpleDirections = true;
    private boolean mDOCStreetsTracking = false;
    private boolean mDOCShowDirectionsEnable = false;
    private boolean mDOCShowDirectionsMonitorEnable = false;
    /**
     * Direction-on-compass numbers are written with direct putInt, so unlike the -1 fields they
     * have no replacement step.
     */
    private int mDOCAngle = 180;
    private int mDOCCrossingPointRadius = 35;

    private int mDOCDistanceInterval = 0;
    private int mDOCInterval = 15;
    private int mDOCRadius = 1000;
    private int mDOCStreetRadius = 30;
    private boolean mDOCInformOnChanges = false;
    private boolean mDOCAutomaticExploration = false;
    /**
     * Persisted under DOC_HORIZONTAL_EXPLORATION_ONLY, while the field below uses
     * DOC_HORIZONTAL_EXPLORATION_ONLYDOC_ANGLE; write and load use the same pairing, so values
     * survive a round trip.
     */
    private boolean mDOCExplorationEnabled = false;
    private boolean mDOCMultilevelCrossing = false;
    private boolean mDOCMultilevelCrossingNominatim = true;
    private boolean mDOCHorizontalExplorationOnly = false; //blokuje skakanie do punktów w górę i w dół

    private boolean mGeocodeTap = false;
    private boolean mPointGeocodeTap = false;

    private boolean mTrackPosition = false;

    private boolean mMapNightMode = false;

    /**
     * Sorting modes are plain ints stored under SAVED_POINTS, FAVOURITE_POINTS and SEARCH_RESULT,
     * with load fallbacks equal to these initializers (0, 2, 2).
     */
    private int savedPointsSortingMode = 0;
    private int favouritePointsSortingMode = 2;
    private int searchResultPointsSortingMode = 2;
    private boolean tutorMessages = true;

    /**
     * Each list screen has three id lists seeded from OptionsGroups defaults; save turns each into
     * a string with idsToString, and loading replaces the whole list with jsonToIds of its key.
     */
    private List<Integer> mTbtOptionsZero = OptionsGroups.toIds(OptionsGroups.getTBT_ZERO_DEFAULT());
    private List<Integer> mTbtOptionsSingle = OptionsGroups.toIds(OptionsGroups.getTBT_SINGLE_DEFAULT());
    private List<Integer> mTbtOptionsMulti = OptionsGroups.toIds(OptionsGroups.getTBT_MULTI_DEFAULT());
    private List<Integer> mProfileOptionsZero = OptionsGroups.toIds(OptionsGroups.getPROFILE_ZERO_DEFAULT());
    private List<Integer> mProfileOptionsSingle = OptionsGroups.toIds(OptionsGroups.getPROFILE_SINGLE_DEFAULT());
    private List<Integer> mProfileOptionsMulti = OptionsGroups.toIds(OptionsGroups.getPROFILE_MULTI_DEFAULT());
    private List<Integer> mSearchResultOptionsZero = OptionsGroups.toIds(OptionsGroups.getSEARCH_RESULT_ZERO_DEFAULT());
    private List<Integer> mSearchResultOptionsSingle = OptionsGroups.toIds(OptionsGroups.getSEARCH_RESULT_SINGLE_DEFAULT());
    private List<Integer> mSearchResultOptionsMulti = OptionsGroups.toIds(OptionsGroups.getSEARCH_RESULT_MULTI_DEFAULT());
    private List<Integer> mNominatimOptionsZero = OptionsGroups.toIds(OptionsGroups.getNOMINATIM_ZERO_DEFAULT());
    private List<Integer> mNominatimOptionsSingle = OptionsGroups.toIds(OptionsGroups.getNOMINATIM_SINGLE_DEFAULT());
    private List<Integer> mNominatimOptionsMulti = OptionsGroups.toIds(OptionsGroups.getNOMINATIM_MULTI_DEFAULT());
    private List<Integer> mDbListOptionsZero = OptionsGroups.toIds(OptionsGroups.getDB_LIST_ZERO_DEFAULT());
    private List<Integer> mDbListOptionsSingle = OptionsGroups.toIds(OptionsGroups.getDB_LIST_SINGLE_DEFAULT());
    private List<Integer> mDbListOptionsMulti = OptionsGroups.toIds(OptionsGroups.getDB_LIST_MULTI_DEFAULT());
    private List<Integer> mNearestOptionsZero = OptionsGroups.toIds(OptionsGroups.getNEAREST_OSM_ZERO_DEFAULT());
    private List<Integer> mNearestOptionsSingle = OptionsGroups.toIds(OptionsGroups.getNEAREST_OSM_SINGLE_DEFAULT());
    private List<Integer> mNearestOptionsMulti = OptionsGroups.toIds(OptionsGroups.getNEAREST_OSM_MULTI_DEFAULT());
    private List<Integer> mUserOsmOptionsZero = OptionsGroups.toIds(OptionsGroups.getUSER_OSM_ZERO_DEFAULT());
    private List<Integer> mUserOsmOptionsSingle = OptionsGroups.toIds(OptionsGroups.getUSER_OSM_SINGLE_DEFAULT());
    private List<Integer> mUserOsmOptionsMulti = OptionsGroups.toIds(OptionsGroups.getUSER_OSM_MULTI_DEFAULT());
    private List<Integer> mRouteListOptionsZero = OptionsGroups.toIds(OptionsGroups.getROUTE_LIST_ZERO_DEFAULT());
    private List<Integer> mRouteListOptionsSingle = OptionsGroups.toIds(OptionsGroups.getROUTE_LIST_SINGLE_DEFAULT());
    private List<Integer> mRouteListOptionsMulti = OptionsGroups.toIds(OptionsGroups.getROUTE_LIST_MULTI_DEFAULT());
    private List<Integer> mDatabaseOptionsZero = OptionsGroups.toIds(OptionsGroups.getDATABASE_SEARCH_ZERO_DEFAULT());
    private List<Integer> mDatabaseOptionsSingle = OptionsGroups.toIds(OptionsGroups.getDATABASE_SEARCH_SINGLE_DEFAULT());
    private List<Integer> mDatabaseOptionsMulti = OptionsGroups.toIds(OptionsGroups.getDATABASE_SEARCH_MULTI_DEFAULT());
    private List<Integer> mSavedPointsOptionsZero = OptionsGroups.toIds(OptionsGroups.getSAVED_POINTS_ZERO_DEFAULT());
    private List<Integer> mSavedPointsOptionsSingle = OptionsGroups.toIds(OptionsGroups.getSAVED_POINTS_SINGLE_DEFAULT());
    private List<Integer> mSavedPointsOptionsMulti = OptionsGroups.toIds(OptionsGroups.getSAVED_POINTS_MULTI_DEFAULT());
    /**
     * Stored under the LAST_MONITORED_ZERO/SINGLE/MULTI_ORDER keys and seeded from the
     * LAST_MONITORED defaults.
     */
    private List<Integer> mTalneNexOptionsZero = OptionsGroups.toIds(OptionsGroups.getLAST_MONITORED_ZERO_DEFAULT());
    private List<Integer> mTalneNexOptionsSingle = OptionsGroups.toIds(OptionsGroups.getLAST_MONITORED_SINGLE_DEFAULT());
    private List<Integer> mTalneNexOptionsMulti = OptionsGroups.toIds(OptionsGroups.getLAST_MONITORED_MULTI_DEFAULT());
    private List<Integer> mFavouriteListOptionsZero = OptionsGroups.toIds(OptionsGroups.getFAVOURITE_ZERO_DEFAULT());
    private List<Integer> mFavouriteListOptionsSingle = OptionsGroups.toIds(OptionsGroups.getFAVOURITE_SINGLE_DEFAULT());
    private List<Integer> mFavouriteListOptionsMulti = OptionsGroups.toIds(OptionsGroups.getFAVOURITE_MULTI_DEFAULT());
    private List<Integer> mFoursquareOptionsZero = OptionsGroups.toIds(OptionsGroups.getFOURSQUARE_ZERO_DEFAULT());
    private List<Integer> mFoursquareOptionsSingle = OptionsGroups.toIds(OptionsGroups.getFOURSQUARE_SINGLE_DEFAULT());
    private List<Integer> mFoursquareOptionsMulti = OptionsGroups.toIds(OptionsGroups.getFOURSQUARE_MULTI_DEFAULT());
    private List<Integer> mNeighborhoodPointsOptionsZero = OptionsGroups.toIds(OptionsGroups.getNEIGHBORHOOD_POINTS_ZERO_DEFAULT());
    private List<Integer> mNeighborhoodPointsOptionsSingle = OptionsGroups.toIds(OptionsGroups.getNEIGHBORHOOD_POINTS_SINGLE_DEFAULT());
    private List<Integer> mNeighborhoodPointsOptionsMulti = OptionsGroups.toIds(OptionsGroups.getNEIGHBORHOOD_POINTS_MULTI_DEFAULT());
    private List<Integer> mRoutePointsOptionsZero = OptionsGroups.toIds(OptionsGroups.getROUTE_POINTS_ZERO_DEFAULT());
    private List<Integer> mRoutePointsOptionsSingle = OptionsGroups.toIds(OptionsGroups.getROUTE_POINTS_SINGLE_DEFAULT());
    private List<Integer> mRoutePointsOptionsMulti = OptionsGroups.toIds(OptionsGroups.getROUTE_POINTS_MULTI_DEFAULT());

    /**
     * Leaves every field at its declared initializer and reads nothing from the store.
     */
    public SASettings() {}

    /**
     * Delegates to the OptionsGroups singleton; its output is what jsonToIds parses back when
     * loading.
     */
    private String idsToString(List<Integer> ids) {
        return OptionsGroups.INSTANCE.idsToString(ids);
    }

    /**
     * Takes a preference key, not JSON: it reads the stored string for that key and hands it to
     * OptionsGroups for parsing, so the result for a missing key depends on PrefsUtils and
     * OptionsGroups.
     */
    private List<Integer> jsonToIds(String key) {
        return OptionsGroups.INSTANCE.jsonToIds(PrefsUtils.getString(key));
    }

    /**
     * Treats -1 as "unset" and stores replace instead; any other value, including 0 or other
     * negatives, is stored as is. Example: setInt("MIN_TURN_ANGLE", -1, 45) stores 45, while
     * setInt("MIN_TURN_ANGLE", 15, 45) stores 15.
     */
    private void setInt(String key, int value, int replace) {
        if (value == -1)
            PrefsUtils.putInt(key, replace);
        else
            PrefsUtils.putInt(key, value);
    }


    public int getFindingRadius() {
        return findingRadius;
    }

    public boolean getMonitorActive() {
        return monitorActive;
    }

    public boolean getMonitorCallGesture() {
        return monitorCallGesture;
    }

    public boolean getMonitorFavorite() {
        return monitorFavorite;
    }

    public boolean getMonitorInformOnChange() {
        return monitorInformOnChange;
    }

    public boolean getMonitorOSM() {
        return monitorOSM;
    }

    public int getMonitorRadius() {
        return monitorRadius;
    }

    public boolean getMonitorSaved() {
        return monitorSaved;
    }

    public boolean getMonitorWhereIAm() {
        return monitorWhereIAm;
    }

    public int getNeighborhoodRadius() {
        return neighborhoodRadius;
    }

    /**
     * autolock, rotationlock and favoriteEnabled are declared further down the class; they are
     * read and written here like any other field.
     */
    public boolean isAutolock() {
        return autolock;
    }

    public boolean isFavoriteEnabled() {
        return favoriteEnabled;
    }

    public boolean isRotationlock() {
        return rotationlock;
    }

    public void setAutolock(boolean autolock) {
        this.autolock = autolock;
    }

    public void setFavoriteEnabled(boolean favoriteEnabled) {
        this.favoriteEnabled = favoriteEnabled;
    }

    public void setFindingRadius(int findingRadius) {
        this.findingRadius = findingRadius;
    }

    public void setNeighborhoodRadius(int neighborhoodRadius) {
        this.neighborhoodRadius = neighborhoodRadius;
    }

    public void setRotationlock(boolean rotationlock) {
        this.rotationlock = rotationlock;
    }

    /**
     * No initializers, so these are false until loaded from autolock_preference,
     * rotation_lock_preference and favorite_in_neighborhood.
     */
    private boolean autolock;
    private boolean rotationlock;
    private boolean favoriteEnabled;

    /**
     * Both are saved as plain booleans; autoTurnsDetection loads with true as fallback,
     * optionsAsDialog with PrefsUtils' one-argument default.
     */
    private boolean optionsAsDialog;
    private boolean autoTurnsDetection;

    /**
     * Activation points of the current profile. writeToPreferences removes entries from this list
     * in place, so callers holding the same list see the removals.
     */
    private ArrayList<Point> activationPoints;
    private boolean showSecondaryMenuOnStart;

    /**
     * Saves in a fixed order: version, activation points, plain preferences, filtered OSM
     * categories, database activation, and finally the change events, so listeners are notified
     * only after every value is stored.
     */
    public void writeToPreferences() {
        //wszystko zapisane w jednym configu
        PrefsUtils.putInt("key_preferences_version", mPrefVersion);

        // The profile's stored points are cleared before the duplicate lookup below, so that
        // lookup runs against the store with this profile's old points already removed.
        ProfilePointHelper.clearPointsForProfile(PrefsUtils.getString("current_profile"));
        boolean duplicatesFound = false;
        // A null list is replaced with an empty one so the loop and addActivationPoints always
        // receive a list.
        if (activationPoints == null)
            activationPoints = new ArrayList<>();
        // Walks from the end so remove(i) never shifts an entry not yet visited: with three
        // points, removing index 2 and then index 1 leaves index 0 in place for the last step.
        for (int i = activationPoints.size() - 1; i >= 0; i--) {
            Point activationPoint = activationPoints.get(i);
            // Any point that findPoint returns for the same name, latitude and longitude counts as
            // a duplicate and is dropped from this list before the profile is refilled.
            Point p = ProfilePointHelper.findPoint(activationPoint.getName(),
                    activationPoint.getLatitude(), activationPoint.getLongitude());
            if (p != null) {
                duplicatesFound = true;
                activationPoints.remove(i);
            }
        }
        // One spoken alert covers all removed duplicates, however many there were.
        if (duplicatesFound) {
            AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.found_duplicates_in_activation_points);
        }
        // Only the points that survived the duplicate check are attached to the current profile.
        ProfilePointHelper.addActivationPoints(PrefsUtils.getString("current_profile"), activationPoints);

        PrefsUtils.putBoolean("SHOW_SECONDARY_MENU_ON_START", showSecondaryMenuOnStart);

        // promień na którym szukamy
        setInt("finding_radius", findingRadius, 2500);
        // promień na którym szukamy osm
        setInt("finding_osm_radius", mOSMfindingRadius, 2000);
        // promień otoczenia
        setInt("neighborhood_radius", neighborhoodRadius, 1000);

        // Booleans are written straight from the fields; unlike the -1 integers they have no unset
        // state to replace.
        PrefsUtils.putBoolean("autolock_preference", autolock);
        PrefsUtils.putBoolean("rotation_lock_preference", rotationlock);
        PrefsUtils.putBoolean("favorite_in_neighborhood", favoriteEnabled);

        PrefsUtils.putBoolean("SHOW_SECONDARY_OPTIONS_AS_DIALOG", optionsAsDialog);
        PrefsUtils.putBoolean("AUTO_TURNS_DETECTION", autoTurnsDetection);
        PrefsUtils.putBoolean("SHOW_RESTRICTION_DIALOG", mShowRestrictionDialog);


        PrefsUtils.putBoolean("ADDITIONAL_CB_SAVE_POINT_STATE", mAdditionalStateBtnSavePoint);
        PrefsUtils.putBoolean("GPS_ACCURACY_ALERT", mGPSAccuracyAlert);

        // The three cyclical flags are stored under CYCLICAL_MONITORING, CYCLICAL_TRACKING and
        // CYCLICAL_DOC and load with true as fallback.
        PrefsUtils.putBoolean("CYCLICAL_MONITORING", mCyclicalMonitoring);
        PrefsUtils.putBoolean("CYCLICAL_TRACKING", mCyclicalTracking);
        PrefsUtils.putBoolean("CYCLICAL_DOC", mCyclicalDoc);

        // autoload
        PrefsUtils.putStringSet("autoload_bases", autoloadBases);

        // metrics systems
        setInt("curent_metrics_system", currentMetricsSystem, 0);
        setInt("current_speed_metrics_system", currentSpeedMetricsSystem, 0);

        setInt("MAX_INFO_REMEMBERED", maxInfoRemembered, 3);

        //monitorownaie ruchu
        PrefsUtils.putBoolean("notifications_enabled", monitorNotificationEnabled);
        // The monitor-enabled flag goes through Monitor.Companion instead of a putBoolean in this
        // method; the constructor reads it back from monitor_enabled.
        if (monitorEnabled)
            Monitor.Companion.enableMonitoring();
        else Monitor.Companion.disableMonitoring();
        PrefsUtils.putBoolean("monitor_where_i_am", monitorWhereIAm);
        PrefsUtils.putBoolean("monitor_favorite", monitorFavorite);
        PrefsUtils.putBoolean("monitor_active", monitorActive);
        PrefsUtils.putBoolean("monitor_saved", monitorSaved);
        PrefsUtils.putBoolean("monitor_osm", monitorOSM);
        PrefsUtils.putBoolean("announce_source", monitorAnnounceSource);
        PrefsUtils.putBoolean("monitor_inform_on_change", monitorInformOnChange);
        PrefsUtils.putBoolean("inform_on_stand", monitorInformOnStanding);
        // The key is background_notiications as spelled; it is distinct from
        // BACKGROUND_NOTIFICATIONS used for the tracking flag.
        PrefsUtils.putBoolean("background_notiications", monitorBackgroundEnabled);
        PrefsUtils.putBoolean("monitor_direction", monitorDirectionDisabled);
        PrefsUtils.putBoolean("call_monitored_gesture", monitorCallGesture);
        // Written with putInt, so -1 would be stored as is; the load fallback is 0.
        PrefsUtils.putInt("monitor_distance_radius", monitorDistanceRadius);

        PrefsUtils.putBoolean("local_ref_enabled", localRef);
        PrefsUtils.putBoolean("ref_enabled", ref);
        PrefsUtils.putBoolean("local_ref_enabled_monit", localRefMonit);
        PrefsUtils.putBoolean("ref_enabled_monit", refMonit);
        PrefsUtils.putBoolean("traffic_signals", trafficSignalsSound);
        PrefsUtils.putBoolean("traffic_vibrations", trafficSignalsVibration);

        PrefsUtils.putBoolean("poi_address", poi_address);
        PrefsUtils.putBoolean("poi_address_nominatim", poi_address_nominatim);

        PrefsUtils.putBoolean("announce_streets", announce_streets);
        PrefsUtils.putBoolean("give_directions", give_directions);
        PrefsUtils.putBoolean("announce_streets_monit", announce_streets_monit);
        PrefsUtils.putBoolean("give_directions_monit", give_directions_monit);

        PrefsUtils.putBoolean("marked_crossing", marked_crossing);
        PrefsUtils.putBoolean("unmarked_crossing", unmarked_crossing);
        PrefsUtils.putBoolean("lights_crossing", lights_crossing);
        PrefsUtils.putBoolean("vibrations_crossing", vibrations_crossing);
        PrefsUtils.putBoolean("sounds_crossing", sounds_crossing);
        PrefsUtils.putBoolean("paving_crossing", paving_crossing);
        PrefsUtils.putBoolean("street_name_crossing", street_name_crossing);

        PrefsUtils.putBoolean("marked_crossing_monit", marked_crossing_monit);
        PrefsUtils.putBoolean("unmarked_crossing_monit", unmarked_crossing_monit);
        PrefsUtils.putBoolean("lights_crossing_monit", lights_crossing_monit);
        PrefsUtils.putBoolean("vibrations_crossing_monit", vibrations_crossing_monit);
        PrefsUtils.putBoolean("sounds_crossing_monit", sounds_crossing_monit);
        PrefsUtils.putBoolean("paving_crossing_monit", paving_crossing_monit);
        PrefsUtils.putBoolean("street_name_crossing_monit", street_name_crossing_monit);

        PrefsUtils.putBoolean("island_crossing", island_crossing);
        PrefsUtils.putBoolean("island_crossing_monit", island_crossing_monit);

        // Stored as a plain boolean under monitoring_exploration, with false as the load fallback.
        PrefsUtils.putBoolean("monitoring_exploration", monitoringExploration);
        setInt("monitor_radius", monitorRadius, 2000);
        setInt("monitor_point_radius", monitorPointRadius, 30);
        setInt("monitor_interval", monitorInterval, 30);
        setInt("monitor_angle", monitorAngle, 360);

        // One Gson instance parses every category entry in the loop below.
        Gson gson = new Gson();
        Map<String, String> correctMap = new HashMap<>();
        boolean hasErrors = false;
        // Each entry's JSON string is parsed to check it; valid entries are copied into correctMap
        // with the original string, not re-serialised.
        for (String key : osmMonitorCategories.keySet()) {
            MonitorOSMCategory cat = gson.fromJson(osmMonitorCategories.get(key),
                    MonitorOSMCategory.class);
            // isEmpty is true for both a null and a zero-length key, so either case marks the
            // entry as bad and leaves it out of the saved map.
            if (TextUtils.isEmpty(cat.getKey())) {
                hasErrors = true;
            } else {
                correctMap.put(key, osmMonitorCategories.get(key));
            }
        }
        // The filtered map is stored under the same key the constructor loads from, so dropped
        // entries are gone after the next load.
        PrefsUtils.saveHashMap(correctMap, "monitor_categories_map");
        // A single spoken alert covers all dropped categories.
        if (hasErrors) {
            AlertUtils.sayResource(R.string.osm_categories_monitor_cannot_be_loaded);
        }

        setInt("approach_radius", tracedApproachRadius, 10);
        setInt("alarm_radius", tracedAlarmRadius, 50);
        setInt("msg_distance", tracedDistance, 0);
        setInt("msg_interval", tracedInterval, 15);
        PrefsUtils.putBoolean("sequence_forced", tracedSequenceForced);
        PrefsUtils.putBoolean("approach_radius_enable", tracedApproachRadiusEnable);
        PrefsUtils.putBoolean("transition_radius_enable", tracedTransitionRadiusEnable);
        PrefsUtils.putBoolean("tracked_point_monitor", tracedMonitor);
        PrefsUtils.putBoolean("use_direction", tracedUseDirection);
        PrefsUtils.putBoolean("BACKGROUND_NOTIFICATIONS", tracedBackgroundEnabled);
        PrefsUtils.putBoolean("TRACED_DIRECTION_DISABLED", tracedDirectionDisabled);
        // The approached-point action uses 0 both as the -1 replacement and as the load fallback.
        setInt("approached_point_action", tracedApproachAction, 0);
        PrefsUtils.putBoolean("standing_msg", tracedStandingMsg);
        PrefsUtils.putBoolean("horizontal_tracking", tracedHorizontal);
        PrefsUtils.putBoolean("tracking_screen_only", tracedScreenOnly);
        PrefsUtils.putBoolean("single_notification", tracedSingleNotification);
        PrefsUtils.putBoolean("notification_interval_enabled", tracedIntervalEnabled);
        PrefsUtils.putBoolean("ONLY_ON_CHANGES", tracedOnlyOnChanges);
        PrefsUtils.putBoolean("VIBRATE_ON_POINT", tracedVibrateOnPoint);
        PrefsUtils.putBoolean("VIBRATE_ON_ALARM", tracedVibrateOnAlarm);
        PrefsUtils.putBoolean("NOTIFY_ON_POINT_SCREEN_OFF", tracedNotifyOnPointScreenOff);
        PrefsUtils.putBoolean("NOTIFY_ON_ALARM_SCREEN_OFF", tracedNotifyOnAlarmScreenOff);
        PrefsUtils.putBoolean("CUT_PASSED_POINTS", tracedCutPassed);
        PrefsUtils.putBoolean("VIBRATE_ON_STRAIGHT", tracedStraightVibration);
        PrefsUtils.putBoolean("PLAY_A_SOUND_ON_STRAIGHT", tracedStraightSound);
        PrefsUtils.putBoolean("FORCE_ANNOUNCEMENT", tracedForceAnnouncements);

        // Text-to-speech values are written without any replacement step, so an unloaded object
        // writes its initializers (rate 0, engine null).
        PrefsUtils.putFloat("SPEECH_RATE", ttsSpeechRate);
        PrefsUtils.putBoolean("ENABLED", ttsEnable);
        PrefsUtils.putString("ENGINE", ttsEngine);
        PrefsUtils.putBoolean("DEFAULT_CHECK", ttsDefaultCheck);
        PrefsUtils.putBoolean("MANUAL_CHECK", ttsManualCheck);
        PrefsUtils.putBoolean("EQUALIZE_SOUND", ttsEqualizeSoundCheck);
        PrefsUtils.putInt("SEEK_BAR_PROGRESS", ttsSeekBarProgress);

        // The two announcement counters use different replacements for -1: 1 for idle, 0 for
        // motion.
        setInt("ANNOUNCEMENTS_IN_IDLE", announcementsInIdle, 1);
        setInt("ANNOUNCEMENTS_IN_MOTION", announcementsInMotion, 0);

        PrefsUtils.putBoolean("VOICE", notificationsVoice);
        PrefsUtils.putBoolean("LOCAL", notificationsLocal);
        PrefsUtils.putBoolean("VIBRATE", notificationsVibrate);
        PrefsUtils.putBoolean("SOUND", noificationsSound);

        // Stored under generic keys INTERVAL and RADIUS; the same literals are used when loading.
        setInt("INTERVAL", routeInterval, 0);
        setInt("MIN_TURN_ANGLE", minTurnAngle, 45);
        setInt("assign_point_radius", assignDistance, 30);
        setInt("RADIUS", osmRadius, 1000);

        PrefsUtils.putBoolean("orientation_enabled", osmOrientationEnabled);
        PrefsUtils.putBoolean("swype_enabled", osmSwypeEnabled);
        PrefsUtils.putBoolean("cache_osm_enabled", cacheOSMEnabled);
        PrefsUtils.putBoolean("tile_counter_voice_messeges", tileVoiceCounter);
        PrefsUtils.putBoolean("OSM_DOWNLOAD_SOUND", tileDownloadSound);

        // Only a field value of -1 becomes 4; see the nominatimRange field for the 0 case.
        setInt("NOMINATIM_RANGE", nominatimRange, 4);

        PrefsUtils.putBoolean("SHAKE", shakeEnabled);
        PrefsUtils.putBoolean("SHAKE_EXPLORATION_ENABLED", shakeExplorationEnabled);
        PrefsUtils.putBoolean("SHAKE_POINT_REGISTERING_ENABLED", shakeRegisteringPointEnabled);
        PrefsUtils.putBoolean("SHAKE_BLOCK_POINT_ENABLED", shakeBlockPointEnabled);
        // SHAKE_FORCE uses 1125 both as the -1 replacement and as the load fallback.
        setInt("SHAKE_FORCE", shakeGestureForce, 1125);
        PrefsUtils.putBoolean("SHAKE_MONITOR_EXPLORATION_ENABLE", shakeMonitorExplorationEnable);

        // Shares the 0 replacement with the load fallback for ROUTE_SPEED and ROUTE_TYPE.
        PrefsUtils.putBoolean("RECALCULATE_ROUTE", mTBTRecalculate);
        setInt("ROUTE_SPEED", mRouteSpeed, 0);
        setInt("ROUTE_TYPE", mRouteType, 0);

        PrefsUtils.putBoolean("FILTER_INSTRUCTIONS", mTBTFilter);
        PrefsUtils.putBoolean("BLIND_USER_MODE", mTBTBlindMode);

        // Search flags are stored by purpose (start, end, avoid, find) and source; the load side
        // reads the same twenty keys.
        PrefsUtils.putBoolean("START_SEARCH_BASES", mTBTStartSearchBases);
        PrefsUtils.putBoolean("START_SEARCH_OSM", mTBTStartSearchOSM);
        PrefsUtils.putBoolean("START_SEARCH_SAVED", mTBTStartSearchSaved);
        PrefsUtils.putBoolean("START_SEARCH_FAVOURITES", mTBTStartSearchFavourites);
        PrefsUtils.putBoolean("START_SEARCH_FOURSQUARE", mTBTStartSearchFoursquare);

        PrefsUtils.putBoolean("END_SEARCH_BASES", mTBTEndSearchBases);
        PrefsUtils.putBoolean("END_SEARCH_OSM", mTBTEndSearchOSM);
        PrefsUtils.putBoolean("END_SEARCH_SAVED", mTBTEndSearchSaved);
        PrefsUtils.putBoolean("END_SEARCH_FAVOURITES", mTBTEndSearchFavourites);
        PrefsUtils.putBoolean("END_SEARCH_FOURSQUARE", mTBTEndSearchFoursquare);

        PrefsUtils.putBoolean("AVOID_SEARCH_BASES", mTBTAvoidSearchBases);
        PrefsUtils.putBoolean("AVOID_SEARCH_OSM", mTBTAvoidSearchOSM);
        PrefsUtils.putBoolean("AVOID_SEARCH_SAVED", mTBTAvoidSearchSaved);
        PrefsUtils.putBoolean("AVOID_SEARCH_FAVOURITES", mTBTAvoidSearchFavourites);
        PrefsUtils.putBoolean("AVOID_SEARCH_FOURSQUARE", mTBTAvoidSearchFoursquare);

        PrefsUtils.putBoolean("FIND_SEARCH_BASES", mTBTFindSearchBases);
        PrefsUtils.putBoolean("FIND_SEARCH_OSM", mTBTFindSearchOSM);
        PrefsUtils.putBoolean("FIND_SEARCH_SAVED", mTBTFindSearchSaved);
        PrefsUtils.putBoolean("FIND_SEARCH_FAVOURITES", mTBTFindSearchFavourites);
        PrefsUtils.putBoolean("FIND_SEARCH_FOURSQUARE", mTBTFindSearchFoursquare);

        // Keys are spelled GEOCODNG as in the load side; both literals must stay identical.
        PrefsUtils.putBoolean("GEOCODNG_ON_TAP", mGeocodeTap);
        PrefsUtils.putBoolean("POINT_GEOCODNG_ON_TAP", mPointGeocodeTap);

        PrefsUtils.putBoolean("TRACK_POSITION", mTrackPosition);

        PrefsUtils.putBoolean("NIGHT_MODE", mMapNightMode);

        // Direction-on-compass flags are plain putBoolean writes; their load fallbacks mostly
        // equal the initializers, true for simple directions and multilevel Nominatim, false
        // otherwise.
        PrefsUtils.putBoolean("DOC_ENABLED", mDOCEnable);
        PrefsUtils.putBoolean("DOC_SIMPLE_DIRECIONS", mDOCSimpleDirections);
        PrefsUtils.putBoolean("DOC_SHOW_DIRECTIONS", mDOCShowDirectionsEnable);
        PrefsUtils.putBoolean("DOC_STREETS_TRACKING", mDOCStreetsTracking);
        PrefsUtils.putBoolean("DOC_SHOW_DIRECTIONS_MONITOR", mDOCShowDirectionsMonitorEnable);
        PrefsUtils.putBoolean("DOC_INFORM_ON_CHANGES_ONLY", mDOCInformOnChanges);
        PrefsUtils.putBoolean("DOC_AUTOMATIC_EXPLORATION", mDOCAutomaticExploration);
        // Note the key-to-field pairing: mDOCExplorationEnabled goes to
        // DOC_HORIZONTAL_EXPLORATION_ONLY and mDOCHorizontalExplorationOnly to
        // DOC_HORIZONTAL_EXPLORATION_ONLYDOC_ANGLE; the constructor reads them the same way.
        PrefsUtils.putBoolean("DOC_HORIZONTAL_EXPLORATION_ONLY", mDOCExplorationEnabled);
        PrefsUtils.putBoolean("DOC_HORIZONTAL_EXPLORATION_ONLYDOC_ANGLE", mDOCHorizontalExplorationOnly);
        // DOC_ANGLE is a separate key from DOC_HORIZONTAL_EXPLORATION_ONLYDOC_ANGLE above.
        PrefsUtils.putInt("DOC_ANGLE", mDOCAngle);
        PrefsUtils.putInt("DOC_CROSSING_POINT_RADIUS", mDOCCrossingPointRadius);
        PrefsUtils.putInt("DOC_DISTANCE_NOTIFICATIONS", mDOCDistanceInterval);
        PrefsUtils.putInt("DOC_INTERVAL_NOTIFICATIONS", mDOCInterval);
        PrefsUtils.putInt("DOC_RADIUS", mDOCRadius);
        PrefsUtils.putInt("DOC_STREETS_RADIUS", mDOCStreetRadius);

        // Sorting modes and the tutor flag are written directly, with no -1 replacement.
        PrefsUtils.putInt("SAVED_POINTS", savedPointsSortingMode);
        PrefsUtils.putInt("FAVOURITE_POINTS", favouritePointsSortingMode);
        PrefsUtils.putInt("SEARCH_RESULT", searchResultPointsSortingMode);
        PrefsUtils.putBoolean("TUTOR_MESSAGES", tutorMessages);
        PrefsUtils.putBoolean("DOC_MULTILEVEL_CROSSING", mDOCMultilevelCrossing);
        PrefsUtils.putBoolean("DOC_MULTILEVEL_CROSSING_NOMINATIM", mDOCMultilevelCrossingNominatim);

        // Each id list is serialised to a string under its *_ORDER key; the constructor replaces
        // the lists from the same keys.
        PrefsUtils.putString("TBT_POINT_ZERO_ORDER", idsToString(mTbtOptionsZero));
        PrefsUtils.putString("TBT_POINT_SINGLE_ORDER", idsToString(mTbtOptionsSingle));
        PrefsUtils.putString("TBT_POINT_MULTI_ORDER", idsToString(mTbtOptionsMulti));
        PrefsUtils.putString("POINT_ZERO_ORDER", idsToString(mProfileOptionsZero));
        PrefsUtils.putString("POINT_SINGLE_ORDER", idsToString(mProfileOptionsSingle));
        PrefsUtils.putString("POINT_MULTI_ORDER", idsToString(mProfileOptionsMulti));
        PrefsUtils.putString("SEARCH_RESULT_ZERO_ORDER", idsToString(mSearchResultOptionsZero));
        PrefsUtils.putString("SEARCH_RESULT_SINGLE_ORDER", idsToString(mSearchResultOptionsSingle));
        PrefsUtils.putString("SEARCH_RESULT_MULTI_ORDER", idsToString(mSearchResultOptionsMulti));
        PrefsUtils.putString("NOMINATIM_ZERO_ORDER", idsToString(mNominatimOptionsZero));
        PrefsUtils.putString("NOMINATIM_SINGLE_ORDER", idsToString(mNominatimOptionsSingle));
        PrefsUtils.putString("NOMINATIM_MULTI_ORDER", idsToString(mNominatimOptionsMulti));
        PrefsUtils.putString("DB_LIST_ZERO_ORDER", idsToString(mDbListOptionsZero));
        PrefsUtils.putString("DB_LIST_SINGLE_ORDER", idsToString(mDbListOptionsSingle));
        PrefsUtils.putString("DB_LIST_MULTI_ORDER", idsToString(mDbListOptionsMulti));
        PrefsUtils.putString("USER_OSM_ZERO_ORDER", idsToString(mUserOsmOptionsZero));
        PrefsUtils.putString("USER_OSM_SINGLE_ORDER", idsToString(mUserOsmOptionsSingle));
        PrefsUtils.putString("USER_OSM_MULTI_ORDER", idsToString(mUserOsmOptionsMulti));
        PrefsUtils.putString("ROUTE_LIST_ZERO_ORDER", idsToString(mRouteListOptionsZero));
        PrefsUtils.putString("ROUTE_LIST_SINGLE_ORDER", idsToString(mRouteListOptionsSingle));
        PrefsUtils.putString("ROUTE_LIST_MULTI_ORDER", idsToString(mRouteListOptionsMulti));
        PrefsUtils.putString("NEAREST_OSM_ZERO_ORDER", idsToString(mNearestOptionsZero));
        PrefsUtils.putString("NEAREST_OSM_SINGLE_ORDER", idsToString(mNearestOptionsSingle));
        PrefsUtils.putString("NEAREST_OSM_MULTI_ORDER", idsToString(mNearestOptionsMulti));
        PrefsUtils.putString("DATABASE_SEARCH_ZERO_ORDER", idsToString(mDatabaseOptionsZero));
        PrefsUtils.putString("DATABASE_SEARCH_SINGLE_ORDER", idsToString(mDatabaseOptionsSingle));
        PrefsUtils.putString("DATABASE_SEARCH_MULTI_ORDER", idsToString(mDatabaseOptionsMulti));
        PrefsUtils.putString("SAVED_POINTS_ZERO_ORDER", idsToString(mSavedPointsOptionsZero));
        PrefsUtils.putString("SAVED_POINTS_SINGLE_ORDER", idsToString(mSavedPointsOptionsSingle));
        PrefsUtils.putString("SAVED_POINTS_MULTI_ORDER", idsToString(mSavedPointsOptionsMulti));
        // The mTalneNex lists map to the LAST_MONITORED_*_ORDER keys.
        PrefsUtils.putString("LAST_MONITORED_ZERO_ORDER", idsToString(mTalneNexOptionsZero));
        PrefsUtils.putString("LAST_MONITORED_SINGLE_ORDER", idsToString(mTalneNexOptionsSingle));
        PrefsUtils.putString("LAST_MONITORED_MULTI_ORDER", idsToString(mTalneNexOptionsMulti));
        PrefsUtils.putString("FAVOURITE_ZERO_ORDER", idsToString(mFavouriteListOptionsZero));
        PrefsUtils.putString("FAVOURITE_SINGLE_ORDER", idsToString(mFavouriteListOptionsSingle));
        PrefsUtils.putString("FAVOURITE_MULTI_ORDER", idsToString(mFavouriteListOptionsMulti));
        PrefsUtils.putString("FOURSQUARE_ZERO_ORDER", idsToString(mFoursquareOptionsZero));
        PrefsUtils.putString("FOURSQUARE_SINGLE_ORDER", idsToString(mFoursquareOptionsSingle));
        PrefsUtils.putString("FOURSQUARE_MULTI_ORDER", idsToString(mFoursquareOptionsMulti));
        PrefsUtils.putString("NEIGHBORHOOD_POINTS_ZERO_ORDER", idsToString(mNeighborhoodPointsOptionsZero));
        PrefsUtils.putString("NEIGHBORHOOD_POINTS_SINGLE_ORDER", idsToString(mNeighborhoodPointsOptionsSingle));
        PrefsUtils.putString("NEIGHBORHOOD_POINTS_MULTI_ORDER", idsToString(mNeighborhoodPointsOptionsMulti));
        PrefsUtils.putString("ROUTE_POINTS_ZERO_ORDER", idsToString(mRoutePointsOptionsZero));
        PrefsUtils.putString("ROUTE_POINTS_SINGLE_ORDER", idsToString(mRoutePointsOptionsSingle));
        PrefsUtils.putString("ROUTE_POINTS_MULTI_ORDER", idsToString(mRoutePointsOptionsMulti));

        // The UI night mode is stored under UI_NIGHT_MODE, separate from the map's NIGHT_MODE key.
        PrefsUtils.putBoolean("UI_NIGHT_MODE", mUi_Night_Mode);

        // Every database is switched off first, so after saving only the bases in autoloadBases
        // that pass both checks remain active.
        PrefsUtils.deactivateAllDatabases();
        boolean showToastError = false;
        if (autoloadBases != null) {
            for (String basePath : autoloadBases) {
                // The && short-circuit means checkDatabase is only called for a path that
                // databaseExists accepts.
                if (DatabaseHelper.databaseExists(basePath)
                        && DatabaseManager.checkDatabase(basePath)) {
                    PrefsUtils.setDatabaseActiveState(basePath, true);
                } else showToastError = true;
            }


            // One message reports all databases that failed, regardless of how many; none is shown
            // when autoloadBases is null.
            if (showToastError) {
                AlertUtils.sayMessageWithContext(SAMove.getAppContext(),
                        SAMove.getString2(R.string.coudnt_activate_some_databases));
            }
        }
        // Both events are handed to TaskRunner only after every value above is stored, so
        // listeners that read preferences see the saved values.
        TaskRunner.getInstance().execute(() -> EventBus.getDefault().post(new SettingsLoadedEvent()));
        TaskRunner.getInstance().execute(() -> EventBus.getDefault().post(new pl.com.tt.seeingasistantmove.events.ChangeDescriptionOfCrossingEvent()));
    }


    /**
     * With false this behaves like the no-argument constructor and leaves only field initializers;
     * with true every loaded field takes the stored value or the fallback given here.
     */
    public SASettings(boolean loadFromSharedPrefs) {
        if (loadFromSharedPrefs) {
            // 74 is used when no version has been stored yet, matching the field initializer.
            mPrefVersion = PrefsUtils.getInt("key_preferences_version", 74);
            // A null result from ProfilePointHelper becomes an empty list so writeToPreferences
            // always has a list to work on.
            activationPoints = ProfilePointHelper.getPoints(PrefsUtils.getString("current_profile"));
            if (activationPoints == null)
                activationPoints = new ArrayList<>();
            findingRadius = PrefsUtils.getInt("finding_radius", 2500);
            mOSMfindingRadius = PrefsUtils.getInt("finding_osm_radius", 2000);
            neighborhoodRadius = PrefsUtils.getInt("neighborhood_radius", 1000);
            // One-argument getBoolean calls rely on PrefsUtils' own default for absent keys.
            autolock = PrefsUtils.getBoolean("autolock_preference");
            rotationlock = PrefsUtils.getBoolean("rotation_lock_preference");
            favoriteEnabled = PrefsUtils.getBoolean("favorite_in_neighborhood");
            optionsAsDialog = PrefsUtils.getBoolean("SHOW_SECONDARY_OPTIONS_AS_DIALOG");
            autoTurnsDetection = PrefsUtils.getBoolean("AUTO_TURNS_DETECTION", true);
            mShowRestrictionDialog = PrefsUtils.getBoolean("SHOW_RESTRICTION_DIALOG", true);
            // Whatever getStringSet returns is kept as is, including null; writeToPreferences
            // handles a null set for database activation.
            autoloadBases = PrefsUtils.getStringSet("autoload_bases");

            // Read from curent_metrics_system, the same spelling used when saving.
            currentMetricsSystem = PrefsUtils.getInt("curent_metrics_system", 0);

            currentSpeedMetricsSystem = PrefsUtils.getInt("current_speed_metrics_system", 0);

            maxInfoRemembered = PrefsUtils.getInt("MAX_INFO_REMEMBERED", 3);

            mAdditionalStateBtnSavePoint = PrefsUtils.getBoolean("ADDITIONAL_CB_SAVE_POINT_STATE", true);
            mGPSAccuracyAlert = PrefsUtils.getBoolean("GPS_ACCURACY_ALERT", true);

            mCyclicalMonitoring = PrefsUtils.getBoolean("CYCLICAL_MONITORING", true);
            mCyclicalTracking = PrefsUtils.getBoolean("CYCLICAL_TRACKING", true);
            mCyclicalDoc = PrefsUtils.getBoolean("CYCLICAL_DOC", true);

            monitoringExploration = PrefsUtils.getBoolean("monitoring_exploration", false);
            monitorNotificationEnabled = PrefsUtils.getBoolean("notifications_enabled", true);
            // Read from monitor_enabled, the key that writeToPreferences does not write itself.
            monitorEnabled = PrefsUtils.getBoolean("monitor_enabled", true);
            monitorWhereIAm = PrefsUtils.getBoolean("monitor_where_i_am", true);
            monitorFavorite = PrefsUtils.getBoolean("monitor_favorite", true);
            monitorActive = PrefsUtils.getBoolean("monitor_active", false);
            monitorSaved = PrefsUtils.getBoolean("monitor_saved", true);
            monitorInformOnChange = PrefsUtils.getBoolean("monitor_inform_on_change", false);
            monitorInformOnStanding = PrefsUtils.getBoolean("inform_on_stand", true);
            monitorOSM = PrefsUtils.getBoolean("monitor_osm", true);
            monitorAnnounceSource = PrefsUtils.getBoolean("announce_source", true);
            monitorBackgroundEnabled = PrefsUtils.getBoolean("background_notiications", true);
            monitorDirectionDisabled = PrefsUtils.getBoolean("monitor_direction", false);
            // Falls back to 10; a stored value of -1 would later be saved as 30 by setInt.
            monitorPointRadius = PrefsUtils.getInt("monitor_point_radius", 10);

            monitorRadius = PrefsUtils.getInt("monitor_radius", 2000);
            monitorInterval = PrefsUtils.getInt("monitor_interval", 30);
            monitorAngle = PrefsUtils.getInt("monitor_angle", 360);
            // Supplies the map that writeToPreferences filters; its contents are not checked here.
            osmMonitorCategories = PrefsUtils.loadHashMap("monitor_categories_map");
            monitorDistanceRadius = PrefsUtils.getInt("monitor_distance_radius", 0);
            monitorCallGesture = PrefsUtils.getBoolean("call_monitored_gesture", true);

            localRef = PrefsUtils.getBoolean("local_ref_enabled", true);
            ref = PrefsUtils.getBoolean("ref_enabled", true);
            localRefMonit = PrefsUtils.getBoolean("local_ref_enabled_monit", true);
            refMonit = PrefsUtils.getBoolean("ref_enabled_monit", true);
            trafficSignalsSound = PrefsUtils.getBoolean("traffic_signals", true);
            trafficSignalsVibration = PrefsUtils.getBoolean("traffic_vibrations", true);

            poi_address = PrefsUtils.getBoolean("poi_address", true);
            poi_address_nominatim = PrefsUtils.getBoolean("poi_address_nominatim", true);

            announce_streets = PrefsUtils.getBoolean("announce_streets", true);
            give_directions = PrefsUtils.getBoolean("give_directions", false);
            announce_streets_monit = PrefsUtils.getBoolean("announce_streets_monit", true);
            give_directions_monit = PrefsUtils.getBoolean("give_directions_monit", false);

            marked_crossing = PrefsUtils.getBoolean("marked_crossing", true);
            unmarked_crossing = PrefsUtils.getBoolean("unmarked_crossing", true);
            lights_crossing = PrefsUtils.getBoolean("lights_crossing", true);
            vibrations_crossing = PrefsUtils.getBoolean("vibrations_crossing", true);
            sounds_crossing = PrefsUtils.getBoolean("sounds_crossing", true);
            paving_crossing = PrefsUtils.getBoolean("paving_crossing", true);
            street_name_crossing = PrefsUtils.getBoolean("street_name_crossing", true);

            marked_crossing_monit = PrefsUtils.getBoolean("marked_crossing_monit", true);
            unmarked_crossing_monit = PrefsUtils.getBoolean("unmarked_crossing_monit", true);
            lights_crossing_monit = PrefsUtils.getBoolean("lights_crossing_monit", true);
            vibrations_crossing_monit = PrefsUtils.getBoolean("vibrations_crossing_monit", true);
            sounds_crossing_monit = PrefsUtils.getBoolean("sounds_crossing_monit", true);
            paving_crossing_monit = PrefsUtils.getBoolean("paving_crossing_monit", true);
            street_name_crossing_monit = PrefsUtils.getBoolean("street_name_crossing_monit", true);

            island_crossing = PrefsUtils.getBoolean("island_crossing", true);
            island_crossing_monit = PrefsUtils.getBoolean("island_crossing_monit", true);

            // Approach and alarm radii fall back to 2500 when loaded, while save replaces -1 with
            // 10 and 50; a loaded object only hits those replacements if -1 was stored.
            tracedApproachRadius = PrefsUtils.getInt("approach_radius", 2500);
            tracedAlarmRadius = PrefsUtils.getInt("alarm_radius", 2500);
            tracedDistance = PrefsUtils.getInt("msg_distance", 0);
            // Falls back to 30 on load; save replaces -1 with 15.
            tracedInterval = PrefsUtils.getInt("msg_interval", 30);

            tracedBackgroundEnabled = PrefsUtils.getBoolean("BACKGROUND_NOTIFICATIONS", true);
            tracedDirectionDisabled = PrefsUtils.getBoolean("TRACED_DIRECTION_DISABLED", true);

            tracedApproachRadiusEnable = PrefsUtils.getBoolean("approach_radius_enable", true);

            tracedTransitionRadiusEnable = PrefsUtils.getBoolean("transition_radius_enable", true);
            tracedSequenceForced = PrefsUtils.getBoolean("sequence_forced", true);
            tracedMonitor = PrefsUtils.getBoolean("tracked_point_monitor", false);
            tracedUseDirection = PrefsUtils.getBoolean("use_direction", false);
            tracedApproachAction = PrefsUtils.getInt("approached_point_action", 0);
            // Read without an explicit fallback, unlike the neighbouring tracking flags.
            tracedStandingMsg = PrefsUtils.getBoolean("standing_msg");
            tracedHorizontal = PrefsUtils.getBoolean("horizontal_tracking", true);
            tracedScreenOnly = PrefsUtils.getBoolean("tracking_screen_only", false);
            tracedSingleNotification = PrefsUtils.getBoolean("single_notification", false);
            tracedIntervalEnabled = PrefsUtils.getBoolean("notification_interval_enabled", false);
            tracedOnlyOnChanges = PrefsUtils.getBoolean("ONLY_ON_CHANGES", true);
            tracedVibrateOnPoint = PrefsUtils.getBoolean("VIBRATE_ON_POINT", true);
            tracedVibrateOnAlarm = PrefsUtils.getBoolean("VIBRATE_ON_ALARM", true);
            tracedNotifyOnPointScreenOff = PrefsUtils.getBoolean("NOTIFY_ON_POINT_SCREEN_OFF", true);
            tracedNotifyOnAlarmScreenOff = PrefsUtils.getBoolean("NOTIFY_ON_ALARM_SCREEN_OFF", true);
            tracedCutPassed = PrefsUtils.getBoolean("CUT_PASSED_POINTS", false);
            tracedStraightVibration = PrefsUtils.getBoolean("VIBRATE_ON_STRAIGHT", true);
            tracedStraightSound = PrefsUtils.getBoolean("PLAY_A_SOUND_ON_STRAIGHT", true);


            tracedForceAnnouncements = PrefsUtils.getBoolean("FORCE_ANNOUNCEMENT", true);

            // Falls back to 1.0f when no rate has been stored.
            ttsSpeechRate = PrefsUtils.getFloat("SPEECH_RATE", 1.0f);
            ttsEnable = PrefsUtils.getBoolean("ENABLED", true);
            // One-argument getString; the engine is kept exactly as returned and written back
            // unchanged.
            ttsEngine = PrefsUtils.getString("ENGINE");
            ttsDefaultCheck = PrefsUtils.getBoolean("DEFAULT_CHECK", true);
            ttsManualCheck = PrefsUtils.getBoolean("MANUAL_CHECK", false);
            ttsEqualizeSoundCheck = PrefsUtils.getBoolean("EQUALIZE_SOUND", false);
            ttsSeekBarProgress = PrefsUtils.getInt("SEEK_BAR_PROGRESS", 7);

            // Both counters fall back to 1 when absent.
            announcementsInMotion = PrefsUtils.getInt("ANNOUNCEMENTS_IN_MOTION", 1);
            announcementsInIdle = PrefsUtils.getInt("ANNOUNCEMENTS_IN_IDLE", 1);

            // The four notification flags use PrefsUtils' one-argument default for absent keys.
            notificationsVoice = PrefsUtils.getBoolean("VOICE");
            notificationsLocal = PrefsUtils.getBoolean("LOCAL");
            notificationsVibrate = PrefsUtils.getBoolean("VIBRATE");
            noificationsSound = PrefsUtils.getBoolean("SOUND");

            routeInterval = PrefsUtils.getInt("INTERVAL", 0);
            // Falls back to 15 here; the 45 in writeToPreferences is used only when the field is
            // -1.
            minTurnAngle = PrefsUtils.getInt("MIN_TURN_ANGLE", 15);

            // Falls back to 20; save replaces -1 with 30.
            assignDistance = PrefsUtils.getInt("assign_point_radius", 20);
            osmRadius = PrefsUtils.getInt("RADIUS", 1000);

            osmOrientationEnabled = PrefsUtils.getBoolean("orientation_enabled", true);
            osmSwypeEnabled = PrefsUtils.getBoolean("swype_enabled", true);
            cacheOSMEnabled = PrefsUtils.getBoolean("cache_osm_enabled", true);
            // Falls back to 4, matching the setInt replacement used when saving.
            nominatimRange = PrefsUtils.getInt("NOMINATIM_RANGE", 4);
            tileVoiceCounter = PrefsUtils.getBoolean("tile_counter_voice_messeges", true);
            tileDownloadSound = PrefsUtils.getBoolean("OSM_DOWNLOAD_SOUND", true);

            shakeEnabled = PrefsUtils.getBoolean("SHAKE", true);
            shakeExplorationEnabled = PrefsUtils.getBoolean("SHAKE_EXPLORATION_ENABLED", true);
            shakeRegisteringPointEnabled = PrefsUtils.getBoolean("SHAKE_POINT_REGISTERING_ENABLED", true);
            shakeBlockPointEnabled = PrefsUtils.getBoolean("SHAKE_BLOCK_POINT_ENABLED", true);
            shakeGestureForce = PrefsUtils.getInt("SHAKE_FORCE", 1125);
            shakeMonitorExplorationEnable = PrefsUtils.getBoolean("SHAKE_MONITOR_EXPLORATION_ENABLE", true);

            // One-argument read, so an absent key takes PrefsUtils' default.
            mTBTRecalculate = PrefsUtils.getBoolean("RECALCULATE_ROUTE");

            // These fifteen start, end and avoid flags are read with the one-argument getBoolean,
            // overwriting the true initializers with PrefsUtils' default when a key is absent.
            mTBTStartSearchBases = PrefsUtils.getBoolean("START_SEARCH_BASES");
            mTBTStartSearchSaved = PrefsUtils.getBoolean("START_SEARCH_SAVED");
            mTBTStartSearchFavourites = PrefsUtils.getBoolean("START_SEARCH_FAVOURITES");
            mTBTStartSearchFoursquare = PrefsUtils.getBoolean("START_SEARCH_FOURSQUARE");
            mTBTStartSearchOSM = PrefsUtils.getBoolean("START_SEARCH_OSM");

            mTBTEndSearchBases = PrefsUtils.getBoolean("END_SEARCH_BASES");
            mTBTEndSearchSaved = PrefsUtils.getBoolean("END_SEARCH_SAVED");
            mTBTEndSearchFavourites = PrefsUtils.getBoolean("END_SEARCH_FAVOURITES");
            mTBTEndSearchFoursquare = PrefsUtils.getBoolean("END_SEARCH_FOURSQUARE");
            mTBTEndSearchOSM = PrefsUtils.getBoolean("END_SEARCH_OSM");

            mTBTAvoidSearchBases = PrefsUtils.getBoolean("AVOID_SEARCH_BASES");
            mTBTAvoidSearchSaved = PrefsUtils.getBoolean("AVOID_SEARCH_SAVED");
            mTBTAvoidSearchFavourites = PrefsUtils.getBoolean("AVOID_SEARCH_FAVOURITES");
            mTBTAvoidSearchFoursquare = PrefsUtils.getBoolean("AVOID_SEARCH_FOURSQUARE");
            mTBTAvoidSearchOSM = PrefsUtils.getBoolean("AVOID_SEARCH_OSM");

            // The find flags alone pass true as fallback, matching their initializers.
            mTBTFindSearchBases = PrefsUtils.getBoolean("FIND_SEARCH_BASES", true);
            mTBTFindSearchSaved = PrefsUtils.getBoolean("FIND_SEARCH_SAVED", true);
            mTBTFindSearchFavourites = PrefsUtils.getBoolean("FIND_SEARCH_FAVOURITES", true);
            mTBTFindSearchFoursquare = PrefsUtils.getBoolean("FIND_SEARCH_FOURSQUARE", true);
            mTBTFindSearchOSM = PrefsUtils.getBoolean("FIND_SEARCH_OSM", true);

            // Falls back to true, unlike the false initializers of mTBTFilter and mTBTBlindMode.
            mTBTFilter = PrefsUtils.getBoolean("FILTER_INSTRUCTIONS", true);
            mTBTBlindMode = PrefsUtils.getBoolean("BLIND_USER_MODE", true);

            // Both fall back to 0, the same value setInt stores for -1.
            mRouteSpeed = PrefsUtils.getInt("ROUTE_SPEED", 0);
            mRouteType = PrefsUtils.getInt("ROUTE_TYPE", 0);

            mGeocodeTap = PrefsUtils.getBoolean("GEOCODNG_ON_TAP");
            mPointGeocodeTap = PrefsUtils.getBoolean("POINT_GEOCODNG_ON_TAP");

            mTrackPosition = PrefsUtils.getBoolean("TRACK_POSITION");

            mMapNightMode = PrefsUtils.getBoolean("NIGHT_MODE");

            //docę - directions on compass
            mDOCEnable = PrefsUtils.getBoolean("DOC_ENABLED", false);
            // Direction-on-compass values load with fallbacks equal to their field initializers.
            mDOCSimpleDirections = PrefsUtils.getBoolean("DOC_SIMPLE_DIRECIONS", true);
            mDOCStreetsTracking = PrefsUtils.getBoolean("DOC_STREETS_TRACKING", false);
            mDOCShowDirectionsEnable = PrefsUtils.getBoolean("DOC_SHOW_DIRECTIONS", false);
            mDOCShowDirectionsMonitorEnable = PrefsUtils.getBoolean("DOC_SHOW_DIRECTIONS_MONITOR", false);
            mDOCAngle = PrefsUtils.getInt("DOC_ANGLE", 180);
            mDOCCrossingPointRadius = PrefsUtils.getInt("DOC_CROSSING_POINT_RADIUS", 35);
            mDOCDistanceInterval = PrefsUtils.getInt("DOC_DISTANCE_NOTIFICATIONS", 0);
            mDOCInterval = PrefsUtils.getInt("DOC_INTERVAL_NOTIFICATIONS", 15);
            mDOCRadius = PrefsUtils.getInt("DOC_RADIUS", 1000);
            mDOCStreetRadius = PrefsUtils.getInt("DOC_STREETS_RADIUS", 30);
            mDOCInformOnChanges = PrefsUtils.getBoolean("DOC_INFORM_ON_CHANGES_ONLY", false);
            mDOCAutomaticExploration = PrefsUtils.getBoolean("DOC_AUTOMATIC_EXPLORATION", false);
            // Mirrors the key pairing in writeToPreferences, so each field reads the key it was
            // written to.
            mDOCExplorationEnabled = PrefsUtils.getBoolean("DOC_HORIZONTAL_EXPLORATION_ONLY", false);
            mDOCHorizontalExplorationOnly = PrefsUtils.getBoolean("DOC_HORIZONTAL_EXPLORATION_ONLYDOC_ANGLE", false);
            mDOCMultilevelCrossing = PrefsUtils.getBoolean("DOC_MULTILEVEL_CROSSING", false);
            mDOCMultilevelCrossingNominatim = PrefsUtils.getBoolean("DOC_MULTILEVEL_CROSSING_NOMINATIM", true);

            // Fallbacks 0, 2 and 2 match the field initializers.
            savedPointsSortingMode = PrefsUtils.getInt("SAVED_POINTS", 0);
            favouritePointsSortingMode = PrefsUtils.getInt("FAVOURITE_POINTS", 2);
            searchResultPointsSortingMode = PrefsUtils.getInt("SEARCH_RESULT", 2);
            tutorMessages = PrefsUtils.getBoolean("TUTOR_MESSAGES", true);

            // Each list is replaced wholesale by the parsed stored string, so the OptionsGroups
            // defaults in the initializers survive only if jsonToIds itself returns them.
            mTbtOptionsZero = jsonToIds("TBT_POINT_ZERO_ORDER");
            mTbtOptionsSingle = jsonToIds("TBT_POINT_SINGLE_ORDER");
            mTbtOptionsMulti = jsonToIds("TBT_POINT_MULTI_ORDER");
            mProfileOptionsZero = jsonToIds("POINT_ZERO_ORDER");
            mProfileOptionsSingle = jsonToIds("POINT_SINGLE_ORDER");
            mProfileOptionsMulti = jsonToIds("POINT_MULTI_ORDER");
            mSearchResultOptionsZero = jsonToIds("SEARCH_RESULT_ZERO_ORDER");
            mSearchResultOptionsSingle = jsonToIds("SEARCH_RESULT_SINGLE_ORDER");
            mSearchResultOptionsMulti = jsonToIds("SEARCH_RESULT_MULTI_ORDER");
            mNominatimOptionsZero = jsonToIds("NOMINATIM_ZERO_ORDER");
            mNominatimOptionsSingle = jsonToIds("NOMINATIM_SINGLE_ORDER");
            mNominatimOptionsMulti = jsonToIds("NOMINATIM_MULTI_ORDER");
            mDbListOptionsZero = jsonToIds("DB_LIST_ZERO_ORDER");
            mDbListOptionsSingle = jsonToIds("DB_LIST_SINGLE_ORDER");
            mDbListOptionsMulti = jsonToIds("DB_LIST_MULTI_ORDER");
            mNearestOptionsZero = jsonToIds("NEAREST_OSM_ZERO_ORDER");
            mNearestOptionsSingle = jsonToIds("NEAREST_OSM_SINGLE_ORDER");
            mNearestOptionsMulti = jsonToIds("NEAREST_OSM_MULTI_ORDER");
            mUserOsmOptionsZero = jsonToIds("USER_OSM_ZERO_ORDER");
            mUserOsmOptionsSingle = jsonToIds("USER_OSM_SINGLE_ORDER");
            mUserOsmOptionsMulti = jsonToIds("USER_OSM_MULTI_ORDER");

            mRouteListOptionsZero = jsonToIds("ROUTE_LIST_ZERO_ORDER");
            mRouteListOptionsSingle = jsonToIds("ROUTE_LIST_SINGLE_ORDER");
            mRouteListOptionsMulti = jsonToIds("ROUTE_LIST_MULTI_ORDER");
            mDatabaseOptionsZero = jsonToIds("DATABASE_SEARCH_ZERO_ORDER");
            mDatabaseOptionsSingle = jsonToIds("DATABASE_SEARCH_SINGLE_ORDER");
            mDatabaseOptionsMulti = jsonToIds("DATABASE_SEARCH_MULTI_ORDER");
            mSavedPointsOptionsZero = jsonToIds("SAVED_POINTS_ZERO_ORDER");
            mSavedPointsOptionsSingle = jsonToIds("SAVED_POINTS_SINGLE_ORDER");
            mSavedPointsOptionsMulti = jsonToIds("SAVED_POINTS_MULTI_ORDER");
            mTalneNexOptionsZero = jsonToIds("LAST_MONITORED_ZERO_ORDER");
            mTalneNexOptionsSingle = jsonToIds("LAST_MONITORED_SINGLE_ORDER");
            mTalneNexOptionsMulti = jsonToIds("LAST_MONITORED_MULTI_ORDER");
            mFavouriteListOptionsZero = jsonToIds("FAVOURITE_ZERO_ORDER");
            mFavouriteListOptionsSingle = jsonToIds("FAVOURITE_SINGLE_ORDER");
            mFavouriteListOptionsMulti = jsonToIds("FAVOURITE_MULTI_ORDER");
            mFoursquareOptionsZero = jsonToIds("FOURSQUARE_ZERO_ORDER");
            mFoursquareOptionsSingle = jsonToIds("FOURSQUARE_SINGLE_ORDER");
            mFoursquareOptionsMulti = jsonToIds("FOURSQUARE_MULTI_ORDER");
            mNeighborhoodPointsOptionsZero = jsonToIds("NEIGHBORHOOD_POINTS_ZERO_ORDER");
            mNeighborhoodPointsOptionsSingle = jsonToIds("NEIGHBORHOOD_POINTS_SINGLE_ORDER");
            mNeighborhoodPointsOptionsMulti = jsonToIds("NEIGHBORHOOD_POINTS_MULTI_ORDER");
            mRoutePointsOptionsZero = jsonToIds("ROUTE_POINTS_ZERO_ORDER");
            mRoutePointsOptionsSingle = jsonToIds("ROUTE_POINTS_SINGLE_ORDER");
            mRoutePointsOptionsMulti = jsonToIds("ROUTE_POINTS_MULTI_ORDER");

            // One-argument read; false on the field until this assignment.
            showSecondaryMenuOnStart = PrefsUtils.getBoolean("SHOW_SECONDARY_MENU_ON_START");

            // Read last; like the other one-argument reads it relies on PrefsUtils' default for an
            // absent key.
            mUi_Night_Mode = PrefsUtils.getBoolean("UI_NIGHT_MODE");
        }
    }
}
