/*
 * Links a DialogRoutesAdapter.ViewHolder to its row view. The constructor stores the
 * cell_dialog_default_name TextView in the holder's routeName field, and unbind nulls that field
 * and this binding's target.
 */
package pl.com.tt.seeingasistantmove.adapters.dialoges;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class DialogRoutesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DialogRoutesAdapter.ViewHolder target;

  @UiThread
  public DialogRoutesAdapter$ViewHolder_ViewBinding(DialogRoutesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.routeName = Utils.findRequiredViewAsType(source, R.id.cell_dialog_default_name, "field 'routeName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogRoutesAdapter.ViewHolder target = this.target;
    // Once target is cleared, any later unbind throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.routeName = null;
  }
}
