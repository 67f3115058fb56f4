/*
 * Binds seven views of the fragment_tracks_settings layout, rooted at a ScrollView: three
 * LinearLayout rows, the TextView carrying each row's value, and one MySwitch. inflate creates the
 * tree and passes it to bind, which checks each settings_ id in a fixed order and builds the
 * object only when all are found; the first missing id raises a NullPointerException naming that
 * resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingasistantmove.widget.settings_workaround.MySwitch;
import pl.com.tt.seeingassistantmove.R;

public final class TracksSettingsBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * Rows and their value texts are bound as separate fields under separate ids, e.g.
     * settings_asign_points_radius and settings_asign_points_radius_value, so each must stay
     * present in the layout even if a caller uses only one of them.
     */
    @NonNull
    public final LinearLayout asignPointsRadius;

    @NonNull
    public final TextView asignPointsRadiusValue;

    /**
     * A MySwitch rather than a platform switch; a layout declaring another class under this id
     * fails the cast in bind.
     */
    @NonNull
    public final MySwitch autoTurnsDetectionSwitch;

    @NonNull
    public final LinearLayout minTurnAngle;

    @NonNull
    public final TextView minTurnAngleValue;

    @NonNull
    public final LinearLayout recordInterval;

    @NonNull
    public final TextView recordIntervalValue;

    /**
     * Private so that bind, having checked all seven views non-null, is the only way to create an
     * instance.
     */
    private TracksSettingsBinding(@NonNull ScrollView rootView,
                                  @NonNull LinearLayout asignPointsRadius,
                                  @NonNull TextView asignPointsRadiusValue,
                                  @NonNull MySwitch autoTurnsDetectionSwitch,
                                  @NonNull LinearLayout minTurnAngle,
                                  @NonNull TextView minTurnAngleValue,
                                  @NonNull LinearLayout recordInterval,
                                  @NonNull TextView recordIntervalValue) {
        this.rootView = rootView;
        this.asignPointsRadius = asignPointsRadius;
        this.asignPointsRadiusValue = asignPointsRadiusValue;
        this.autoTurnsDetectionSwitch = autoTurnsDetectionSwitch;
        this.minTurnAngle = minTurnAngle;
        this.minTurnAngleValue = minTurnAngleValue;
        this.recordInterval = recordInterval;
        this.recordIntervalValue = recordIntervalValue;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static TracksSettingsBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens below when attachToParent
        // is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_tracks_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TracksSettingsBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it still holds the id that was not found.
        int id;
        // Any break leaves the block and reaches the throw, skipping the constructor.
        missingId:
        {
            // Order fixes which view is reported: with both the radius row and its value missing,
            // only the row is named.
            id = R.id.settings_asign_points_radius;
            LinearLayout asignPointsRadius = ViewBindings.findChildViewById(rootView, id);
            if (asignPointsRadius == null) {
                break missingId;
            }

            id = R.id.settings_asign_points_radius_value;
            TextView asignPointsRadiusValue = ViewBindings.findChildViewById(rootView, id);
            if (asignPointsRadiusValue == null) {
                break missingId;
            }

            id = R.id.settings_auto_turns_detection_switch;
            MySwitch autoTurnsDetectionSwitch = ViewBindings.findChildViewById(rootView, id);
            if (autoTurnsDetectionSwitch == null) {
                break missingId;
            }

            id = R.id.settings_min_turn_angle;
            LinearLayout minTurnAngle = ViewBindings.findChildViewById(rootView, id);
            if (minTurnAngle == null) {
                break missingId;
            }

            id = R.id.settings_min_turn_angle_value;
            TextView minTurnAngleValue = ViewBindings.findChildViewById(rootView, id);
            if (minTurnAngleValue == null) {
                break missingId;
            }

            id = R.id.settings_record_interval;
            LinearLayout recordInterval = ViewBindings.findChildViewById(rootView, id);
            if (recordInterval == null) {
                break missingId;
            }

            id = R.id.settings_record_interval_value;
            TextView recordIntervalValue = ViewBindings.findChildViewById(rootView, id);
            if (recordIntervalValue == null) {
                break missingId;
            }

            // Reached only with all seven views found; the ScrollView cast throws
            // ClassCastException for any other root type.
            return new TracksSettingsBinding((ScrollView) rootView, asignPointsRadius,
                    asignPointsRadiusValue, autoTurnsDetectionSwitch, minTurnAngle,
                    minTurnAngleValue, recordInterval, recordIntervalValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
