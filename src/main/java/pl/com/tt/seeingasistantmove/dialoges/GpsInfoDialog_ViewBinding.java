/*
 * Binds GpsInfoDialog's text field to the view with the matching id in the given source view, and
 * clears it again on unbind, which throws if called a second time.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class GpsInfoDialog_ViewBinding implements Unbinder {
  private GpsInfoDialog target;

  @UiThread
  public GpsInfoDialog_ViewBinding(GpsInfoDialog target, View source) {
    this.target = target;

    // Fails with the field description if the id is absent or the view is not a TextView.
    target.mGPSInfoTextView = Utils.findRequiredViewAsType(source, R.id.dialog_gps_info_text, "field 'mGPSInfoTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GpsInfoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGPSInfoTextView = null;
  }
}
