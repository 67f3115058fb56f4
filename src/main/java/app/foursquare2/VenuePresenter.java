/*
 * Connects a VenueView to a FoursquareVenueLoader it creates itself. start requests the venue on
 * first use and, once a venue is cached, redraws it without a new request. A loaded venue clears
 * the view and then fills name, address, categories, photos, rating and hours; errors are reported
 * through AlertUtils with a generic message resource. detach drops the view so later callbacks are
 * ignored.
 */
package app.foursquare2;

import app.util3.AlertUtils;

import pl.com.tt.seeingasistantmove.models.foursquare.FSVenue;
import pl.com.tt.seeingassistantmove.R;

public class VenuePresenter implements VenueLoader.VenueCallback{

    private VenueLoader loader;
    private VenueView view;
    /**
     * Cached after a successful load while attached; start reuses it.
     */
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
        // Reached only while a view is attached, so a result arriving after detach is not cached.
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
        if (view == null) {
            return;
        }
        AlertUtils.sayResource(R.string.oops_somethins_went_wrong_try_again_later);
    }

    public void detach() {
        this.view = null;
    }

    public void start() {
        if (venue == null) {
            loader.loadVenue(this, venueId);
        } else {
            onVenueLoaded(venue);
        }
    }
}
