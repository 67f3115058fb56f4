/*
 * Holds one beacon configuration, which links a beacon id to an action id within an active date
 * range, and writes it as ContentValues.
 */
package app.beacon;

import android.content.ContentValues;

public class BeaconConfig {
    /**
     * The first entry carries the distinct keyword. Once the columns are joined after SELECT, the
     * query returns each beacon_id and beacon_action_id pair only once.
     */
    public static String[] COLUMNS = {
        " distinct beacon_id",
        "beacon_action_id",  
    };
    private int id;
    private String activeFromDate;
    private String activeToDate;
    private String description;
    private int beaconId;
    private int beaconActionId;

    public int getBeaconActionId() {
        return this.beaconActionId;
    }

    public void setActiveFromDate(String activeFromDate) {
        this.activeFromDate = activeFromDate;
    }

    public void setActiveToDate(String activeToDate) {
        this.activeToDate = activeToDate;
    }

    public void setBeaconActionId(int beaconActionId) {
        this.beaconActionId = beaconActionId;
    }

    public void setBeaconId(int beaconId) {
        this.beaconId = beaconId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Leaves out the id, so a stored row never gets its key from this object. The dates go in as
     * the strings they were set with.
     */
    public ContentValues toContentValues() {
        ContentValues insertValues = new ContentValues();
        insertValues.put("active_from_date", activeFromDate);
        insertValues.put("active_to_date", activeToDate);
        insertValues.put("description", description);
        insertValues.put("beacon_id", beaconId);
        insertValues.put("beacon_action_id", beaconActionId);
        return insertValues;
    }
}
