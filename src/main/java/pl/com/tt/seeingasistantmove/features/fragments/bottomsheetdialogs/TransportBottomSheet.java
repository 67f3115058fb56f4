/*
 * Shows a bottom sheet with a list of transport types and passes the chosen type back to a
 * listener supplied through the fragment arguments under "listener_route_type". newInstance packs
 * the listener, onCreate unpacks it, and onViewCreated wires the cancel button and fills the list
 * with a RouteTypeAdapter. A pick travels from the adapter to an inner listener, then to the
 * stored one, and the sheet closes.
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

import pl.com.tt.seeingasistantmove.adapters.tbt.RouteTypeAdapter;
import pl.com.tt.seeingassistantmove.R;

public class TransportBottomSheet extends BottomSheetDialogFragment {

    /**
     * Caller's listener, taken from the arguments in onCreate and called once for each selection.
     */
    private RouteTypeAdapter.TransportTypeListener listener;

    private void onCancel(View view) {
        dismiss();
    }

    /**
     * Use this factory rather than the constructor; the listener is carried in the argument
     * Bundle, so onCreate finds arguments.
     */
    @NonNull
    public static TransportBottomSheet newInstance(@NonNull RouteTypeAdapter.TransportTypeListener listener) {
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate.
        bundle.putParcelable("listener_route_type", listener);

        TransportBottomSheet transportBottomSheet = new TransportBottomSheet();
        transportBottomSheet.setArguments(bundle);
        return transportBottomSheet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws before any view exists if the sheet was built without arguments, for example
        // through the default constructor instead of newInstance.
        if(getArguments() == null) {
            throw new IllegalArgumentException("No listener passed as argument");
        }
        listener = getArguments().getParcelable("listener_route_type");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout as SpeedBottomSheet, including the cancel button and list ids.
        return inflater.inflate(R.layout.bottom_sheet_dialog_selection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cancel closes the sheet without calling the listener.
        view.findViewById(R.id.transport_sheet_cancel_button).setOnClickListener(this::onCancel);

        // Forwards the selection to the caller's listener and closes the sheet
        RouteTypeAdapter typeAdapter = new RouteTypeAdapter(new RouteTypeAdapter.TransportTypeListener() {
            // TransportTypeListener has to be Parcelable for newInstance's putParcelable, so this
            // inner listener supplies the parcel methods; it is only passed to the adapter.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }

            @Override
            public void onTransportTypeSelected(int transportType) {
                // The selected type is forwarded before the sheet closes.
                listener.onTransportTypeSelected(transportType);
                dismiss();
            }
        });

        ListView listView =  view.findViewById(R.id.transport_bottom_sheet_list);
        listView.setAdapter(typeAdapter);
        listView.setDivider(ContextCompat.getDrawable(view.getContext(), R.drawable.divider));
    }
}
