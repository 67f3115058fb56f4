/*
 * Top-level Gson model of a single-venue reply; the venue sits two levels down, under response and
 * then venue.
 */
package pl.com.tt.seeingasistantmove.models.foursquare;

import com.google.gson.annotations.SerializedName;

public class FSVenueResult {

    @SerializedName("response")
    private FSVenueResponse mFSVenueResponse;

    public FSVenueResponse getFSVenueResponse() {
        return mFSVenueResponse;
    }

    public void setFSVenueResponse(FSVenueResponse fsVenueResponse) {
        this.mFSVenueResponse = fsVenueResponse;
    }
}
