/*
 * Sets and clears DialogCategoryViewHolder's name field for ButterKnife: the constructor finds the
 * view by id in the row and casts it to TextView, and unbind nulls the field.
 */
package pl.com.tt.seeingasistantmove.features.holders.dialoges;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class DialogCategoryViewHolder_ViewBinding implements Unbinder {
  private DialogCategoryViewHolder target;

  @UiThread
  public DialogCategoryViewHolder_ViewBinding(DialogCategoryViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView or a subclass of it.
    target.name = Utils.findRequiredViewAsType(source, R.id.cell_osm_category_checkbox, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogCategoryViewHolder target = this.target;
    // Clearing target first makes unbind one-shot; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
