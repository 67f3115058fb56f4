/*
 * Binds the beacon scanner layout. inflate builds the view tree, and bind looks up its two
 * required children: the list under id beacons_scanner_list_adapter and the swipe container under
 * srlContainer. Both are kept in final fields. A missing child ends in a NullPointerException
 * naming its resource, and the root must be a LinearLayout for the cast to succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingasistantmove.widget.swiperefreshlayout.SwipeRefreshLayout;
import pl.com.tt.seeingassistantmove.R;

/**
 * ViewBinding Wrapper for the layout {@code fragment_beacon_scanner.xml}.
 */
public final class BeaconScannerBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView beaconsList;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    private BeaconScannerBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView beaconsList,
            @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.beaconsList = beaconsList;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BeaconScannerBinding bind(@NonNull View rootView) {
        // The list is checked first, so when both children are missing the list's id is the one
        // reported.
        RecyclerView beaconsList = ViewBindings.findChildViewById(rootView, R.id.beacons_scanner_list_adapter);

        int id;
        // Breaking out of this block skips the return and carries the missing view's id to the
        // throw below.
        missingId:
        {
            if (beaconsList != null) {
                SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, R.id.srlContainer);
                if (swipeRefreshLayout != null) {
                    return new BeaconScannerBinding((LinearLayout) rootView, beaconsList, swipeRefreshLayout);
                }
                id = R.id.srlContainer;
                break missingId;
            }
            id = R.id.beacons_scanner_list_adapter;
        }

        // getResourceName gives the full name in the form package:type/entry, which ends the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static BeaconScannerBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BeaconScannerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false and adds the view by hand, because with true the
        // inflater would return the parent and bind would search the wrong root. A null parent
        // with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.fragment_beacon_scanner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
