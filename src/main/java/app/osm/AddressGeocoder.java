/*
 * Turns a free-text address query into at most ten platform Geocoder matches, wrapped in an RxJava
 * Observable so the blocking lookup runs only on subscription and on the subscribing thread. The
 * nearby variant first reverse-geocodes a coordinate through ReverseGeocoder. It then widens the
 * query with the locality of the first address found and runs the same forward search.
 */
package app.osm;

import android.location.Address;
import android.location.Geocoder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.IOException;
import java.util.List;

import pl.com.tt.seeingasistantmove.SAMove;

import io.reactivex.ObservableEmitter;

public class AddressGeocoder {
    /**
     * Each subscription starts a fresh lookup that emits one list and then completes, or signals
     * an error.
     */
    public static Observable<List<Address>> searchAddresses(final String iQuery) {
        return Observable.create(subject -> fetchAddressesByName(iQuery, subject));
    }

    /**
     * The forward search is chained with flatMap, so it starts only after the reverse lookup
     * emits, and runs once per emitted list.
     */
    public static Observable<List<Address>> searchAddressesNear(final String iQuery, double iLatitude, double iLongitude) {
        return ReverseGeocoder
                .reverseGeocode(iLatitude, iLongitude)
                .flatMap(nearbyLocations -> buildLocalityQuery(iQuery, nearbyLocations));
    }

    private static void fetchAddressesByName(String iQuery, ObservableEmitter<List<Address>> subject) {
        Geocoder geocoder = new Geocoder(SAMove.getAppContext());
        // Without a Geocoder backend, an error is signalled.
        if (!Geocoder.isPresent()) {
            subject.onError(new IOException("No geocoder backend"));
        } else if (!subject.isDisposed()) {
            try {
                List<Address> addresses = geocoder.getFromLocationName(iQuery, 10);
                subject.onNext(addresses);
                subject.onComplete();
            } catch (IOException e) {
                subject.onError(e);
            }
        }
    }

    private static ObservableSource<List<Address>> buildLocalityQuery(String iQuery, List nearbyLocations) {
        // The first reverse-geocoded address supplies the locality, which is appended after a
        // space. With no address or no locality, the query is used unchanged.
        if (nearbyLocations.size() > 0) {
            String locality = ((Address) nearbyLocations.get(0)).getLocality();
            // For example, the query "Main Street" with locality "Springfield" becomes "Main
            // Street Springfield".
            return searchAddresses(locality == null ? iQuery : iQuery + " " + locality);
        } else {
            return searchAddresses(iQuery);
        }
    }
}
