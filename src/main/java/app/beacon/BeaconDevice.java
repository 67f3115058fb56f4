/*
 * Describes a beacon device by uuid, major and minor, which the constructor requires, and writes
 * it as ContentValues with or without its id.
 */
package app.beacon;

import android.content.ContentValues;

public class BeaconDevice {

    private int id;
    private String deviceName;
    private String uuid;
    /**
     * Major and minor are kept as strings, not numbers, and are written to their columns that way.
     */
    private String major;
    private String minor;

    public BeaconDevice(String uuid, String major, String minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    /**
     * The id is 0 unless setId was called, and deviceName is null unless it was set.
     */
    public ContentValues toContentValues() {
        ContentValues insertValues = new ContentValues();
        insertValues.put("_id", id);
        insertValues.put("device_name", deviceName);
        insertValues.put("uuid", uuid);
        insertValues.put("major", major);
        insertValues.put("minor", minor);
        return insertValues;
    }
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Same as toContentValues without _id.
     */
    public ContentValues toContentValuesNoId() {
        ContentValues insertValues = new ContentValues();
        insertValues.put("device_name", deviceName);
        insertValues.put("uuid", uuid);
        insertValues.put("major", major);
        insertValues.put("minor", minor);
        return insertValues;
    }
}
