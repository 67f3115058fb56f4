/*
 * Gson target for a routing response: only the JSON route array is read, into a list of
 * RoutePoint.
 */
package pl.com.tt.seeingasistantmove.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.models.network.RoutePoint;

public class GeoJSON {

    /**
     * If the JSON has no route key this stays null, so getCoordinates() returns null rather than
     * an empty list.
     */
    @SerializedName("route")
    private ArrayList<RoutePoint> mCoordinates;

    public ArrayList<RoutePoint> getCoordinates() {
        return mCoordinates;
    }

    public void setCoordinates(ArrayList<RoutePoint> mCoordinates) {
        this.mCoordinates = mCoordinates;
    }

    @Override
    public String toString() {
        return "GeoJSON{" +
                "mCoordinates=" + mCoordinates +
                '}';
    }
}
