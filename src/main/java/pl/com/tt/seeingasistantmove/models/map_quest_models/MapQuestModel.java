/*
 * Root type for a Gson-parsed response: only the top-level "route" key is mapped, into an MQRoute,
 * and Gson skips every other key by default.
 */
package pl.com.tt.seeingasistantmove.models.map_quest_models;

import com.google.gson.annotations.SerializedName;

public class MapQuestModel {
    @SerializedName("route")
    MQRoute mMQRoute;

    public MQRoute getMQRoute() {
        return mMQRoute;
    }

    public void setMQRoute(MQRoute MQRoute) {
        mMQRoute = MQRoute;
    }
}
