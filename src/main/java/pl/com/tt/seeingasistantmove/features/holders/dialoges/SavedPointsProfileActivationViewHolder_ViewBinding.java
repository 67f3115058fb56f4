/*
 * Sets and clears SavedPointsProfileActivationViewHolder's mTextView field for ButterKnife: the
 * constructor finds the TextView by id in the row view, and unbind nulls the field.
 */
package pl.com.tt.seeingasistantmove.features.holders.dialoges;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class SavedPointsProfileActivationViewHolder_ViewBinding implements Unbinder {
  private SavedPointsProfileActivationViewHolder target;

  @UiThread
  public SavedPointsProfileActivationViewHolder_ViewBinding(
      SavedPointsProfileActivationViewHolder target, View source) {
    this.target = target;

    // Writes the package-private field directly; throws if the id is missing or the view is not a
    // TextView.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.cell_textview, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedPointsProfileActivationViewHolder target = this.target;
    // Clearing target before the field makes unbind one-shot, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
