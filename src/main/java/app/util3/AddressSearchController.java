/*
 * Runs an address search from a text prompt to a place dialog. startSearch collects the text and
 * the backend choice, and findAddress shows the progress dialog and runs the lookup on an io
 * thread. The result comes back on the main thread to showResults or showError. Geocoder results
 * are turned into named Points by toPoints, while Nominatim already yields Points, and showAddress
 * opens the place dialog with the route settings given to the constructor. The progress dialog is
 * the only mutable state: it is created on the first search if none was passed in, and it is
 * dismissed when the lookup ends either way.
 */
package app.util3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.location.Address;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import app.osm.AddressGeocoder;
import app.osm2.NominatimClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.features.pages.main_page.nominatim_search.find_address.FindAddressFragmentDialog;
import pl.com.tt.seeingassistantmove.R;

import w7.InputCallback;

/**
 * Asks for an address, finds it with Nominatim or the Android geocoder and opens
 * FindAddressFragmentDialog for the place the user picks. The dialog is shown in the given
 * fragment manager, so its parent fragment is the one that implements FindAddressListener.
 */
public class AddressSearchController {
    /**
     * Used as the fragment tag when the place dialog is shown in fragmentManager.
     */
    private static final String TAG = "FindAddressFragmentDialog";
    /**
     * Key under which the input dialog stores the checkbox state between searches.
     */
    private static final String NOMINATIM_KEY = "FIND_ADDRESS_NOMINATIM";

    private final Activity activity;
    /**
     * Not final because findAddress creates it when the constructor was given null.
     */
    private ProgressDialog progressDialog;
    private final FragmentManager fragmentManager;
    private final boolean turnByTurnNavigation;
    private final int turnByTurnOption;
    private final Point startPoint;
    private final Point endPoint;

    /**
     * turnByTurnNavigation and turnByTurnOption are handed to FindAddressFragmentDialog; the
     * option says which end of the route the found address becomes.
     */
    public AddressSearchController(Activity activity, ProgressDialog progressDialog, FragmentManager fragmentManager,
                                   boolean turnByTurnNavigation, int turnByTurnOption, Point startPoint, Point endPoint) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.fragmentManager = fragmentManager;
        this.turnByTurnNavigation = turnByTurnNavigation;
        this.turnByTurnOption = turnByTurnOption;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    /**
     * Asks for the address. The checkbox chooses Nominatim instead of the Android geocoder and is
     * remembered for the next search.
     */
    public void startSearch() {
        // The callback variant picks the backend: onConfirmAndSave searches Nominatim and
        // onConfirm uses the Android geocoder. In both cases outputText is the address, and
        // inputText is not used.
        Dialogs.showCheckboxInputDialog(activity, "", SAMove.getString2(R.string.lbl_main_find_address_btn), R.string.search_find,
                SAMove.getString2(R.string.from_nominatim), NOMINATIM_KEY, new InputCallback() {
                    @Override
                    public void onConfirm(String inputText, String outputText) {
                        findAddress(outputText, false);
                    }

                    @Override
                    public void onConfirmAndSave(String inputText, String outputText) {
                        findAddress(outputText, true);
                    }
                }, null).show();
    }

    /**
     * An empty address finds nothing. One result opens its dialog at once; several are offered in
     * a list first.
     */
    public void findAddress(String address, boolean nominatim) {
        // TextUtils.isEmpty also covers null, and the trim check rejects text that is only
        // whitespace, such as "   ", before any dialog or request starts.
        if (TextUtils.isEmpty(address) || address.trim().isEmpty()) {
            AlertUtils.sayResourceWithContext(activity, R.string.msg_no_results);
            return;
        }
        // The same dialog is reused for every later search of this controller.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setTitle(SAMove.getString2(R.string.lbl_main_find_address_btn));
        progressDialog.setMessage(SAMove.getString2(R.string.please_wait));
        progressDialog.show();

        Observable<ArrayList<Point>> search;
        if (nominatim) {
            // fromCallable defers the blocking call until subscription, so it runs on the io
            // scheduler chosen below and not on the caller's thread.
            search = Observable.fromCallable(() -> NominatimClient.search(address, false, 0));
        } else {
            search = AddressGeocoder.searchAddresses(address).map(AddressSearchController::toPoints);
        }
        // The lookup runs on an io thread, and the results are delivered on the main thread,
        // because showResults and showError dismiss and open dialogs.
        search.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showResults, this::showError);
    }

    /**
     * Addresses lacking either coordinate are dropped, so the list can be shorter than the input
     * or even empty; showResults reports an empty list as no results.
     */
    private static ArrayList<Point> toPoints(List<Address> addresses) {
        ArrayList<Point> points = new ArrayList<>();
        for (Address address : addresses) {
            if (!address.hasLatitude() || !address.hasLongitude()) continue;
            Point point = new Point(address.getLatitude(), address.getLongitude());
            point.setName(AppUtils.formatAddressWithComma(address));
            points.add(point);
        }
        return points;
    }

    /**
     * progressDialog is never null here, since findAddress sets it before subscribing.
     */
    private void showResults(ArrayList<Point> points) {
        progressDialog.dismiss();
        if (points.isEmpty()) {
            AlertUtils.sayResourceWithContext(activity, R.string.msg_no_results);
        } else if (points.size() == 1) {
            showAddress(points.get(0));
        } else {
            String[] names = new String[points.size()];
            for (int i = 0; i < points.size(); i++) {
                names[i] = points.get(i).getName();
            }
            // The list rows are built in the order of points, so the tapped index which picks the
            // matching Point; cancelling only closes the list.
            new AlertDialog.Builder(activity)
                    .setTitle(SAMove.getString2(R.string.addresses))
                    .setItems(names, (dialog, which) -> showAddress(points.get(which)))
                    .setNegativeButton(SAMove.getString2(R.string.cancel), null)
                    .show();
        }
    }

    /**
     * A failure in either backend is reported exactly like an empty result, and the throwable
     * itself is not shown.
     */
    private void showError(Throwable throwable) {
        progressDialog.dismiss();
        AlertUtils.sayResourceWithContext(activity, R.string.msg_no_results);
    }

    /**
     * The place dialog gets the point's name and coordinates together with the route settings this
     * controller was built with.
     */
    private void showAddress(Point point) {
        FindAddressFragmentDialog.newInstance(point.getName(), point.getLatitude(), point.getLongitude(), true,
                turnByTurnNavigation, turnByTurnOption, startPoint, endPoint)
                .show(fragmentManager, TAG);
    }
}
