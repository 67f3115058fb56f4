/*
 * Maps the "route" object through Gson: the "shape" key becomes an MQShape and the "legs" array
 * becomes a list of MQLegs, each left null if its key is missing.
 */
package pl.com.tt.seeingasistantmove.models.map_quest_models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MQRoute {
    @SerializedName("shape")
    MQShape mMQShape;
    @SerializedName("legs")
    private ArrayList<MQLegs> mLegs;

    public ArrayList<MQLegs> getLegs() {
        return mLegs;
    }

    public MQShape getMQShape() {
        return mMQShape;
    }

    public void setLegs(ArrayList<MQLegs> legs) {
        mLegs = legs;
    }

    public void setMQShape(MQShape MQShape) {
        mMQShape = MQShape;
    }
}
