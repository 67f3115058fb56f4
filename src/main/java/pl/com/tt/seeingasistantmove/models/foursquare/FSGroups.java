/*
 * Gson model of one named group in an explore response. FSExploreResult iterates its items list,
 * while type and name are only exposed through accessors.
 */
package pl.com.tt.seeingasistantmove.models.foursquare;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FSGroups {

    @SerializedName("type")
    private String mType;

    @SerializedName("name")
    private String mName;

    /**
     * Each item wraps exactly one venue.
     */
    @SerializedName("items")
    private ArrayList<FSItem> mItems;

    public ArrayList<FSItem> getItems() {
        return mItems;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    public void setItems(ArrayList<FSItem> items) {
        this.mItems = items;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
