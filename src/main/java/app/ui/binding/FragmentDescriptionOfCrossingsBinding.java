/*
 * Gives a settings screen rooted in a ScrollView typed access to its child views: six LinearLayout
 * rows, six TextView labels and seven MySwitch toggles. A caller either inflates the layout
 * through one of the two inflate methods, which both end in bind, or passes an existing root
 * straight to bind. bind resolves every child by id in a fixed order and hands them, with the
 * root, to the private constructor, so every instance that exists has all fields set. The first id
 * that cannot be found aborts the whole bind with a NullPointerException naming it.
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

public final class FragmentDescriptionOfCrossingsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ScrollView so callers
   * can use scroll-specific methods without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * LinearLayout fields hold whole rows and TextView fields hold text inside the screen. Both are
   * references to the live views, so changing their text, listeners or visibility acts directly on
   * what is shown.
   */
  @NonNull
  public final LinearLayout fragmentDocAngle;

  @NonNull
  public final TextView fragmentDocAngleValue;

  @NonNull
  public final LinearLayout fragmentDocDistanceInterval;

  @NonNull
  public final TextView fragmentDocDistanceIntervalValue;

  /**
   * These fields use the app's own MySwitch class. The lookup in bind returns whatever view
   * carries the id, so the layout must declare each such id on a MySwitch; otherwise the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final MySwitch fragmentDocInformOnChangeSwitch;

  @NonNull
  public final LinearLayout fragmentDocInterval;

  @NonNull
  public final TextView fragmentDocIntervalValue;

  @NonNull
  public final LinearLayout fragmentDocMonitorRadius;

  @NonNull
  public final LinearLayout fragmentDocPointRadius;

  @NonNull
  public final TextView fragmentDocPointRadiusValue;

  @NonNull
  public final TextView fragmentDocRadiusValue;

  @NonNull
  public final LinearLayout fragmentDocStreetRadius;

  @NonNull
  public final TextView fragmentDocStreetValue;

  @NonNull
  public final MySwitch fragmentDocSwitch;

  @NonNull
  public final MySwitch fragmentDocTurnOnExplorationAutomaticalySwitch;

  @NonNull
  public final MySwitch fragmentDocVibrationsEnabledSwitch;

  @NonNull
  public final MySwitch fragmentDocVibrationsHorizontalOnlySwitch;

  @NonNull
  public final MySwitch fragmentLevelSwitch;

  @NonNull
  public final MySwitch fragmentStreetSwitch;

  /**
   * Every argument comes from bind after a non-null check, so the constructor stores them as they
   * are. Its parameter order must match the argument order of the new expression in bind, since
   * many parameters share a type and a swap would not be caught.
   */
  private FragmentDescriptionOfCrossingsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout fragmentDocAngle, @NonNull TextView fragmentDocAngleValue,
      @NonNull LinearLayout fragmentDocDistanceInterval,
      @NonNull TextView fragmentDocDistanceIntervalValue,
      @NonNull MySwitch fragmentDocInformOnChangeSwitch,
      @NonNull LinearLayout fragmentDocInterval, @NonNull TextView fragmentDocIntervalValue,
      @NonNull LinearLayout fragmentDocMonitorRadius,
      @NonNull LinearLayout fragmentDocPointRadius,
      @NonNull TextView fragmentDocPointRadiusValue, @NonNull TextView fragmentDocRadiusValue,
      @NonNull LinearLayout fragmentDocStreetRadius, @NonNull TextView fragmentDocStreetValue,
      @NonNull MySwitch fragmentDocSwitch, @NonNull MySwitch fragmentDocTurnOnExplorationAutomaticalySwitch,
      @NonNull MySwitch fragmentDocVibrationsEnabledSwitch,
      @NonNull MySwitch fragmentDocVibrationsHorizontalOnlySwitch,
      @NonNull MySwitch fragmentLevelSwitch, @NonNull MySwitch fragmentStreetSwitch) {
    this.rootView = rootView;
    this.fragmentDocAngle = fragmentDocAngle;
    this.fragmentDocAngleValue = fragmentDocAngleValue;
    this.fragmentDocDistanceInterval = fragmentDocDistanceInterval;
    this.fragmentDocDistanceIntervalValue = fragmentDocDistanceIntervalValue;
    this.fragmentDocInformOnChangeSwitch = fragmentDocInformOnChangeSwitch;
    this.fragmentDocInterval = fragmentDocInterval;
    this.fragmentDocIntervalValue = fragmentDocIntervalValue;
    this.fragmentDocMonitorRadius = fragmentDocMonitorRadius;
    this.fragmentDocPointRadius = fragmentDocPointRadius;
    this.fragmentDocPointRadiusValue = fragmentDocPointRadiusValue;
    this.fragmentDocRadiusValue = fragmentDocRadiusValue;
    this.fragmentDocStreetRadius = fragmentDocStreetRadius;
    this.fragmentDocStreetValue = fragmentDocStreetValue;
    this.fragmentDocSwitch = fragmentDocSwitch;
    this.fragmentDocTurnOnExplorationAutomaticalySwitch = fragmentDocTurnOnExplorationAutomaticalySwitch;
    this.fragmentDocVibrationsEnabledSwitch = fragmentDocVibrationsEnabledSwitch;
    this.fragmentDocVibrationsHorizontalOnlySwitch = fragmentDocVibrationsHorizontalOnlySwitch;
    this.fragmentLevelSwitch = fragmentLevelSwitch;
    this.fragmentStreetSwitch = fragmentStreetSwitch;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout attributes have no container to be applied
   * against. Use the three-argument form when the target container is known.
   */
  @NonNull
  public static FragmentDescriptionOfCrossingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDescriptionOfCrossingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here, and the view is added by hand below. This
    // keeps root as the layout's own top view for bind, rather than the parent that inflate
    // returns when it attaches. parent is still passed so the root's layout params are built for
    // that container.
    View root = inflater.inflate(R.layout.fragment_description_of_crossings, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDescriptionOfCrossingsBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that its last value survives a break and can be
    // reported below.
    int id;
    // Lookups run in the order listed and stop at the first null. For example, if
    // fragment_doc_interval is absent, the five ids before it were found, id equals
    // R.id.fragment_doc_interval at the break, and the later ids are never searched.
    missingId: {
      id = R.id.fragment_doc_angle;
      LinearLayout fragmentDocAngle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocAngle == null) {
        break missingId;
      }

      id = R.id.fragment_doc_angle_value;
      TextView fragmentDocAngleValue = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocAngleValue == null) {
        break missingId;
      }

      id = R.id.fragment_doc_distance_interval;
      LinearLayout fragmentDocDistanceInterval = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocDistanceInterval == null) {
        break missingId;
      }

      id = R.id.fragment_doc_distance_interval_value;
      TextView fragmentDocDistanceIntervalValue = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocDistanceIntervalValue == null) {
        break missingId;
      }

      id = R.id.fragment_doc_inform_on_change_switch;
      MySwitch fragmentDocInformOnChangeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocInformOnChangeSwitch == null) {
        break missingId;
      }

      id = R.id.fragment_doc_interval;
      LinearLayout fragmentDocInterval = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocInterval == null) {
        break missingId;
      }

      id = R.id.fragment_doc_interval_value;
      TextView fragmentDocIntervalValue = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocIntervalValue == null) {
        break missingId;
      }

      id = R.id.fragment_doc_monitor_radius;
      LinearLayout fragmentDocMonitorRadius = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocMonitorRadius == null) {
        break missingId;
      }

      id = R.id.fragment_doc_point_radius;
      LinearLayout fragmentDocPointRadius = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocPointRadius == null) {
        break missingId;
      }

      id = R.id.fragment_doc_point_radius_value;
      TextView fragmentDocPointRadiusValue = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocPointRadiusValue == null) {
        break missingId;
      }

      id = R.id.fragment_doc_radius_value;
      TextView fragmentDocRadiusValue = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocRadiusValue == null) {
        break missingId;
      }

      id = R.id.fragment_doc_street_radius;
      LinearLayout fragmentDocStreetRadius = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocStreetRadius == null) {
        break missingId;
      }

      id = R.id.fragment_doc_street_value;
      TextView fragmentDocStreetValue = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocStreetValue == null) {
        break missingId;
      }

      id = R.id.fragment_doc_switch;
      MySwitch fragmentDocSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocSwitch == null) {
        break missingId;
      }

      id = R.id.fragment_doc_turn_on_exploration_automaticaly_switch;
      MySwitch fragmentDocTurnOnExplorationAutomaticalySwitch = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocTurnOnExplorationAutomaticalySwitch == null) {
        break missingId;
      }

      id = R.id.fragment_doc_vibrations_enabled_switch;
      MySwitch fragmentDocVibrationsEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocVibrationsEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.fragment_doc_vibrations_horizontal_only_switch;
      MySwitch fragmentDocVibrationsHorizontalOnlySwitch = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDocVibrationsHorizontalOnlySwitch == null) {
        break missingId;
      }

      id = R.id.fragment_level_switch;
      MySwitch fragmentLevelSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLevelSwitch == null) {
        break missingId;
      }

      id = R.id.fragment_street_switch;
      MySwitch fragmentStreetSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStreetSwitch == null) {
        break missingId;
      }

      // The root is cast to ScrollView. A root of any other type throws a ClassCastException here,
      // after all child lookups have already succeeded.
      return new FragmentDescriptionOfCrossingsBinding((ScrollView) rootView, fragmentDocAngle,
          fragmentDocAngleValue, fragmentDocDistanceInterval, fragmentDocDistanceIntervalValue,
          fragmentDocInformOnChangeSwitch, fragmentDocInterval, fragmentDocIntervalValue,
          fragmentDocMonitorRadius, fragmentDocPointRadius, fragmentDocPointRadiusValue,
          fragmentDocRadiusValue, fragmentDocStreetRadius, fragmentDocStreetValue,
          fragmentDocSwitch, fragmentDocTurnOnExplorationAutomaticalySwitch,
          fragmentDocVibrationsEnabledSwitch, fragmentDocVibrationsHorizontalOnlySwitch,
          fragmentLevelSwitch, fragmentStreetSwitch);
    }
    // This line is reached only through a break, so id is the first missing child. getResourceName
    // gives its full resource name, which concat appends to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
