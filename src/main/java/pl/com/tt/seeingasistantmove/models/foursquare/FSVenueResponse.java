/*
 * Gson model of a single-venue response body, holding the venue read from its venue key.
 */
package pl.com.tt.seeingasistantmove.models.foursquare;

import com.google.gson.annotations.SerializedName;

public class FSVenueResponse {

    @SerializedName("venue")
    private FSVenue mFSVenue;

    public FSVenue getFSVenue() {
        return mFSVenue;
    }

    public void setFSVenue(FSVenue FSVenue) {
        this.mFSVenue = FSVenue;
    }
}
