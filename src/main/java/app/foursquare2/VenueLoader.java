/*
 * Asynchronous venue loading: loadVenue fetches by id and reports the venue or a failure through
 * VenueCallback.
 */
package app.foursquare2;

import pl.com.tt.seeingasistantmove.models.foursquare.FSVenue;

public interface VenueLoader {
    void loadVenue(VenueCallback callback, String venueId);

    interface VenueCallback {
        void onVenueLoaded(FSVenue venue);
        void onError(Throwable tr);
    }
}
