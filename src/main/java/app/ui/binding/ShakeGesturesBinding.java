/*
 * Inflates the shake gestures settings layout and binds five MySwitch toggles, plus a LinearLayout
 * row and its TextView value, to public fields. inflate always passes the detached root to bind,
 * which checks seven ids in order and throws a NullPointerException naming the first one missing.
 * Only when all seven exist does bind cast the root to LinearLayout and build the instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingasistantmove.widget.settings_workaround.MySwitch;
import pl.com.tt.seeingassistantmove.R;

public final class ShakeGesturesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as MySwitch, so each switch id in the layout must name that class or a subclass.
   * findChildViewById's generic result is cast on assignment, and a view of another class throws
   * ClassCastException.
   */
  @NonNull
  public final MySwitch settingsShakeExplorationSwitch;

  /**
   * A LinearLayout found by id inside the root, not the root itself; settingsShakeGestureValue is
   * looked up separately by its own id.
   */
  @NonNull
  public final LinearLayout settingsShakeGesture;

  @NonNull
  public final TextView settingsShakeGestureValue;

  @NonNull
  public final MySwitch settingsShakeMonitoringExplorationSwitch;

  /**
   * Unlike the fields around it, this name has no Switch suffix, yet it is a MySwitch bound from
   * settings_shake_point_block.
   */
  @NonNull
  public final MySwitch settingsShakePointBlock;

  @NonNull
  public final MySwitch settingsShakeRegisteringPointSwitch;

  @NonNull
  public final MySwitch settingsShakeSwitch;

  private ShakeGesturesBinding(@NonNull LinearLayout rootView,
      @NonNull MySwitch settingsShakeExplorationSwitch,
      @NonNull LinearLayout settingsShakeGesture, @NonNull TextView settingsShakeGestureValue,
      @NonNull MySwitch settingsShakeMonitoringExplorationSwitch,
      @NonNull MySwitch settingsShakePointBlock,
      @NonNull MySwitch settingsShakeRegisteringPointSwitch,
      @NonNull MySwitch settingsShakeSwitch) {
    this.rootView = rootView;
    this.settingsShakeExplorationSwitch = settingsShakeExplorationSwitch;
    this.settingsShakeGesture = settingsShakeGesture;
    this.settingsShakeGestureValue = settingsShakeGestureValue;
    this.settingsShakeMonitoringExplorationSwitch = settingsShakeMonitoringExplorationSwitch;
    this.settingsShakePointBlock = settingsShakePointBlock;
    this.settingsShakeRegisteringPointSwitch = settingsShakeRegisteringPointSwitch;
    this.settingsShakeSwitch = settingsShakeSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShakeGesturesBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShakeGesturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's root, which bind then casts. When
    // attachToParent is true, parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.fragment_shake_gestures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShakeGesturesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The seven lookups share id, so after a break it still holds the one that failed. For
      // example, a missing settings_shake_point_block leaves id at R.id.settings_shake_point_block
      // even though the four views before it were found.
      id = R.id.settings_shake_exploration_switch;
      MySwitch settingsShakeExplorationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingsShakeExplorationSwitch == null) {
        break missingId;
      }

      id = R.id.settings_shake_gesture;
      LinearLayout settingsShakeGesture = ViewBindings.findChildViewById(rootView, id);
      if (settingsShakeGesture == null) {
        break missingId;
      }

      id = R.id.settings_shake_gesture_value;
      TextView settingsShakeGestureValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsShakeGestureValue == null) {
        break missingId;
      }

      id = R.id.settings_shake_monitoring_exploration_switch;
      MySwitch settingsShakeMonitoringExplorationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingsShakeMonitoringExplorationSwitch == null) {
        break missingId;
      }

      id = R.id.settings_shake_point_block;
      MySwitch settingsShakePointBlock = ViewBindings.findChildViewById(rootView, id);
      if (settingsShakePointBlock == null) {
        break missingId;
      }

      id = R.id.settings_shake_registering_point_switch;
      MySwitch settingsShakeRegisteringPointSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingsShakeRegisteringPointSwitch == null) {
        break missingId;
      }

      id = R.id.settings_shake_switch;
      MySwitch settingsShakeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingsShakeSwitch == null) {
        break missingId;
      }

      // Reached only after all seven views are found, so none of the @NonNull fields can be null.
      // The LinearLayout cast of the root is the last check.
      return new ShakeGesturesBinding((LinearLayout) rootView, settingsShakeExplorationSwitch,
          settingsShakeGesture, settingsShakeGestureValue, settingsShakeMonitoringExplorationSwitch,
          settingsShakePointBlock, settingsShakeRegisteringPointSwitch, settingsShakeSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
