/*
 * Sets and clears ProfilesViewHolder's name field for ButterKnife: the constructor finds the
 * TextView by id in the row view, and unbind nulls the field.
 */
package pl.com.tt.seeingasistantmove.features.holders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class ProfilesViewHolder_ViewBinding implements Unbinder {
  private ProfilesViewHolder target;

  @UiThread
  public ProfilesViewHolder_ViewBinding(ProfilesViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView, naming the field in the message.
    target.name = Utils.findRequiredViewAsType(source, R.id.cell_user_category_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfilesViewHolder target = this.target;
    // Clearing target before the fields makes unbind one-shot; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
