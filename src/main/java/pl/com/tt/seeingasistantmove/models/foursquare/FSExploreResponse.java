/*
 * Gson model of an explore response body holding the venue groups; the list is null when the JSON
 * lacks a groups key.
 */
package pl.com.tt.seeingasistantmove.models.foursquare;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FSExploreResponse {

    @SerializedName("groups")
    ArrayList<FSGroups> mGroups;

    public ArrayList<FSGroups> getGroups() {
        return mGroups;
    }

    public void setGroups(ArrayList<FSGroups> groups) {
        this.mGroups = groups;
    }
}
