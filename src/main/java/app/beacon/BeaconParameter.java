/*
 * Holds a beacon action parameter and splits it over two shapes of ContentValues. One is keyed by
 * the parameter id and carries its name. The other links that id to an action and carries a type
 * and a value.
 */
package app.beacon;

import android.content.ContentValues;

public class BeaconParameter {

    private int parameterId;
    private int beaconActionId;
    private String name;
    private String type;
    private String value;

    /**
     * Writes parameterId under _id, while toContentValues writes the same number under
     * parameter_id. That shared number is what links the two rows.
     */
    public ContentValues toIdNameContentValues() {
        ContentValues insertValues = new ContentValues();
        insertValues.put("_id", parameterId);
        insertValues.put("name", name);
        return insertValues;
    }

    public ContentValues toContentValues() {
        ContentValues insertValues = new ContentValues();
        insertValues.put("parameter_id", parameterId);
        insertValues.put("beacon_action_id", beaconActionId);
        insertValues.put("type", type);
        insertValues.put("value", value);
        return insertValues;
    }
    public String getName() {
        return name;
    }

    public void setBeaconActionId(int beaconActionId) {
        this.beaconActionId = beaconActionId;
    }

    public void setParameterId(int parameterId) {
        this.parameterId = parameterId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Writes the name only, with no id.
     */
    public ContentValues toContentValuesNoId() {
        ContentValues insertValues = new ContentValues();
        insertValues.put("name", name);
        return insertValues;
    }
}
