/*
 * Gson model of one venue category, with each field filled from the JSON key named in its
 * annotation.
 */
package pl.com.tt.seeingasistantmove.models.foursquare;

import com.google.gson.annotations.SerializedName;

public class FSCategory {

    /**
     * FSExploreResult looks this key up in its category translation map to build point names.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("shortName")
    private String mShortName;

    /**
     * FSExploreResult ignores this flag and always takes the first category in the list.
     */
    @SerializedName("primary")
    private boolean mPrimary;

    public String getId() {
        return mId;
    }

    public String getShortName() {
        return mShortName;
    }

    public boolean isPrimary() {
        return mPrimary;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setPrimary(boolean primary) {
        this.mPrimary = primary;
    }

    public void setShortName(String shortName) {
        this.mShortName = shortName;
    }
}
