/*
 * Holds the list of maneuvers that Gson fills from the "maneuvers" key of one leg object; the
 * getter and setter share the same list reference.
 */
package pl.com.tt.seeingasistantmove.models.map_quest_models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MQLegs {
    @SerializedName("maneuvers")
    ArrayList<MQManeuvers> mMQManeuverses;

    public ArrayList<MQManeuvers> getMQManeuverses() {
        return mMQManeuverses;
    }

    public void setMQManeuverses(ArrayList<MQManeuvers> MQManeuverses) {
        mMQManeuverses = MQManeuverses;
    }
}
