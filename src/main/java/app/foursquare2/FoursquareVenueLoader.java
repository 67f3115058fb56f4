/*
 * Loads one Foursquare venue by id: the request from FoursquareClient is subscribed on the
 * secondary scheduler from Providers and observed on the TaskRunner scheduler, so callbacks arrive
 * there. Each result is unwrapped from its response down to the venue and passed to onVenueLoaded,
 * while errors go to onError. Completion needs no action.
 */
package app.foursquare2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.providers.Providers;
import app.tasks.TaskRunner;

import pl.com.tt.seeingasistantmove.logic.network.foursquare.FoursquareClient;
import pl.com.tt.seeingasistantmove.models.foursquare.FSVenue;
import pl.com.tt.seeingasistantmove.models.foursquare.FSVenueResult;

public class FoursquareVenueLoader implements VenueLoader {
    @Override
    public void loadVenue(VenueCallback callback, String venueId) {
        FoursquareClient.getSingleVenue(venueId)
                .subscribeOn(Providers.getSecondaryScheduler())
                .observeOn(TaskRunner.getScheduler())
                .subscribe(new Observer<FSVenueResult>() {
                    @Override
                    public void onNext(FSVenueResult fsVenueResult) {
                        FSVenue venue = fsVenueResult.getFSVenueResponse().getFSVenue();
                        callback.onVenueLoaded(venue);
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {}
                });
    }
}
