/*
 * Links the three text fields of a saved-beacon row holder to their views. The constructor looks
 * up each view by id inside the row view and fails if one is missing or of another type. unbind
 * later sets the three fields back to null.
 */
package pl.com.tt.seeingasistantmove.adapters.beacons;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class BeaconsAdapter$BeaconViewHolder_ViewBinding implements Unbinder {
  private BeaconsAdapter.BeaconViewHolder target;

  @UiThread
  public BeaconsAdapter$BeaconViewHolder_ViewBinding(BeaconsAdapter.BeaconViewHolder target,
      View source) {
    this.target = target;

    target.mNameText = Utils.findRequiredViewAsType(source, R.id.cell_beacon_name_text, "field 'mNameText'", TextView.class);
    target.mActionText = Utils.findRequiredViewAsType(source, R.id.cell_beacon_action_text, "field 'mActionText'", TextView.class);
    target.mNotificationText = Utils.findRequiredViewAsType(source, R.id.cell_beacon_notification_text, "field 'mNotificationText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BeaconsAdapter.BeaconViewHolder target = this.target;
    // Clearing the target first means a repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameText = null;
    target.mActionText = null;
    target.mNotificationText = null;
  }
}
