/*
 * Sets and clears DialogAutoloadBasesViewHolder's databaseCheckbox field for ButterKnife: the
 * constructor finds the CheckBox by id in the row view, and unbind nulls the field.
 */
package pl.com.tt.seeingasistantmove.features.holders.dialoges;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class DialogAutoloadBasesViewHolder_ViewBinding implements Unbinder {
  private DialogAutoloadBasesViewHolder target;

  @UiThread
  public DialogAutoloadBasesViewHolder_ViewBinding(DialogAutoloadBasesViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a CheckBox; the holder's constructor then
    // never reaches its listener setup.
    target.databaseCheckbox = Utils.findRequiredViewAsType(source, R.id.cell_autoload_bases_checkbox, "field 'databaseCheckbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogAutoloadBasesViewHolder target = this.target;
    // Clearing target first makes unbind usable once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.databaseCheckbox = null;
  }
}
