/*
 * Gson model of one explore result entry, wrapping the venue read from its venue key.
 */
package pl.com.tt.seeingasistantmove.models.foursquare;

import com.google.gson.annotations.SerializedName;

public class FSItem {

    @SerializedName("venue")
    private FSVenue mVenue;

    public FSVenue getVenue() {
        return mVenue;
    }

    public void setVenue(FSVenue venue) {
        this.mVenue = venue;
    }
}
