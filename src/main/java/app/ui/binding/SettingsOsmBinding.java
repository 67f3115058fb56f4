/*
 * Inflates settings_osm and resolves nine views into final fields beside the ScrollView root: a
 * distance row with its value text, two buttons and five MySwitch toggles. Both inflate overloads
 * go through bind, which looks the ids up one by one in the order of the fields and stops at the
 * first that is absent, so only one missing id is reported per attempt. Field names do not always
 * echo the ids: distanceButton is the LinearLayout settings_osm_distance, removeTilesButton is
 * settings_clear_osm_cache, and subFragmentButton is settings_osm_user_defined_btn.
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

/**
 * Holds direct references to the views of the settings_osm layout.
 */
public final class SettingsOsmBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout distanceButton;

  @NonNull
  public final Button removeTilesButton;

  /**
   * MySwitch comes from the app's widget package; each of the five switch fields must be that
   * class, or bind throws ClassCastException.
   */
  @NonNull
  public final MySwitch settingsCacheOsm;

  @NonNull
  public final TextView settingsOsmDistanceValue;

  @NonNull
  public final MySwitch settingsOsmOrientationChange;

  @NonNull
  public final MySwitch settingsOsmSoundSwitch;

  @NonNull
  public final MySwitch settingsOsmSwypeRefresh;

  @NonNull
  public final MySwitch settingsOsmTileCounter;

  @NonNull
  public final Button subFragmentButton;

  private SettingsOsmBinding(@NonNull ScrollView rootView, @NonNull LinearLayout distanceButton,
      @NonNull Button removeTilesButton, @NonNull MySwitch settingsCacheOsm,
      @NonNull TextView settingsOsmDistanceValue, @NonNull MySwitch settingsOsmOrientationChange,
      @NonNull MySwitch settingsOsmSoundSwitch, @NonNull MySwitch settingsOsmSwypeRefresh,
      @NonNull MySwitch settingsOsmTileCounter, @NonNull Button subFragmentButton) {
    this.rootView = rootView;
    this.distanceButton = distanceButton;
    this.removeTilesButton = removeTilesButton;
    this.settingsCacheOsm = settingsCacheOsm;
    this.settingsOsmDistanceValue = settingsOsmDistanceValue;
    this.settingsOsmOrientationChange = settingsOsmOrientationChange;
    this.settingsOsmSoundSwitch = settingsOsmSoundSwitch;
    this.settingsOsmSwypeRefresh = settingsOsmSwypeRefresh;
    this.settingsOsmTileCounter = settingsOsmTileCounter;
    this.subFragmentButton = subFragmentButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsOsmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsOsmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; passing false stops the inflater attaching, so the
    // addView below is the sole attach.
    View root = inflater.inflate(R.layout.settings_osm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsOsmBinding bind(@NonNull View rootView) {
    // Reassigned before each of the nine lookups, so after a break it is the id of the first view
    // not found.
    int id;
    missingId: {
      id = R.id.settings_osm_distance;
      LinearLayout distanceButton = ViewBindings.findChildViewById(rootView, id);
      if (distanceButton == null) {
        break missingId;
      }

      id = R.id.settings_clear_osm_cache;
      Button removeTilesButton = ViewBindings.findChildViewById(rootView, id);
      if (removeTilesButton == null) {
        break missingId;
      }

      id = R.id.settings_cache_osm;
      // The generic lookup casts to MySwitch at this assignment, so a view of another class with
      // this id throws ClassCastException instead of the missing-view error.
      MySwitch settingsCacheOsm = ViewBindings.findChildViewById(rootView, id);
      if (settingsCacheOsm == null) {
        break missingId;
      }

      id = R.id.settings_osm_distance_value;
      TextView settingsOsmDistanceValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsOsmDistanceValue == null) {
        break missingId;
      }

      id = R.id.settings_osm_orientation_change;
      MySwitch settingsOsmOrientationChange = ViewBindings.findChildViewById(rootView, id);
      if (settingsOsmOrientationChange == null) {
        break missingId;
      }

      id = R.id.settings_osm_sound_switch;
      MySwitch settingsOsmSoundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingsOsmSoundSwitch == null) {
        break missingId;
      }

      id = R.id.settings_osm_swype_refresh;
      MySwitch settingsOsmSwypeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (settingsOsmSwypeRefresh == null) {
        break missingId;
      }

      id = R.id.settings_osm_tile_counter;
      MySwitch settingsOsmTileCounter = ViewBindings.findChildViewById(rootView, id);
      if (settingsOsmTileCounter == null) {
        break missingId;
      }

      // Last lookup; if every earlier view exists but this one is absent, the message names
      // settings_osm_user_defined_btn.
      id = R.id.settings_osm_user_defined_btn;
      Button subFragmentButton = ViewBindings.findChildViewById(rootView, id);
      if (subFragmentButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's order; the root cast to ScrollView throws
      // ClassCastException for any other root type.
      return new SettingsOsmBinding((ScrollView) rootView, distanceButton, removeTilesButton,
          settingsCacheOsm, settingsOsmDistanceValue, settingsOsmOrientationChange,
          settingsOsmSoundSwitch, settingsOsmSwypeRefresh, settingsOsmTileCounter,
          subFragmentButton);
    }
    // Example: a layout missing both settings_osm_sound_switch and settings_osm_tile_counter
    // reports only the sound switch, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
