/*
 * Shows a bottom sheet with a list of route speed choices and passes the chosen value back to a
 * listener supplied through the fragment arguments. newInstance stores the listener as a
 * Parcelable under "listener_route_speed", and onCreate reads it back, rejecting a missing one.
 * onViewCreated wires the cancel button and fills the list with a RouteSpeedAdapter. A pick goes
 * from the adapter to an inner listener, then to the stored listener, and the sheet closes; cancel
 * only closes it.
 */
package pl.com.tt.seeingasistantmove.features.fragments.bottomsheetdialogs;

import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import pl.com.tt.seeingasistantmove.adapters.tbt.RouteSpeedAdapter;
import pl.com.tt.seeingassistantmove.R;

public class SpeedBottomSheet extends BottomSheetDialogFragment {

    /**
     * Caller's listener, read from the arguments in onCreate; it is non-null once onCreate
     * returns, because onCreate throws otherwise.
     */
    private RouteSpeedAdapter.RouteSpeedListener listener;

    /**
     * Method-reference target for the cancel button; the View parameter only matches
     * View.OnClickListener's signature and is not used.
     */
    private void onCancel(View view) {
        dismiss();
    }

    /**
     * Create the sheet through this method, because onCreate throws on any instance built without
     * this Bundle; the listener travels in the fragment arguments rather than a field.
     */
    @NonNull
    public static SpeedBottomSheet newInstance(@NonNull RouteSpeedAdapter.RouteSpeedListener listener) {
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate.
        bundle.putParcelable("listener_route_speed", listener);

        SpeedBottomSheet transportBottomSheet = new SpeedBottomSheet();
        transportBottomSheet.setArguments(bundle);
        return transportBottomSheet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both checks throw the same exception, so a missing Bundle and a Bundle without the
        // listener fail alike, before any view is built.
        if(getArguments() == null) {
            throw new IllegalArgumentException("No listener passed as argument");
        }
        if(getArguments().getParcelable("listener_route_speed") == null) {
            throw new IllegalArgumentException("No listener passed as argument");
        }
        listener = getArguments().getParcelable("listener_route_speed");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same layout as TransportBottomSheet; only the adapter put into the list differs.
        return inflater.inflate(R.layout.bottom_sheet_dialog_selection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cancel closes the sheet without calling the listener.
        view.findViewById(R.id.transport_sheet_cancel_button).setOnClickListener(this::onCancel);

        // Forwards the selection to the caller's listener and closes the sheet
        RouteSpeedAdapter typeAdapter = new RouteSpeedAdapter(new RouteSpeedAdapter.RouteSpeedListener() {
            // RouteSpeedListener has to be Parcelable, since newInstance stores it with
            // putParcelable, so this inner listener supplies the parcel methods; it is only handed
            // to the adapter and never written to a Bundle here.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }

            @Override
            public void onSpeedSelected(int speedType) {
                // The value reaches the caller first, and only then does the sheet close.
                listener.onSpeedSelected(speedType);
                dismiss();
            }
        });

        ListView listView =  view.findViewById(R.id.transport_bottom_sheet_list);
        listView.setAdapter(typeAdapter);
        // The divider is loaded with ContextCompat.getDrawable using the view's context.
        listView.setDivider(ContextCompat.getDrawable(view.getContext(), R.drawable.divider));
    }
}
