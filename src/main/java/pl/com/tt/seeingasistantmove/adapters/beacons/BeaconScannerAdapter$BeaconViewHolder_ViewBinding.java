/*
 * Links the four text fields of a scanner row holder to their views. The constructor looks up each
 * view by id inside the given row view and assigns it to the holder. A view that is missing or of
 * another type makes that lookup fail, so construction fails. unbind later sets the same four
 * fields back to null.
 */
package pl.com.tt.seeingasistantmove.adapters.beacons;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class BeaconScannerAdapter$BeaconViewHolder_ViewBinding implements Unbinder {
  private BeaconScannerAdapter.BeaconViewHolder target;

  @UiThread
  public BeaconScannerAdapter$BeaconViewHolder_ViewBinding(BeaconScannerAdapter.BeaconViewHolder target,
      View source) {
    this.target = target;

    target.mUUIDText = Utils.findRequiredViewAsType(source, R.id.cell_beacon_scanner_uuid_text, "field 'mUUIDText'", TextView.class);
    target.mMajorText = Utils.findRequiredViewAsType(source, R.id.cell_beacon_scanner_major_text, "field 'mMajorText'", TextView.class);
    target.mMinorText = Utils.findRequiredViewAsType(source, R.id.cell_beacon_scanner_minor_text, "field 'mMinorText'", TextView.class);
    target.mDistanceText = Utils.findRequiredViewAsType(source, R.id.cell_beacon_scanner_distance_text, "field 'mDistanceText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BeaconScannerAdapter.BeaconViewHolder target = this.target;
    // The target is cleared once, so a second unbind call finds null here and throws. Each binding
    // object can therefore be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUUIDText = null;
    target.mMajorText = null;
    target.mMinorText = null;
    target.mDistanceText = null;
  }
}
