package pl.com.tt.seeingasistantmove.models.map_quest_models;

import com.google.gson.annotations.SerializedName;

/**
 * Where a maneuver starts; Gson fills it from the "lat" and "lng" keys.
 */
public class MQStartPoint {
    @SerializedName("lat")
    private double mLat;
    @SerializedName("lng")
    private double mLng;

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    public void setLat(double lat) {
        mLat = lat;
    }

    public void setLng(double lng) {
        mLng = lng;
    }
}
