/*
 * Turns a row of a joined query over beacon actions, configurations and parameters into model
 * objects. COLUMNS is the projection that query needs: it renames the three _id columns to
 * beaconActionId, beaconConfigId and beaconParameterId so they can be told apart. Each static
 * reader looks its columns up by these names. The instance fields let the three objects from one
 * row be kept together.
 */
package app.beacon;

import android.database.Cursor;

public class BeaconCursorReader {

    /**
     * Must match the names the readers ask for, because a missing column makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public static String[] COLUMNS = {
         "beacon_action._id AS beaconActionId",
            "action",
            "notification",
            "notification_srv",
            "notification_msg",
            "reuse_time",
        "beacon_config._id AS beaconConfigId",
            "active_from_date",
            "active_to_date",
            "beacon_id",
            "description",
        "value",
        "type",
        "beacon_parameter._id AS beaconParameterId",
        "name"
    };

    /**
     * These hold the objects for one row; the static readers do not set them.
     */
    BeaconAction beaconAction;
    BeaconConfig beaconConfig;

    BeaconParameter beaconParameter;

    /**
     * Reads the cursor's current row, so the caller must first move the cursor onto a row. The id
     * is read as a long and narrowed to int.
     */
    public static BeaconAction readBeaconAction(Cursor cursor) {
        BeaconAction beaconAction = new BeaconAction();
        beaconAction.setId( (int) cursor.getLong(cursor.getColumnIndexOrThrow("beaconActionId")) );
        beaconAction.setReuseTime(cursor.getInt(cursor.getColumnIndexOrThrow("reuse_time")));
        beaconAction.setNotification( cursor.getInt(cursor.getColumnIndexOrThrow("notification")) );
        beaconAction.setNotificationSrv( cursor.getInt(cursor.getColumnIndexOrThrow("notification_srv")) );
        beaconAction.setNotificationMsg( cursor.getString(cursor.getColumnIndexOrThrow("notification_msg")) );
        beaconAction.setAction( cursor.getString(cursor.getColumnIndexOrThrow("action")) );
        return beaconAction;
    }

    /**
     * Fills every field except beaconActionId, which stays 0 on the returned object.
     */
    public static BeaconConfig readBeaconConfig(Cursor cursor) {
        BeaconConfig beaconConfig = new BeaconConfig();
        beaconConfig.setDescription( cursor.getString(cursor.getColumnIndexOrThrow("description")) );
        beaconConfig.setBeaconId( cursor.getInt(cursor.getColumnIndexOrThrow("beacon_id")) );
        beaconConfig.setActiveFromDate( cursor.getString(cursor.getColumnIndexOrThrow("active_from_date")) );
        beaconConfig.setActiveToDate( cursor.getString(cursor.getColumnIndexOrThrow("active_to_date")) );
        beaconConfig.setId( cursor.getInt(cursor.getColumnIndexOrThrow("beaconConfigId")) );
        return beaconConfig;
    }

    /**
     * Takes the action id from the beaconActionId alias, which ties the parameter to the action in
     * the same joined row.
     */
    public static BeaconParameter readBeaconParameter(Cursor cursor) {
        BeaconParameter beaconParameter = new BeaconParameter();
        beaconParameter.setParameterId( cursor.getInt(cursor.getColumnIndexOrThrow("beaconParameterId")) );
        beaconParameter.setBeaconActionId(cursor.getInt(cursor.getColumnIndexOrThrow("beaconActionId")));
        beaconParameter.setName( cursor.getString(cursor.getColumnIndexOrThrow("name")) );
        beaconParameter.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
        beaconParameter.setValue(cursor.getString(cursor.getColumnIndexOrThrow("value")));
        return beaconParameter;
    }


    public BeaconAction getBeaconAction() {
        return beaconAction;
    }
    public BeaconParameter getBeaconParameter() { return this.beaconParameter; }

    public void setBeaconAction(BeaconAction beaconAction) {
        this.beaconAction = beaconAction;
    }
    public void setBeaconConfig(BeaconConfig beaconConfig) {
        this.beaconConfig = beaconConfig;
    }
    public void setBeaconParameter(BeaconParameter beaconParameter) { this.beaconParameter = beaconParameter; }
}
