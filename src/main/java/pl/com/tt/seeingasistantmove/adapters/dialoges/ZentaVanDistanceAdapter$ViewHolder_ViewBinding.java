/*
 * Unbinder for ZentaVanDistanceAdapter$ViewHolder whose constructor looks up the required
 * cell_dialog_default_name TextView in the source view, failing if it is absent or not a TextView.
 */
package pl.com.tt.seeingasistantmove.adapters.dialoges;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class ZentaVanDistanceAdapter$ViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public ZentaVanDistanceAdapter$ViewHolder_ViewBinding(ZentaVanDistanceAdapter$ViewHolder target,
      View source) {
    TextView nameView = Utils.findRequiredViewAsType(source, R.id.cell_dialog_default_name, "field 'databaseName'", TextView.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    // No target is held here, so unbind throws the already-cleared error on every call.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
