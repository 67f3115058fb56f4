/*
 * Venue screen display: clearViews resets it and each show method renders one part of a venue.
 */
package app.foursquare2;

import pl.com.tt.seeingasistantmove.models.foursquare.FSVenue;

public interface VenueView {
    void clearViews();
    void showRating(FSVenue venue);
    void showHours(FSVenue venue);
    void showAddress(FSVenue venue);
    void showName(FSVenue venue);
    void showCategories(FSVenue venue);
    void showPhotos(FSVenue venue);
}
