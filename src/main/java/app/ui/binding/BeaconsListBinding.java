/*
 * Binds the beacons list layout, whose FrameLayout root must hold a RecyclerView with id
 * beacons_list_adapter. inflate creates the views and hands the root to bind, which stores the
 * list or throws a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

/**
 * ViewBinding Wrapper for the {@code fragment_beacons_list.xml} layout.
 */
public final class BeaconsListBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView beaconsList;

    private BeaconsListBinding(
            @NonNull FrameLayout rootView,
            @NonNull RecyclerView beaconsList) {
        this.rootView = rootView;
        this.beaconsList = beaconsList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BeaconsListBinding bind(@NonNull View rootView) {
        RecyclerView beaconsList = ViewBindings.findChildViewById(rootView, R.id.beacons_list_adapter);

        // A missing list is reported by its full resource name instead of producing a binding with
        // a null field. A root that is not a FrameLayout fails at the cast below instead.
        if (beaconsList == null) {
            String missingId = rootView.getResources()
                    .getResourceName(R.id.beacons_list_adapter);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new BeaconsListBinding((FrameLayout) rootView, beaconsList);
    }

    @NonNull
    public static BeaconsListBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BeaconsListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is added to the parent only after inflating with attachToRoot false, so bind
        // always receives the layout root rather than the parent. attachToParent true with a null
        // parent throws at addView.
        View root = inflater.inflate(R.layout.fragment_beacons_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
