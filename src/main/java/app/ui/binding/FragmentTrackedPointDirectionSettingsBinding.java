/*
 * Binds the fragment_tracked_point_direction_settings layout, whose root is a ScrollView rather
 * than a LinearLayout, to five MySwitch fields. Callers use the three-argument inflate or call
 * bind on an existing tree. inflate builds the tree, optionally attaches it, and passes its root
 * to bind. bind resolves the five ids in order and throws with the first missing one. getRoot is
 * typed ScrollView, so callers get the scroll container without a cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingasistantmove.widget.settings_workaround.MySwitch;
import pl.com.tt.seeingassistantmove.R;

public final class FragmentTrackedPointDirectionSettingsBinding implements ViewBinding {
  /**
   * Typed ScrollView; bind casts the given root to this type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MySwitch forceSwitch;

  @NonNull
  public final MySwitch onlySwitch;

  @NonNull
  public final MySwitch onlyTrackedSwitch;

  @NonNull
  public final MySwitch soundSwitch;

  @NonNull
  public final MySwitch vibrationSwitch;

  /**
   * All five parameters are MySwitch, so callers and bind must keep the positional order. A swap
   * would compile and give each switch the wrong field.
   */
  private FragmentTrackedPointDirectionSettingsBinding(@NonNull ScrollView rootView,
      @NonNull MySwitch forceSwitch, @NonNull MySwitch onlySwitch,
      @NonNull MySwitch onlyTrackedSwitch, @NonNull MySwitch soundSwitch,
      @NonNull MySwitch vibrationSwitch) {
    this.rootView = rootView;
    this.forceSwitch = forceSwitch;
    this.onlySwitch = onlySwitch;
    this.onlyTrackedSwitch = onlyTrackedSwitch;
    this.soundSwitch = soundSwitch;
    this.vibrationSwitch = vibrationSwitch;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackedPointDirectionSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can set layout params; attaching is done below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_tracked_point_direction_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackedPointDirectionSettingsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.settings_tracked_direction_force_switch;
      // findChildViewById returns a generic type that is cast on assignment. A view of another
      // class under this id would throw ClassCastException instead of being reported as missing.
      MySwitch forceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (forceSwitch == null) {
        break missingId;
      }

      id = R.id.settings_tracked_direction_only_switch;
      MySwitch onlySwitch = ViewBindings.findChildViewById(rootView, id);
      if (onlySwitch == null) {
        break missingId;
      }

      id = R.id.settings_tracked_direction_only_tracked_switch;
      MySwitch onlyTrackedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (onlyTrackedSwitch == null) {
        break missingId;
      }

      id = R.id.settings_tracked_direction_sound_switch;
      MySwitch soundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (soundSwitch == null) {
        break missingId;
      }

      id = R.id.settings_tracked_direction_vibration_switch;
      MySwitch vibrationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (vibrationSwitch == null) {
        break missingId;
      }

      // The cast requires the root to be a ScrollView, unlike the other bindings, which expect a
      // LinearLayout.
      return new FragmentTrackedPointDirectionSettingsBinding((ScrollView) rootView, forceSwitch,
          onlySwitch, onlyTrackedSwitch, soundSwitch, vibrationSwitch);
    }
    // If the force and only switches are found but settings_tracked_direction_only_tracked_switch
    // is not, that id is named, and the sound and vibration lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
