/*
 * Binds the two buttons and two labels of the fragment_travel_meter layout, whose root is a
 * LinearLayout. Both inflate overloads end in bind, which looks up each fragment_travel_meter_ id
 * in order and throws a NullPointerException naming the first one it cannot find, so a constructed
 * instance holds no null views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class TravelMeterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Field names drop the fragment_ prefix of their ids: travelMeterButton is the view with id
     * fragment_travel_meter_button.
     */
    @NonNull
    public final Button travelMeterButton;

    @NonNull
    public final TextView travelMeterDistanceTravelledLabel;

    @NonNull
    public final Button travelMeterResetBtn;

    @NonNull
    public final TextView travelMeterTimeLabel;

    private TravelMeterBinding(@NonNull LinearLayout rootView, @NonNull Button travelMeterButton,
                               @NonNull TextView travelMeterDistanceTravelledLabel,
                               @NonNull Button travelMeterResetBtn,
                               @NonNull TextView travelMeterTimeLabel) {
        this.rootView = rootView;
        this.travelMeterButton = travelMeterButton;
        this.travelMeterDistanceTravelledLabel = travelMeterDistanceTravelledLabel;
        this.travelMeterResetBtn = travelMeterResetBtn;
        this.travelMeterTimeLabel = travelMeterTimeLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent and leaves the view detached for the caller to add.
     */
    @NonNull
    public static TravelMeterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TravelMeterBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // attachToRoot is false so the add below depends on attachToParent alone, which then needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.fragment_travel_meter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TravelMeterBinding bind(@NonNull View rootView) {
        int id;
        // Each break exits here with id set to the missing view's id, skipping the constructor.
        missingId:
        {
            // Checked first, so when several ids are missing this button's name is the one
            // reported.
            id = R.id.fragment_travel_meter_button;
            Button travelMeterButton = ViewBindings.findChildViewById(rootView, id);
            if (travelMeterButton == null) {
                break missingId;
            }

            id = R.id.fragment_travel_meter_distance_travelled_label;
            TextView travelMeterDistanceTravelledLabel = ViewBindings.findChildViewById(rootView, id);
            if (travelMeterDistanceTravelledLabel == null) {
                break missingId;
            }

            id = R.id.fragment_travel_meter_reset_btn;
            Button travelMeterResetBtn = ViewBindings.findChildViewById(rootView, id);
            if (travelMeterResetBtn == null) {
                break missingId;
            }

            id = R.id.fragment_travel_meter_time_label;
            TextView travelMeterTimeLabel = ViewBindings.findChildViewById(rootView, id);
            if (travelMeterTimeLabel == null) {
                break missingId;
            }

            // Needs a LinearLayout root; another root type fails here with ClassCastException.
            return new TravelMeterBinding((LinearLayout) rootView, travelMeterButton,
                    travelMeterDistanceTravelledLabel, travelMeterResetBtn, travelMeterTimeLabel);
        }
        // The resource name makes the message point at the layout entry rather than a bare
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
