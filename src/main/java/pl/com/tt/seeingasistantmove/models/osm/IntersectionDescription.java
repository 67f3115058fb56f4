/*
 * Holds one street that meets an intersection, with its name and bearing. Gson reads and writes
 * these under the JSON keys street_name and bearing, and the getters return them.
 */
package pl.com.tt.seeingasistantmove.models.osm;

import com.google.gson.annotations.SerializedName;

public class IntersectionDescription {
    @SerializedName("street_name")
    private String mStreetName;
    @SerializedName("bearing")
    private double mBearing;

    public IntersectionDescription(String streetName, double bearing){
        mStreetName = streetName;
        mBearing = bearing;
    }

    public double getBearing() {
        return mBearing;
    }

    public String getStreetName() {
        return mStreetName;
    }
}
