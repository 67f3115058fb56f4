/*
 * Binds the tracked points settings layout to typed fields: nine switches, one button, a
 * directions text view, and five setting rows, each given as a LinearLayout container paired with
 * a TextView for its value. Only the three-argument inflate is offered, so callers always state
 * the parent and whether to attach. inflate passes the new view to bind, which checks twenty-one
 * children in a fixed order and throws with the resource name of the first missing one. On success
 * it builds one instance whose fields never change, and every field is guaranteed non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingasistantmove.widget.settings_workaround.MySwitch;
import pl.com.tt.seeingassistantmove.R;

public final class TrackedPointsSettingsBinding implements ViewBinding {
  /**
   * Cast from the view passed to bind; getRoot returns it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * First of the nine MySwitch fields; field order here matches the lookup order in bind.
   */
  @NonNull
  public final MySwitch tracedDirectionSwitch;

  @NonNull
  public final MySwitch tracedNotifyOnAlarmScreenOffSwitch;

  @NonNull
  public final MySwitch tracedNotifyOnPointScreenOffSwitch;

  @NonNull
  public final MySwitch tracedOnlyOnChangesSwitch;

  @NonNull
  public final MySwitch tracedVibrateOnAlarmSwitch;

  @NonNull
  public final MySwitch tracedVibrationOnPointSwitch;

  /**
   * Each Layout field is a row container and its matching Value field is a TextView; both are
   * looked up by their own ids and must both exist.
   */
  @NonNull
  public final LinearLayout trackedAlertRadiusLayout;

  @NonNull
  public final TextView trackedAlertRadiusValue;

  @NonNull
  public final LinearLayout trackedAnnouncementsDistanceLayout;

  @NonNull
  public final TextView trackedAnnouncementsDistanceValue;

  @NonNull
  public final LinearLayout trackedAnnouncementsIntervalLayout;

  @NonNull
  public final TextView trackedAnnouncementsIntervalValue;

  @NonNull
  public final LinearLayout trackedApproachRadiusLayout;

  @NonNull
  public final TextView trackedApproachRadiusValue;

  @NonNull
  public final LinearLayout trackedCutPassedPointsLayout;

  @NonNull
  public final TextView trackedCutPassedPointsValue;

  /**
   * A lone TextView with no paired container, unlike the five rows above it.
   */
  @NonNull
  public final TextView trackedGoToDirections;

  @NonNull
  public final MySwitch trackedSingleVibrationSwitch;

  @NonNull
  public final MySwitch trackedStandingMsgSwitch;

  @NonNull
  public final Button trackedTypeButton;

  @NonNull
  public final MySwitch trackingBackgroundNotificationsSwitch;

  /**
   * Private; bind is the only caller and supplies the root plus twenty-one non-null children.
   */
  private TrackedPointsSettingsBinding(@NonNull ScrollView rootView,
      @NonNull MySwitch tracedDirectionSwitch,
      @NonNull MySwitch tracedNotifyOnAlarmScreenOffSwitch,
      @NonNull MySwitch tracedNotifyOnPointScreenOffSwitch,
      @NonNull MySwitch tracedOnlyOnChangesSwitch, @NonNull MySwitch tracedVibrateOnAlarmSwitch,
      @NonNull MySwitch tracedVibrationOnPointSwitch,
      @NonNull LinearLayout trackedAlertRadiusLayout, @NonNull TextView trackedAlertRadiusValue,
      @NonNull LinearLayout trackedAnnouncementsDistanceLayout,
      @NonNull TextView trackedAnnouncementsDistanceValue,
      @NonNull LinearLayout trackedAnnouncementsIntervalLayout,
      @NonNull TextView trackedAnnouncementsIntervalValue,
      @NonNull LinearLayout trackedApproachRadiusLayout,
      @NonNull TextView trackedApproachRadiusValue,
      @NonNull LinearLayout trackedCutPassedPointsLayout,
      @NonNull TextView trackedCutPassedPointsValue, @NonNull TextView trackedGoToDirections,
      @NonNull MySwitch trackedSingleVibrationSwitch, @NonNull MySwitch trackedStandingMsgSwitch,
      @NonNull Button trackedTypeButton,
      @NonNull MySwitch trackingBackgroundNotificationsSwitch) {
    // Assignments only; the constructor checks nothing and relies on bind to have rejected nulls.
    this.rootView = rootView;
    this.tracedDirectionSwitch = tracedDirectionSwitch;
    this.tracedNotifyOnAlarmScreenOffSwitch = tracedNotifyOnAlarmScreenOffSwitch;
    this.tracedNotifyOnPointScreenOffSwitch = tracedNotifyOnPointScreenOffSwitch;
    this.tracedOnlyOnChangesSwitch = tracedOnlyOnChangesSwitch;
    this.tracedVibrateOnAlarmSwitch = tracedVibrateOnAlarmSwitch;
    this.tracedVibrationOnPointSwitch = tracedVibrationOnPointSwitch;
    this.trackedAlertRadiusLayout = trackedAlertRadiusLayout;
    this.trackedAlertRadiusValue = trackedAlertRadiusValue;
    this.trackedAnnouncementsDistanceLayout = trackedAnnouncementsDistanceLayout;
    this.trackedAnnouncementsDistanceValue = trackedAnnouncementsDistanceValue;
    this.trackedAnnouncementsIntervalLayout = trackedAnnouncementsIntervalLayout;
    this.trackedAnnouncementsIntervalValue = trackedAnnouncementsIntervalValue;
    this.trackedApproachRadiusLayout = trackedApproachRadiusLayout;
    this.trackedApproachRadiusValue = trackedApproachRadiusValue;
    this.trackedCutPassedPointsLayout = trackedCutPassedPointsLayout;
    this.trackedCutPassedPointsValue = trackedCutPassedPointsValue;
    this.trackedGoToDirections = trackedGoToDirections;
    this.trackedSingleVibrationSwitch = trackedSingleVibrationSwitch;
    this.trackedStandingMsgSwitch = trackedStandingMsgSwitch;
    this.trackedTypeButton = trackedTypeButton;
    this.trackingBackgroundNotificationsSwitch = trackingBackgroundNotificationsSwitch;
  }

  /**
   * Returns the same ScrollView reference that bind received and cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * The only inflate entry point here; it takes the parent and the attach flag explicitly.
   */
  @NonNull
  public static TrackedPointsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does it, so a true flag with a null parent throws
    // a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_tracked_points_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackedPointsSettingsBinding bind(@NonNull View rootView) {
    // Updated before every lookup so a break leaves it holding the id of the view that failed.
    int id;
    missingId: {
      id = R.id.settings_traced_direction_switch;
      // Each lookup assigns to a typed local; a view found under this id but of another class
      // throws ClassCastException instead of taking the break.
      MySwitch tracedDirectionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tracedDirectionSwitch == null) {
        // Breaking skips every later lookup and the constructor and goes straight to the
        // exception.
        break missingId;
      }

      id = R.id.settings_traced_notify_on_alarm_screen_off;
      MySwitch tracedNotifyOnAlarmScreenOffSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tracedNotifyOnAlarmScreenOffSwitch == null) {
        break missingId;
      }

      id = R.id.settings_traced_notify_on_point_screen_off;
      MySwitch tracedNotifyOnPointScreenOffSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tracedNotifyOnPointScreenOffSwitch == null) {
        break missingId;
      }

      id = R.id.settings_traced_only_on_changes;
      MySwitch tracedOnlyOnChangesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tracedOnlyOnChangesSwitch == null) {
        break missingId;
      }

      id = R.id.settings_traced_vibrate_on_alarm;
      MySwitch tracedVibrateOnAlarmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tracedVibrateOnAlarmSwitch == null) {
        break missingId;
      }

      id = R.id.settings_traced_vibration_on_point;
      MySwitch tracedVibrationOnPointSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tracedVibrationOnPointSwitch == null) {
        break missingId;
      }

      id = R.id.settings_tracked_alert_radius;
      // Container and value are separate ids, so a layout that keeps the value text but drops its
      // row still fails here.
      LinearLayout trackedAlertRadiusLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackedAlertRadiusLayout == null) {
        break missingId;
      }

      id = R.id.settings_tracked_alert_radius_value;
      // Value text for the alert radius row, checked right after its container.
      TextView trackedAlertRadiusValue = ViewBindings.findChildViewById(rootView, id);
      if (trackedAlertRadiusValue == null) {
        break missingId;
      }

      id = R.id.settings_tracked_announcements_distance;
      LinearLayout trackedAnnouncementsDistanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackedAnnouncementsDistanceLayout == null) {
        break missingId;
      }

      id = R.id.settings_tracked_announcements_distance_value;
      TextView trackedAnnouncementsDistanceValue = ViewBindings.findChildViewById(rootView, id);
      if (trackedAnnouncementsDistanceValue == null) {
        break missingId;
      }

      id = R.id.settings_tracked_announcements_interval;
      LinearLayout trackedAnnouncementsIntervalLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackedAnnouncementsIntervalLayout == null) {
        break missingId;
      }

      id = R.id.settings_tracked_announcements_interval_value;
      TextView trackedAnnouncementsIntervalValue = ViewBindings.findChildViewById(rootView, id);
      if (trackedAnnouncementsIntervalValue == null) {
        break missingId;
      }

      id = R.id.settings_tracked_approach_radius;
      LinearLayout trackedApproachRadiusLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackedApproachRadiusLayout == null) {
        break missingId;
      }

      id = R.id.settings_tracked_approach_radius_value;
      TextView trackedApproachRadiusValue = ViewBindings.findChildViewById(rootView, id);
      if (trackedApproachRadiusValue == null) {
        break missingId;
      }

      id = R.id.settings_tracked_cut_passed_points;
      LinearLayout trackedCutPassedPointsLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackedCutPassedPointsLayout == null) {
        break missingId;
      }

      id = R.id.settings_tracked_cut_passed_points_value;
      TextView trackedCutPassedPointsValue = ViewBindings.findChildViewById(rootView, id);
      if (trackedCutPassedPointsValue == null) {
        break missingId;
      }

      id = R.id.settings_tracked_go_to_directions;
      TextView trackedGoToDirections = ViewBindings.findChildViewById(rootView, id);
      if (trackedGoToDirections == null) {
        break missingId;
      }

      id = R.id.settings_tracked_single_vibration_switch;
      MySwitch trackedSingleVibrationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (trackedSingleVibrationSwitch == null) {
        break missingId;
      }

      id = R.id.settings_tracked_standing_msg;
      MySwitch trackedStandingMsgSwitch = ViewBindings.findChildViewById(rootView, id);
      if (trackedStandingMsgSwitch == null) {
        break missingId;
      }

      id = R.id.settings_tracked_type_btn;
      // The only Button in this binding.
      Button trackedTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (trackedTypeButton == null) {
        break missingId;
      }

      id = R.id.settings_tracking_background_notifications;
      // Last of the twenty-one lookups; if it fails, the message names this id.
      MySwitch trackingBackgroundNotificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (trackingBackgroundNotificationsSwitch == null) {
        break missingId;
      }

      // All children were found; the ScrollView cast of the root happens only now, so a root of
      // another type throws ClassCastException after the lookups.
      return new TrackedPointsSettingsBinding((ScrollView) rootView, tracedDirectionSwitch,
          tracedNotifyOnAlarmScreenOffSwitch, tracedNotifyOnPointScreenOffSwitch,
          tracedOnlyOnChangesSwitch, tracedVibrateOnAlarmSwitch, tracedVibrationOnPointSwitch,
          trackedAlertRadiusLayout, trackedAlertRadiusValue, trackedAnnouncementsDistanceLayout,
          trackedAnnouncementsDistanceValue, trackedAnnouncementsIntervalLayout,
          trackedAnnouncementsIntervalValue, trackedApproachRadiusLayout,
          trackedApproachRadiusValue, trackedCutPassedPointsLayout, trackedCutPassedPointsValue,
          trackedGoToDirections, trackedSingleVibrationSwitch, trackedStandingMsgSwitch,
          trackedTypeButton, trackingBackgroundNotificationsSwitch);
    }
    // For example, if the approach radius row and its value were both absent, id still holds the
    // row's id, since that lookup runs first and breaks, so only the row is named.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaced as a NullPointerException, so a layout that drops a required id fails at bind time
    // rather than at first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
