/*
 * Keeps beacon definitions in the app's content provider across five linked URIs: the device, its
 * action, a config row joining device to action, a parameter, and an action-parameter row joining
 * action to parameter. addBeacon inserts them in that order because each link row needs ids read
 * back from earlier inserts, then starts region monitoring for the device. deleteBeacon and
 * editBeacon walk the same links, and addBeacon, editBeacon and deleteBeacon notify all six beacon
 * URIs after writing. getBeaconRegions turns the stored devices back into monitoring regions keyed
 * by the device row id.
 */
package app.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.beacon.BeaconAction;
import app.beacon.BeaconConfig;
import app.beacon.BeaconCursorReader;
import app.beacon.BeaconDevice;
import app.beacon.BeaconParameter;
import app.provider.AppContract;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

import pl.com.tt.seeingasistantmove.SAMove;

import analytics.Analytics;

public class BeaconsHelper {
    public static void addBeacon(String name, String uuid, String major, String minor, String msg, String action, int playSound) {
        Analytics.log("BaconsHelper", "addBeacon name:", name,"uuid:", uuid);
        BeaconAction beaconAction;
        BeaconConfig beaconConfig;
        BeaconParameter beaconParameter;
        BeaconDevice beaconDevice;
        Context context = SAMove.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        beaconDevice = new BeaconDevice(uuid, major, minor);
        beaconDevice.setDeviceName(name);
        beaconAction = createAction(msg, action);
        Uri returnUriDevice = resolver.insert(AppContract.Beacon2.contentUri, beaconDevice.toContentValuesNoId());
        // The new device id is taken from the last path segment of the URI that insert returns, so
        // the provider must answer with a URI ending in the numeric row id.
        long deviceId = Long.valueOf(returnUriDevice.getLastPathSegment());

        Uri returnUriAction = resolver.insert(AppContract.BeaconAction.contentUri, beaconAction.toContentValuesNoId());
        // The action id is narrowed to int for the config and parameter rows built below.
        int action_id = (int) Long.valueOf(returnUriAction.getLastPathSegment()).longValue();

        // The config row links device and action, so it can only be built after both inserts have
        // returned their ids.
        beaconConfig = createConfig((int) deviceId, action_id);
        resolver.insert(AppContract.BeaconConfig.contentUri, beaconConfig.toContentValues());

        beaconParameter = createParameter(playSound);
        // The parameter row itself is inserted without ids. The action id is set here and the new
        // parameter id after the insert, so the same object carries both into the action-parameter
        // link row at the next insert.
        beaconParameter.setBeaconActionId(action_id);
        Uri returnUriParam = resolver.insert(AppContract.BeaconParameter.contentUri, beaconParameter.toContentValuesNoId());
        int parameter_id = (int) Long.valueOf(returnUriParam.getLastPathSegment()).longValue();
        beaconParameter.setParameterId(parameter_id);

        resolver.insert(AppContract.BeaconActionParameter.contentUri, beaconParameter.toContentValues());

        try {
            BeaconManager beaconManager = BeaconManager.getInstanceForApplication(SAMove.getAppContext());
            // The region's unique id is the device row id as text, the same value cursorToRegion
            // reads from _id. A region added here therefore matches the one rebuilt later from
            // storage.
            beaconManager.startMonitoringBeaconsInRegion(new Region(String.valueOf(deviceId), Identifier.parse(uuid), Identifier.parse(major), Identifier.parse(minor)));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        notifyAllBeaconUris(resolver);
    }

    /**
     * Returns true when at least one row of the beacon-with-action view matches all four values. A
     * null cursor counts as not present. Example: the same uuid, major and minor stored under a
     * different action gives false.
     */
    public static boolean hasBeacon(String uuid, String major, String minor, String action){
        boolean alreadyAdded = true;
        Context context = SAMove.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(AppContract.Beacon2.contentUriWithAction, AppContract.BeaconColumns.beaconProjection, "uuid=? AND major=? AND minor=? AND action =? ", new String[]{uuid, major, minor, action}, null);
        if (cursor == null || cursor.getCount() == 0) {
            alreadyAdded = false;
        }
        if (cursor != null){
            cursor.close();
        }
        return alreadyAdded;
    }

    @NonNull
    public static BeaconAction createAction(String msg, String action) {
        BeaconAction beaconAction = new BeaconAction();
        beaconAction.setAction(action);
        beaconAction.setNotification(1);
        beaconAction.setNotificationSrv(0);
        beaconAction.setNotificationMsg(msg);
        beaconAction.setReuseTime(1000);
        return beaconAction;
    }

    @NonNull
    public static BeaconConfig createConfig(int deviceId, int action_id) {
        BeaconConfig beaconConfig = new BeaconConfig();
        beaconConfig.setBeaconId(deviceId);
        beaconConfig.setBeaconActionId(action_id);
        beaconConfig.setActiveFromDate("");
        beaconConfig.setActiveToDate("");
        beaconConfig.setDescription("");
        return beaconConfig;
    }

    @NonNull
    public static BeaconParameter createParameter(int playSound) {
        BeaconParameter beaconParameter = new BeaconParameter();
        switch (playSound) {
            case 0:
                beaconParameter.setName("show_notification");
                beaconParameter.setType("client");
                beaconParameter.setValue("show_notification");
                break;
            case 1:
                beaconParameter.setName("change_profile");
                beaconParameter.setType("client");
                beaconParameter.setValue("change_profile");
                break;
            case 2:
                beaconParameter.setName("play_sound");
                beaconParameter.setType("client");
                beaconParameter.setValue("play_sound");
                break;
            case 3:
                beaconParameter.setName("nothing");
                beaconParameter.setType("client");
                beaconParameter.setValue("nothing");
                break;
        }
        return beaconParameter;
    }

    /**
     * Empties all five beacon URIs with no selection, removing every device, action, link and
     * parameter at once.
     */
    public static void deleteAllBeacons() {
        Analytics.log("BaconsHelper", "deleteAllBeacons");
        Context context = SAMove.getAppContext();
        ContentResolver resolver = context.getContentResolver();

        resolver.delete(AppContract.BeaconConfig.contentUri, null, null);
        resolver.delete(AppContract.Beacon2.contentUri, null, null);
        resolver.delete(AppContract.BeaconAction.contentUri, null, null);
        resolver.delete(AppContract.BeaconActionParameter.contentUri, null, null);
        resolver.delete(AppContract.BeaconParameter.contentUri, null, null);
    }

    public static void deleteBeacon(int beaconId) {
        Analytics.log("BaconsHelper", "deleteBeacon, beaconId:", beaconId);
        Context context = SAMove.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        // Selects config rows whose action is used by this beacon and by no other beacon. Example:
        // beacon 5 uses actions 3 and 7, and beacon 9 also uses 7; only the row for action 3 comes
        // back, so the shared action 7 survives.
        Cursor cursor = resolver.query(AppContract.BeaconConfig.contentUri,
                BeaconConfig.COLUMNS,
                "beacon_config.beacon_action_id in (select beacon_action_id from beacon_config where beacon_id = ?) AND beacon_config.beacon_action_id not in (select beacon_action_id from beacon_config where beacon_id != ?)",
                new String[]{String.valueOf(beaconId), String.valueOf(beaconId)},
                null);
        // With no cursor, the method returns before deleting anything and sends no notification.
        if (cursor == null)
            return;

        // The cursor is positioned before the first row so the moveToNext loop visits every row,
        // including the first.
        cursor.moveToPosition(-1);
        ArrayList<BeaconConfig> AllConfig = new ArrayList<>();
        StringBuilder actionsToDelete = new StringBuilder();
        ArrayList<String> actionIds = new ArrayList<>();

        while (cursor.moveToNext()) {
            BeaconConfig config = new BeaconConfig();
            config.setBeaconId(cursor.getInt(cursor.getColumnIndexOrThrow("beacon_id")));
            config.setBeaconActionId(cursor.getInt(cursor.getColumnIndexOrThrow("beacon_action_id")));
            actionIds.add(String.valueOf(config.getBeaconActionId()));
            // One placeholder is added per collected id, keeping the IN list and actionArgs the
            // same length.
            actionsToDelete.append("?,");
            AllConfig.add(config);
        }

        // With no exclusive actions, the three action-side deletes are skipped, which also avoids
        // an empty IN list. The beacon's config and device rows are still removed below.
        if (actionsToDelete.length() > 0) {
            // Drops the trailing comma. Example: action ids 3 and 7 give "?,?," and become "?,?",
            // bound to "3" and "7".
            actionsToDelete.deleteCharAt(actionsToDelete.length() - 1);
            String[] actionArgs = actionIds.toArray(new String[0]);

            // Parameters go first because they are found through the action-parameter rows.
            // Deleting those link rows first would leave no way to reach the parameter ids.
            resolver.delete(AppContract.BeaconParameter.contentUri,
                    "_id in (select beacon_action_parameter.parameter_id from beacon_action_parameter where beacon_action_parameter.beacon_action_id in (" + actionsToDelete + "))",
                    actionArgs);

            resolver.delete(AppContract.BeaconActionParameter.contentUri, "beacon_action_id in (" + actionsToDelete + ")", actionArgs);
            resolver.delete(AppContract.BeaconAction.contentUri, "_id in (" + actionsToDelete + ")", actionArgs);
        }
        // Config rows are removed for this beacon only, including links to shared actions, before
        // its device row.
        resolver.delete(AppContract.BeaconConfig.contentUri, "beacon_id = ? ", new String[]{String.valueOf(beaconId)});
        resolver.delete(AppContract.Beacon2.contentUri, "_id =? ", new String[]{String.valueOf(beaconId)});

        notifyAllBeaconUris(resolver);

        // The cursor is only read in the loop above, so closing it after the deletes does not
        // affect them.
        cursor.close();
    }

    /**
     * Rewrites the device, action and parameter rows in place by their ids and changes no link
     * between them. The caller must pass the ids that belong together.
     */
    public static void editBeacon(int beaconId, int beaconActionId, int parameterId, String name, String uuid, String major, String minor, String msg, String action, int playSound) {
        Analytics.log("BaconsHelper", "editBeacon beaconId:", beaconId,"beaconActionId:", beaconActionId,"parameterId:", parameterId);
        Context context = SAMove.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        BeaconAction beaconAction;
        BeaconParameter beaconParameter;
        BeaconDevice beaconDevice;

        beaconDevice = new BeaconDevice(uuid, major, minor);
        beaconDevice.setDeviceName(name);
        beaconDevice.setId(beaconId);

        resolver.update(AppContract.Beacon2.contentUri, beaconDevice.toContentValues(), "_id=?",
                new String[]{String.valueOf(beaconId)});

        beaconAction = createAction(msg, action);
        beaconAction.setId(beaconActionId);

        resolver.update(AppContract.BeaconAction.contentUri, beaconAction.toContentValues(), "_id=?",
                new String[]{String.valueOf(beaconActionId)});

        beaconParameter = createParameter(playSound);
        beaconParameter.setBeaconActionId(beaconActionId);
        beaconParameter.setParameterId(parameterId);

        resolver.update(AppContract.BeaconParameter.contentUri, beaconParameter.toIdNameContentValues(), "_id=?",
                new String[]{String.valueOf(parameterId)});

        // The match is on beacon_action_id alone, so every action-parameter row of this action
        // receives this parameter's values.
        resolver.update(AppContract.BeaconActionParameter.contentUri, beaconParameter.toContentValues(), "beacon_action_id=?",
                new String[]{String.valueOf(beaconActionId)});

        notifyAllBeaconUris(resolver);
    }

    public static ArrayList<BeaconCursorReader> getActionsForBeacon(int beaconId, String action) {
        Analytics.log("BaconsHelper", "getActionsForBeacon, beaconId:", beaconId,"type:", action);
        Context context = SAMove.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        BeaconAction beaconAction;
        BeaconConfig beaconConfig;
        BeaconParameter parameter;
        BeaconCursorReader beaconCursorReader;
        ArrayList<BeaconCursorReader> beaconCursorReaderArrayList = new ArrayList<>();
        // Fetches the actions linked to this beacon through beacon_config, filtered by the action
        // column, joined with their config and parameter columns.
        Cursor cursor = resolver.query(AppContract.BeaconAction.getContentUri(beaconId),
                BeaconCursorReader.COLUMNS,
                "beacon_action._id in (select beacon_action_id from beacon_config where beacon_config.beacon_id = ?)  AND beacon_action.action =?",
                new String[]{String.valueOf(beaconId), action},
                null);
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                beaconAction = new BeaconAction();
                beaconCursorReader = new BeaconCursorReader();
                beaconConfig = new BeaconConfig();
                parameter = new BeaconParameter();
                // All three parts are read from the same cursor row, so each reader groups one
                // action with its own config and parameter. When the cursor is null or has no
                // rows, the list comes back empty.
                beaconAction = BeaconCursorReader.readBeaconAction(cursor);
                beaconConfig = BeaconCursorReader.readBeaconConfig(cursor);
                parameter = BeaconCursorReader.readBeaconParameter(cursor);
                beaconCursorReader.setBeaconAction(beaconAction);
                beaconCursorReader.setBeaconConfig(beaconConfig);
                beaconCursorReader.setBeaconParameter(parameter);
                beaconCursorReaderArrayList.add(beaconCursorReader);
            }
            cursor.close();
        }
        return beaconCursorReaderArrayList;
    }

    public static List<Region> getBeaconRegions() {
        List<Region> regions = new ArrayList<>();
        Context context = SAMove.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(AppContract.Beacon2.contentUri, null, null, null, null);

        // Each device row becomes a region. A row whose identifiers fail to parse yields null in
        // cursorToRegion and is left out.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Region region = cursorToRegion(cursor);
                if (region != null) {
                    regions.add(region);
                }
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // A fixed region is appended after the stored ones, so the returned list is never empty,
        // even with no beacons stored.
        Region hackBeacon = new Region("hack", Identifier.parse("f7826da6-4fa2-4e98-8024-bc5b71e0893e"), Identifier.parse("666"), Identifier.parse("666"));
        regions.add(hackBeacon);
        return regions;
    }

    /**
     * Notifies the five beacon URIs and the beacon-with-action view, so observers of any of them
     * reload after a write.
     */
    public static void notifyAllBeaconUris(ContentResolver resolver) {
        Analytics.log("BaconsHelper", "notifyAllBeaconUris");
        resolver.notifyChange(AppContract.Beacon2.contentUri, null);
        resolver.notifyChange(AppContract.Beacon2.contentUriWithAction, null);
        resolver.notifyChange(AppContract.BeaconAction.contentUri, null);
        resolver.notifyChange(AppContract.BeaconConfig.contentUri, null);
        resolver.notifyChange(AppContract.BeaconParameter.contentUri, null);
        resolver.notifyChange(AppContract.BeaconActionParameter.contentUri, null);
    }

    /**
     * Builds a region from the current row, named by its _id. An IllegalArgumentException from
     * Identifier.parse is logged and null is returned, which the caller skips.
     */
    private static Region cursorToRegion(Cursor cursor) {
        Region region = null;
        String uuidStr = cursor.getString(cursor.getColumnIndex("uuid"));
        String majorStr = cursor.getString(cursor.getColumnIndex("major"));
        String minorStr = cursor.getString(cursor.getColumnIndex("minor"));
        String iidd = cursor.getString(cursor.getColumnIndex("_id"));
        try {
            region = new Region(iidd, Identifier.parse(uuidStr), Identifier.parse(majorStr), Identifier.parse(minorStr));
        } catch (IllegalArgumentException e) {
            Log.e("BeaconsHelper", "Error while parsing beacon: " + e.getMessage(), e);
        }
        return region;
    }

}
