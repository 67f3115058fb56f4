package app.foursquare2;

import pl.com.tt.seeingasistantmove.models.foursquare.FSVenue;

/**
 * Holds the loaded venue so that a later start() redraws it without fetching it again.
 */
public class VenuePresenter implements VenueLoader.VenueCallback{

    private VenueLoader loader;
    private VenueView view;
    private FSVenue venue;
    private String venueId;

    public VenuePresenter(VenueView view, String venueId) {
        this.view = view;
        this.venueId = venueId;

        this.loader = new FoursquareVenueLoader();

    }

    @Override
    public void onVenueLoaded(FSVenue venue) {
        // the view may already be detached when the result arrives
        if (view == null) {
            return;
        }
        view.clearViews();
        this.venue = venue;
        view.showName(venue);
        view.showAddress(venue);
        view.showCategories(venue);
        view.showPhotos(venue);
        view.showRating(venue);
        view.showHours(venue);
    }

    @Override
    public void onError(Throwable tr) {

    }

    /**
     * Results arriving after detach are dropped, and venue stays unset.
     */
    public void detach() {
        this.view = null;
    }

    /**
     * Fetches only while no venue is cached; otherwise it redraws from the cache.
     */
    public void start() {
        if (venue == null) {
            loader.loadVenue(this, venueId);
        } else {
            onVenueLoaded(venue);
        }
    }
}
