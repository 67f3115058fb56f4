/*
 * Builds a holder of typed references into the fragment_monitor layout, whose root is a
 * ScrollView. Both inflate overloads create the tree and pass it to bind, which resolves
 * twenty-five views by id: eleven MySwitch fields, six LinearLayout fields each with a TextView
 * partner, one more TextView and one Button. The private constructor stores them in final fields,
 * so a holder cannot be repointed at a new tree. A missing view stops binding at the first failed
 * lookup with a NullPointerException naming that id.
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

public final class FragmentMonitorBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Looked up under the id gestureinformation, whose form differs from this field name; bind is
   * where the two are tied together.
   */
  @NonNull
  public final TextView gestureInformation;

  /**
   * The only Button among the twenty-five views.
   */
  @NonNull
  public final Button monitorOsmCategoriesButton;

  /**
   * The binding relies on MySwitch only as a View subclass that findChildViewById can return by
   * id.
   */
  @NonNull
  public final MySwitch activeDbSwitch;

  /**
   * Each LinearLayout field here has a TextView partner whose id adds _value to its own, as with
   * settings_monitor_angle and settings_monitor_angle_value; the binding stores both but links
   * them in no way.
   */
  @NonNull
  public final LinearLayout angleLayout;

  @NonNull
  public final TextView angleValue;

  @NonNull
  public final MySwitch backgroundNotificationsSwitch;

  @NonNull
  public final MySwitch directionSwitch;

  @NonNull
  public final LinearLayout distanceRadiusLayout;

  @NonNull
  public final TextView distanceRadiusValue;

  @NonNull
  public final MySwitch gestureNotificationSwitch;

  @NonNull
  public final MySwitch informOnChangeSwitch;

  @NonNull
  public final LinearLayout intervalLayout;

  @NonNull
  public final TextView intervalValue;

  @NonNull
  public final MySwitch osmNominatimSwitch;

  @NonNull
  public final MySwitch osmSwitch;

  @NonNull
  public final LinearLayout pointRadiusLayout;

  @NonNull
  public final TextView pointRadiusValue;

  @NonNull
  public final LinearLayout radiusLayout;

  @NonNull
  public final TextView radiusValue;

  @NonNull
  public final MySwitch savedSwitch;

  @NonNull
  public final MySwitch sourceSwitch;

  @NonNull
  public final MySwitch standingMsgSwitch;

  @NonNull
  public final MySwitch whereAmISwitch;

  @NonNull
  public final LinearLayout searchOsmRadiusLayout;

  @NonNull
  public final TextView searchOsmRadiusValue;

  /**
   * Twenty-five child views plus the root; the argument order in bind must match this parameter
   * list, and since many parameters share a type, a swapped pair of same-typed arguments would
   * still compile.
   */
  private FragmentMonitorBinding(@NonNull ScrollView rootView, @NonNull TextView gestureInformation,
      @NonNull Button monitorOsmCategoriesButton, @NonNull MySwitch activeDbSwitch,
      @NonNull LinearLayout angleLayout, @NonNull TextView angleValue,
      @NonNull MySwitch backgroundNotificationsSwitch, @NonNull MySwitch directionSwitch,
      @NonNull LinearLayout distanceRadiusLayout, @NonNull TextView distanceRadiusValue,
      @NonNull MySwitch gestureNotificationSwitch, @NonNull MySwitch informOnChangeSwitch,
      @NonNull LinearLayout intervalLayout, @NonNull TextView intervalValue,
      @NonNull MySwitch osmNominatimSwitch, @NonNull MySwitch osmSwitch,
      @NonNull LinearLayout pointRadiusLayout, @NonNull TextView pointRadiusValue,
      @NonNull LinearLayout radiusLayout, @NonNull TextView radiusValue,
      @NonNull MySwitch savedSwitch, @NonNull MySwitch sourceSwitch,
      @NonNull MySwitch standingMsgSwitch, @NonNull MySwitch whereAmISwitch,
      @NonNull LinearLayout searchOsmRadiusLayout, @NonNull TextView searchOsmRadiusValue) {
    // Plain assignment of each argument; no view is inspected or changed, so building a holder has
    // no side effect on the tree.
    this.rootView = rootView;
    this.gestureInformation = gestureInformation;
    this.monitorOsmCategoriesButton = monitorOsmCategoriesButton;
    this.activeDbSwitch = activeDbSwitch;
    this.angleLayout = angleLayout;
    this.angleValue = angleValue;
    this.backgroundNotificationsSwitch = backgroundNotificationsSwitch;
    this.directionSwitch = directionSwitch;
    this.distanceRadiusLayout = distanceRadiusLayout;
    this.distanceRadiusValue = distanceRadiusValue;
    this.gestureNotificationSwitch = gestureNotificationSwitch;
    this.informOnChangeSwitch = informOnChangeSwitch;
    this.intervalLayout = intervalLayout;
    this.intervalValue = intervalValue;
    this.osmNominatimSwitch = osmNominatimSwitch;
    this.osmSwitch = osmSwitch;
    this.pointRadiusLayout = pointRadiusLayout;
    this.pointRadiusValue = pointRadiusValue;
    this.radiusLayout = radiusLayout;
    this.radiusValue = radiusValue;
    this.savedSwitch = savedSwitch;
    this.sourceSwitch = sourceSwitch;
    this.standingMsgSwitch = standingMsgSwitch;
    this.whereAmISwitch = whereAmISwitch;
    this.searchOsmRadiusLayout = searchOsmRadiusLayout;
    this.searchOsmRadiusValue = searchOsmRadiusValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same root View that bind received, typed as ScrollView.
    return rootView;
  }

  @NonNull
  public static FragmentMonitorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater ignores the root's layout_ attributes and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps one flow into bind; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_monitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does all id checks, so inflating here and binding an existing tree fail the same way.
    return bind(root);
  }

  @NonNull
  public static FragmentMonitorBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order, each first setting id so that a break leaves the failing id
    // behind.
    missingId: {
      // The first lookup; if gestureinformation is absent, no later view is checked and the
      // message names this id.
      id = R.id.gestureinformation;
      TextView gestureInformation = ViewBindings.findChildViewById(rootView, id);
      if (gestureInformation == null) {
        break missingId;
      }

      // This R.id constant must match the id in the layout resource; renaming the id there makes
      // this line stop compiling.
      id = R.id.monitor_osm_catgories_btn;
      Button monitorOsmCategoriesButton = ViewBindings.findChildViewById(rootView, id);
      if (monitorOsmCategoriesButton == null) {
        break missingId;
      }

      id = R.id.settings_monitor_active_db_switch;
      MySwitch activeDbSwitch = ViewBindings.findChildViewById(rootView, id);
      if (activeDbSwitch == null) {
        break missingId;
      }

      id = R.id.settings_monitor_angle;
      LinearLayout angleLayout = ViewBindings.findChildViewById(rootView, id);
      if (angleLayout == null) {
        break missingId;
      }

      // Checked separately from the angle row: a layout with settings_monitor_angle but no
      // settings_monitor_angle_value still throws, naming the _value id.
      id = R.id.settings_monitor_angle_value;
      TextView angleValue = ViewBindings.findChildViewById(rootView, id);
      if (angleValue == null) {
        break missingId;
      }

      id = R.id.settings_monitor_background_notifications;
      MySwitch backgroundNotificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (backgroundNotificationsSwitch == null) {
        break missingId;
      }

      id = R.id.settings_monitor_direction_switch;
      MySwitch directionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (directionSwitch == null) {
        break missingId;
      }

      id = R.id.settings_monitor_distance_radius;
      LinearLayout distanceRadiusLayout = ViewBindings.findChildViewById(rootView, id);
      if (distanceRadiusLayout == null) {
        break missingId;
      }

      id = R.id.settings_monitor_distance_radius_value;
      TextView distanceRadiusValue = ViewBindings.findChildViewById(rootView, id);
      if (distanceRadiusValue == null) {
        break missingId;
      }

      id = R.id.settings_monitor_gesture_notification_switch;
      MySwitch gestureNotificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (gestureNotificationSwitch == null) {
        break missingId;
      }

      id = R.id.settings_monitor_inform_on_change_switch;
      MySwitch informOnChangeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (informOnChangeSwitch == null) {
        break missingId;
      }

      id = R.id.settings_monitor_interval;
      LinearLayout intervalLayout = ViewBindings.findChildViewById(rootView, id);
      if (intervalLayout == null) {
        break missingId;
      }

      id = R.id.settings_monitor_interval_value;
      TextView intervalValue = ViewBindings.findChildViewById(rootView, id);
      if (intervalValue == null) {
        break missingId;
      }

      // osmNominatimSwitch and osmSwitch have separate ids and are looked up independently, in
      // that order.
      id = R.id.settings_monitor_osm_nominatim_switch;
      MySwitch osmNominatimSwitch = ViewBindings.findChildViewById(rootView, id);
      if (osmNominatimSwitch == null) {
        break missingId;
      }

      id = R.id.settings_monitor_osm_switch;
      MySwitch osmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (osmSwitch == null) {
        break missingId;
      }

      id = R.id.settings_monitor_point_radius;
      LinearLayout pointRadiusLayout = ViewBindings.findChildViewById(rootView, id);
      if (pointRadiusLayout == null) {
        break missingId;
      }

      id = R.id.settings_monitor_point_radius_value;
      TextView pointRadiusValue = ViewBindings.findChildViewById(rootView, id);
      if (pointRadiusValue == null) {
        break missingId;
      }

      id = R.id.settings_monitor_radius;
      LinearLayout radiusLayout = ViewBindings.findChildViewById(rootView, id);
      if (radiusLayout == null) {
        break missingId;
      }

      id = R.id.settings_monitor_radius_value;
      TextView radiusValue = ViewBindings.findChildViewById(rootView, id);
      if (radiusValue == null) {
        break missingId;
      }

      id = R.id.settings_monitor_saved_switch;
      MySwitch savedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (savedSwitch == null) {
        break missingId;
      }

      id = R.id.settings_monitor_source_switch;
      MySwitch sourceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (sourceSwitch == null) {
        break missingId;
      }

      id = R.id.settings_monitor_standing_msg;
      MySwitch standingMsgSwitch = ViewBindings.findChildViewById(rootView, id);
      if (standingMsgSwitch == null) {
        break missingId;
      }

      id = R.id.settings_monitor_where_am_i_switch;
      MySwitch whereAmISwitch = ViewBindings.findChildViewById(rootView, id);
      if (whereAmISwitch == null) {
        break missingId;
      }

      // The two settings_search_osm_radius ids come last, so a layout missing both of them and the
      // where_am_i switch reports settings_monitor_where_am_i_switch.
      id = R.id.settings_search_osm_radius;
      LinearLayout searchOsmRadiusLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchOsmRadiusLayout == null) {
        break missingId;
      }

      id = R.id.settings_search_osm_radius_value;
      TextView searchOsmRadiusValue = ViewBindings.findChildViewById(rootView, id);
      if (searchOsmRadiusValue == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups returned non-null; the cast requires a
      // ScrollView root, else ClassCastException.
      return new FragmentMonitorBinding((ScrollView) rootView, gestureInformation,
          monitorOsmCategoriesButton, activeDbSwitch, angleLayout, angleValue,
          backgroundNotificationsSwitch, directionSwitch, distanceRadiusLayout, distanceRadiusValue,
          gestureNotificationSwitch, informOnChangeSwitch, intervalLayout, intervalValue,
          osmNominatimSwitch, osmSwitch, pointRadiusLayout, pointRadiusValue, radiusLayout,
          radiusValue, savedSwitch, sourceSwitch, standingMsgSwitch, whereAmISwitch,
          searchOsmRadiusLayout, searchOsmRadiusValue);
    }
    // Runs only after a break; getResourceName converts the int id into a package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException signals a layout that lacks a required view, not a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
