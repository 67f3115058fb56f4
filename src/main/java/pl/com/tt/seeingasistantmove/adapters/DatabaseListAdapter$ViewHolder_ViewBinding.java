/*
 * Connects a database-list row holder to the name TextView in its cell and later drops that
 * reference again.
 */
package pl.com.tt.seeingasistantmove.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

/**
 * DatabaseListAdapter's ViewHolder Binding class, using ButterKnife. Auto-generated.
 *
 */
public class DatabaseListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DatabaseListAdapter.ViewHolder target;

  @UiThread
  public DatabaseListAdapter$ViewHolder_ViewBinding(DatabaseListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the cell has no view with this id or that view is not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.cell_database_list_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DatabaseListAdapter.ViewHolder target = this.target;
    // Target is nulled below, so unbinding works once and any later call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
