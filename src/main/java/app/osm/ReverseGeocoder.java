/*
 * Wraps a platform Geocoder reverse lookup in an RxJava Observable, so the blocking call runs on
 * the subscribing thread, once for each subscription.
 */
package app.osm;

import android.location.Address;
import android.location.Geocoder;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;

import pl.com.tt.seeingasistantmove.SAMove;

import io.reactivex.ObservableEmitter;

public class ReverseGeocoder {
    private static void fetchAddressesAt(double iLatitude, double iLongitude, ObservableEmitter<List<Address>> subject) {
        Geocoder geocoder = new Geocoder(SAMove.getAppContext());
        if (Geocoder.isPresent() && !subject.isDisposed()) {
            try {
                // Asks for at most one address and emits the list; an IOException becomes the
                // error signal instead.
                List<Address> addresses = geocoder.getFromLocation(iLatitude, iLongitude, 1);
                subject.onNext(addresses);
            } catch (IOException e) {
                subject.onError(e);
            }
        }
    }

    public static Observable<List<Address>> reverseGeocode(final double iLatitude, final double iLongitude) {
        return Observable.create(subject -> fetchAddressesAt(iLatitude, iLongitude, subject));
    }
}
