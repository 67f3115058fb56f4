/*
 * Holds the five RadioButton and three Switch views of the fragment_tracking_way layout, whose
 * root must be a ScrollView. inflate creates the tree and passes it to bind, which resolves every
 * tracking_way_ id in a fixed order and calls the private constructor only when all eight are
 * present. The radio buttons are bound one by one with no RadioGroup field, so any grouping
 * between them comes from the layout alone. The first missing id stops the lookups and is reported
 * through a NullPointerException carrying its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class TrackingWayBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * The approach, transition and approach-and-transition ids end in _radio while the delete and
     * uncheck point ids end in _radio_button; field names mirror these ids in camel case, so
     * renaming one means changing both.
     */
    @NonNull
    public final RadioButton trackingWayApproachAndTransitionRadio;

    @NonNull
    public final RadioButton trackingWayApproachRadio;

    @NonNull
    public final RadioButton trackingWayDeletePointRadioButton;

    /**
     * These are platform android.widget.Switch views, so a layout that declares another switch
     * class under the same id fails the cast in bind.
     */
    @NonNull
    public final Switch trackingWayForceOrderSwitch;

    @NonNull
    public final Switch trackingWayMonitorSwitch;

    @NonNull
    public final RadioButton trackingWayTransitionRadio;

    @NonNull
    public final RadioButton trackingWayUncheckPointRadioButton;

    @NonNull
    public final Switch trackingWayUseDirectionSwitch;

    /**
     * Private so instances come only from bind; the arguments follow the field order, not a
     * grouping by widget type.
     */
    private TrackingWayBinding(@NonNull ScrollView rootView,
                               @NonNull RadioButton trackingWayApproachAndTransitionRadio,
                               @NonNull RadioButton trackingWayApproachRadio,
                               @NonNull RadioButton trackingWayDeletePointRadioButton,
                               @NonNull Switch trackingWayForceOrderSwitch,
                               @NonNull Switch trackingWayMonitorSwitch,
                               @NonNull RadioButton trackingWayTransitionRadio,
                               @NonNull RadioButton trackingWayUncheckPointRadioButton,
                               @NonNull Switch trackingWayUseDirectionSwitch) {
        this.rootView = rootView;
        this.trackingWayApproachAndTransitionRadio = trackingWayApproachAndTransitionRadio;
        this.trackingWayApproachRadio = trackingWayApproachRadio;
        this.trackingWayDeletePointRadioButton = trackingWayDeletePointRadioButton;
        this.trackingWayForceOrderSwitch = trackingWayForceOrderSwitch;
        this.trackingWayMonitorSwitch = trackingWayMonitorSwitch;
        this.trackingWayTransitionRadio = trackingWayTransitionRadio;
        this.trackingWayUncheckPointRadioButton = trackingWayUncheckPointRadioButton;
        this.trackingWayUseDirectionSwitch = trackingWayUseDirectionSwitch;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static TrackingWayBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Inflated with attachToRoot false so the parent only supplies layout params; attaching is
        // left to the check below.
        View root = inflater.inflate(R.layout.fragment_tracking_way, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, which requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TrackingWayBinding bind(@NonNull View rootView) {
        // Always the id of the current lookup, so on a break it names the view that was missing.
        int id;
        // Every break exits here to the throw, skipping the constructor and the remaining lookups.
        missingId:
        {
            // Order decides what is reported: if the approach-and-transition radio is absent, the
            // seven later ids are never checked.
            id = R.id.tracking_way_approach_and_transition_radio;
            RadioButton trackingWayApproachAndTransitionRadio = ViewBindings.findChildViewById(rootView, id);
            if (trackingWayApproachAndTransitionRadio == null) {
                break missingId;
            }

            id = R.id.tracking_way_approach_radio;
            RadioButton trackingWayApproachRadio = ViewBindings.findChildViewById(rootView, id);
            if (trackingWayApproachRadio == null) {
                break missingId;
            }

            id = R.id.tracking_way_delete_point_radio_button;
            RadioButton trackingWayDeletePointRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (trackingWayDeletePointRadioButton == null) {
                break missingId;
            }

            id = R.id.tracking_way_force_order_switch;
            Switch trackingWayForceOrderSwitch = ViewBindings.findChildViewById(rootView, id);
            if (trackingWayForceOrderSwitch == null) {
                break missingId;
            }

            id = R.id.tracking_way_monitor_switch;
            Switch trackingWayMonitorSwitch = ViewBindings.findChildViewById(rootView, id);
            if (trackingWayMonitorSwitch == null) {
                break missingId;
            }

            id = R.id.tracking_way_transition_radio;
            RadioButton trackingWayTransitionRadio = ViewBindings.findChildViewById(rootView, id);
            if (trackingWayTransitionRadio == null) {
                break missingId;
            }

            id = R.id.tracking_way_uncheck_point_radio_button;
            RadioButton trackingWayUncheckPointRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (trackingWayUncheckPointRadioButton == null) {
                break missingId;
            }

            id = R.id.tracking_way_use_direction_switch;
            Switch trackingWayUseDirectionSwitch = ViewBindings.findChildViewById(rootView, id);
            if (trackingWayUseDirectionSwitch == null) {
                break missingId;
            }

            // Reached only after all eight checks pass; the cast assumes a ScrollView root and
            // throws ClassCastException otherwise.
            return new TrackingWayBinding((ScrollView) rootView,
                    trackingWayApproachAndTransitionRadio, trackingWayApproachRadio,
                    trackingWayDeletePointRadioButton, trackingWayForceOrderSwitch,
                    trackingWayMonitorSwitch, trackingWayTransitionRadio,
                    trackingWayUncheckPointRadioButton, trackingWayUseDirectionSwitch);
        }
        // The resource name identifies the layout entry in the message instead of the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
