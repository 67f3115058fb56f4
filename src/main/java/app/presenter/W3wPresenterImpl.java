/*
 * Presenter that drives a W3wView through two asynchronous lookups: turning the device's current
 * location into a name, and turning typed words into coordinates. Both run the W3WClient request
 * on TaskRunner's IO scheduler and deliver results on the main thread. The view is the only shared
 * state; onDestroy nulls it, and every late callback checks for null before touching it.
 */
package app.presenter;

import android.location.Location;
import android.util.Log;

import app.location.GpsLocationManager;
import app.location.LocationProvider;
import app.location.NoOpLocationListener;
import app.tasks.TaskRunner;

import pl.com.tt.seeingasistantmove.logic.network.w3w.W3WClient;

public class W3wPresenterImpl implements W3wPresenter {

    /**
     * Set to null by onDestroy; callbacks that arrive afterwards return early instead of updating
     * a destroyed screen.
     */
    private W3wView view;


    public W3wPresenterImpl(W3wView view) {
        this.view = view;
    }


    @Override
    public void requestCurrentLocationName() {
        view.showLocatingProgress();
        // With location services off, no fix is requested; the locating indicator is hidden and
        // error type 2 is shown.
        if (!LocationProvider.getInstance()
                .isLocationEnabled()) {
            view.hideProgress();
            view.showError(2);
        } else {
            GpsLocationManager.getInstance()
                    .requestLocation(new NoOpLocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            // A fix can arrive after onDestroy, so the view is rechecked before
                            // starting the network request.
                            if (view == null) {
                                return;
                            }
                            W3WClient.locationToName(location.getLatitude(), location.getLongitude())
                                    .subscribeOn(TaskRunner.ioScheduler())
                                    .observeOn(TaskRunner.mainThread())
                                    .subscribe(
                                            response -> {
                                                if (view == null) {
                                                    return;
                                                }
                                                view.hideProgress();
                                                view.showResponse(response);
                                            },
                                            e -> {
                                                if (view == null) {
                                                    return;
                                                }
                                                view.showError(1);
                                                view.hideProgress();
                                            },
                                            () -> {
                                                if (view != null) {
                                                    view.hideProgress();
                                                }
                                            }
                                    );
                        }
                    });
        }
    }

    @Override
    public void translateWords(String description) {
        // Commas and spaces become dots, and the order matters: "a, b" turns into "a.b", whereas
        // replacing " " first would give "a,.b" and then "a..b". The final "," pass catches commas
        // with no following space.
        String fixedDesc = description.replace(", ", ".")
                .replace(" ", ".")
                .replace(",", ".");

        // Translate the input description into coordinates.
        view.showProgress();
        W3WClient.translateWords(fixedDesc)
                .subscribeOn(TaskRunner.ioScheduler())
                .observeOn(TaskRunner.mainThread())
                .subscribe(
                        response -> {
                            Log.d("myApp", "mam coś");
                            if (view == null) {
                                return;
                            }

                            // Status codes 300 and 102 are reported as error type 0; any other
                            // code is treated as a success and its geometry is read.
                            if (response.getStatus()
                                    .getCode() == 300 || response.getStatus()
                                    .getCode() == 102) {

                                view.hideProgress();
                                view.showError(0);

                            } else {
                                view.hideProgress();
                                // The normalised text is passed back to the view, not the raw
                                // input.
                                view.showLocation(
                                        fixedDesc,
                                        response.getGeometry()
                                                .getLat(),
                                        response.getGeometry()
                                                .getLng()
                                );

                            }
                        },
                        (e) -> {
                            if (view == null) {
                                return;
                            }
                            view.showError(1);
                            view.hideProgress();
                        },
                        () -> {
                            if (view != null) {
                                view.hideProgress();
                            }
                        }
                );
    }


    @Override
    public void onDestroy() {
        // Hides progress before dropping the reference so no indicator is left showing.
        view.hideProgress();
        view = null;
    }


}
