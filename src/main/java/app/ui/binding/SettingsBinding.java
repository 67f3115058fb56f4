/*
 * Binds the fragment_settings layout, whose root is a ScrollView, to a holder with 23 public final
 * fields: six MySwitch toggles, fifteen Buttons, one LinearLayout and one TextView. inflate builds
 * the view tree and passes its root to bind. bind walks the ids in alphabetical order of their
 * names and throws at the first one it cannot find, naming it. Otherwise it casts the root and
 * calls the private constructor with every view in that same order. No code here reads or changes
 * the state of the views.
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

public final class SettingsBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, whose return type is narrowed to ScrollView so that
   * callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MySwitch autolockSwitch;

  @NonNull
  public final Button databasePointsButton;

  @NonNull
  public final Button descriptionOfCrossingsButton;

  @NonNull
  public final Button distanceAnnouncementsButton;

  @NonNull
  public final Button dropboxButton;

  @NonNull
  public final MySwitch favouriteSwitch;

  @NonNull
  public final MySwitch gpsAlertSwitch;

  @NonNull
  public final Button mapViewButton;

  @NonNull
  public final Button monitButton;

  @NonNull
  public final Button notificationsButton;

  /**
   * Named zentaVanButton but filled from the id settings_osm_points_btn, so search by that id when
   * tracing this view in the layout.
   */
  @NonNull
  public final Button zentaVanButton;

  /**
   * One of only two fields typed as neither Button nor MySwitch. It holds the row found under
   * settings_repeat_infos, and repeatInfosValue holds the TextView found under
   * settings_repeat_infos_value.
   */
  @NonNull
  public final LinearLayout repeatInfos;

  @NonNull
  public final TextView repeatInfosValue;

  @NonNull
  public final MySwitch rotationSwitch;

  @NonNull
  public final Button saveRestoreButton;

  @NonNull
  public final MySwitch secondaryMenuDialogSwitch;

  @NonNull
  public final Button shakeGesturesButton;

  @NonNull
  public final Button themeButton;

  @NonNull
  public final Button trackedPointsButton;

  @NonNull
  public final Button tracksButton;

  @NonNull
  public final Button ttsButton;

  @NonNull
  public final Button unitMetricsButton;

  @NonNull
  public final MySwitch tutorMessagesSwitch;

  /**
   * Parameters follow the same order as the fields and the lookups in bind. Most of them share the
   * Button or MySwitch type, so a swapped pair in the call from bind compiles and silently points
   * two fields at each other's views.
   */
  private SettingsBinding(@NonNull ScrollView rootView, @NonNull MySwitch autolockSwitch,
      @NonNull Button databasePointsButton, @NonNull Button descriptionOfCrossingsButton,
      @NonNull Button distanceAnnouncementsButton, @NonNull Button dropboxButton,
      @NonNull MySwitch favouriteSwitch, @NonNull MySwitch gpsAlertSwitch,
      @NonNull Button mapViewButton, @NonNull Button monitButton,
      @NonNull Button notificationsButton, @NonNull Button zentaVanButton,
      @NonNull LinearLayout repeatInfos, @NonNull TextView repeatInfosValue,
      @NonNull MySwitch rotationSwitch, @NonNull Button saveRestoreButton,
      @NonNull MySwitch secondaryMenuDialogSwitch, @NonNull Button shakeGesturesButton,
      @NonNull Button themeButton, @NonNull Button trackedPointsButton, @NonNull Button tracksButton,
      @NonNull Button ttsButton, @NonNull Button unitMetricsButton,
      @NonNull MySwitch tutorMessagesSwitch) {
    this.rootView = rootView;
    this.autolockSwitch = autolockSwitch;
    this.databasePointsButton = databasePointsButton;
    this.descriptionOfCrossingsButton = descriptionOfCrossingsButton;
    this.distanceAnnouncementsButton = distanceAnnouncementsButton;
    this.dropboxButton = dropboxButton;
    this.favouriteSwitch = favouriteSwitch;
    this.gpsAlertSwitch = gpsAlertSwitch;
    this.mapViewButton = mapViewButton;
    this.monitButton = monitButton;
    this.notificationsButton = notificationsButton;
    this.zentaVanButton = zentaVanButton;
    this.repeatInfos = repeatInfos;
    this.repeatInfosValue = repeatInfosValue;
    this.rotationSwitch = rotationSwitch;
    this.saveRestoreButton = saveRestoreButton;
    this.secondaryMenuDialogSwitch = secondaryMenuDialogSwitch;
    this.shakeGesturesButton = shakeGesturesButton;
    this.themeButton = themeButton;
    this.trackedPointsButton = trackedPointsButton;
    this.tracksButton = tracksButton;
    this.ttsButton = ttsButton;
    this.unitMetricsButton = unitMetricsButton;
    this.tutorMessagesSwitch = tutorMessagesSwitch;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into LayoutParams. This
    // matters once the ScrollView is added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the ScrollView itself. When attaching
    // is requested, addView below does it, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The order matters only for error reporting. When several ids are missing, the message
      // names the earliest one here, for example settings_autolock_switch when both it and
      // settings_tts_btn are absent.
      id = R.id.settings_autolock_switch;
      // findChildViewById is generic, so a view found under this id but of a class other than
      // MySwitch throws ClassCastException at this assignment rather than the missing-view error.
      MySwitch autolockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autolockSwitch == null) {
        break missingId;
      }

      id = R.id.settings_database_points_btn;
      Button databasePointsButton = ViewBindings.findChildViewById(rootView, id);
      if (databasePointsButton == null) {
        break missingId;
      }

      id = R.id.settings_description_of_crossings;
      Button descriptionOfCrossingsButton = ViewBindings.findChildViewById(rootView, id);
      if (descriptionOfCrossingsButton == null) {
        break missingId;
      }

      id = R.id.settings_distance_announcements_btn;
      Button distanceAnnouncementsButton = ViewBindings.findChildViewById(rootView, id);
      if (distanceAnnouncementsButton == null) {
        break missingId;
      }

      id = R.id.settings_dropbox_btn;
      Button dropboxButton = ViewBindings.findChildViewById(rootView, id);
      if (dropboxButton == null) {
        break missingId;
      }

      id = R.id.settings_favourite_switch;
      MySwitch favouriteSwitch = ViewBindings.findChildViewById(rootView, id);
      if (favouriteSwitch == null) {
        break missingId;
      }

      id = R.id.settings_gps_alert_switch;
      MySwitch gpsAlertSwitch = ViewBindings.findChildViewById(rootView, id);
      if (gpsAlertSwitch == null) {
        break missingId;
      }

      id = R.id.settings_map_view_btn;
      Button mapViewButton = ViewBindings.findChildViewById(rootView, id);
      if (mapViewButton == null) {
        break missingId;
      }

      id = R.id.settings_monit_btn;
      Button monitButton = ViewBindings.findChildViewById(rootView, id);
      if (monitButton == null) {
        break missingId;
      }

      id = R.id.settings_notifications_btn;
      Button notificationsButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationsButton == null) {
        break missingId;
      }

      id = R.id.settings_osm_points_btn;
      // This lookup follows the alphabetical position of its id, which places it between
      // notifications and repeat_infos whatever its field is called.
      Button zentaVanButton = ViewBindings.findChildViewById(rootView, id);
      if (zentaVanButton == null) {
        break missingId;
      }

      id = R.id.settings_repeat_infos;
      // The row container and its value TextView are required separately. A layout that keeps the
      // row but drops settings_repeat_infos_value still fails at the next lookup.
      LinearLayout repeatInfos = ViewBindings.findChildViewById(rootView, id);
      if (repeatInfos == null) {
        break missingId;
      }

      id = R.id.settings_repeat_infos_value;
      TextView repeatInfosValue = ViewBindings.findChildViewById(rootView, id);
      if (repeatInfosValue == null) {
        break missingId;
      }

      id = R.id.settings_rotation_switch;
      MySwitch rotationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rotationSwitch == null) {
        break missingId;
      }

      id = R.id.settings_save_restore;
      Button saveRestoreButton = ViewBindings.findChildViewById(rootView, id);
      if (saveRestoreButton == null) {
        break missingId;
      }

      id = R.id.settings_secondary_menu_dialog_switch;
      MySwitch secondaryMenuDialogSwitch = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuDialogSwitch == null) {
        break missingId;
      }

      id = R.id.settings_shake_gestures_btn;
      Button shakeGesturesButton = ViewBindings.findChildViewById(rootView, id);
      if (shakeGesturesButton == null) {
        break missingId;
      }

      id = R.id.settings_theme_btn;
      Button themeButton = ViewBindings.findChildViewById(rootView, id);
      if (themeButton == null) {
        break missingId;
      }

      id = R.id.settings_tracked_points_btn;
      Button trackedPointsButton = ViewBindings.findChildViewById(rootView, id);
      if (trackedPointsButton == null) {
        break missingId;
      }

      id = R.id.settings_tracks_btn;
      Button tracksButton = ViewBindings.findChildViewById(rootView, id);
      if (tracksButton == null) {
        break missingId;
      }

      id = R.id.settings_tts_btn;
      Button ttsButton = ViewBindings.findChildViewById(rootView, id);
      if (ttsButton == null) {
        break missingId;
      }

      id = R.id.settings_unit_metrics_btn;
      Button unitMetricsButton = ViewBindings.findChildViewById(rootView, id);
      if (unitMetricsButton == null) {
        break missingId;
      }

      // This id lacks the settings_ prefix but still sorts last alphabetically, so a missing tutor
      // switch is reported only when all 22 earlier views exist.
      id = R.id.switchTutorMessages;
      MySwitch tutorMessagesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tutorMessagesSwitch == null) {
        break missingId;
      }

      // The ScrollView cast happens only after all 23 lookups succeed. A root of another type
      // therefore fails with ClassCastException even though every child was found.
      return new SettingsBinding((ScrollView) rootView, autolockSwitch, databasePointsButton,
          descriptionOfCrossingsButton, distanceAnnouncementsButton, dropboxButton,
          favouriteSwitch, gpsAlertSwitch, mapViewButton, monitButton, notificationsButton,
          zentaVanButton, repeatInfos, repeatInfosValue, rotationSwitch, saveRestoreButton,
          secondaryMenuDialogSwitch, shakeGesturesButton, themeButton, trackedPointsButton,
          tracksButton, ttsButton, unitMetricsButton, tutorMessagesSwitch);
    }
    // Reached only through a break, with id left at the failed lookup. getResourceName yields
    // package:id/entry, for example package:id/settings_map_view_btn, which concat appends to the
    // fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial holder is ever returned: either every field is non-null or this exception is
    // thrown, which is what lets every field carry @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
