/*
 * Maps one maneuver object through Gson. It keeps the "narrative" text and the nested "startPoint"
 * object, and either stays null when its key is absent.
 */
package pl.com.tt.seeingasistantmove.models.map_quest_models;

import com.google.gson.annotations.SerializedName;

public class MQManeuvers {
    @SerializedName("narrative")
    private String mNarrative;
    /**
     * Parsed as its own nested type, not flattened into this class.
     */
    @SerializedName("startPoint")
    private MQStartPoint mStartPoint;

    public String getNarrative() {
        return mNarrative;
    }

    public MQStartPoint getStartPoint() {
        return mStartPoint;
    }

    public void setNarrative(String narrative) {
        mNarrative = narrative;
    }

    public void setStartPoint(MQStartPoint startPoint) {
        mStartPoint = startPoint;
    }
}
