package pl.com.tt.seeingasistantmove.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

/**
 * RouteListAdapter's ViewHolder Binding class, using ButterKnife. Auto-generated.
 *
 */
public class RouteListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RouteListAdapter.ViewHolder target;

  @UiThread
  public RouteListAdapter$ViewHolder_ViewBinding(RouteListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails with an exception when the cell lacks this id.
    target.name = Utils.findRequiredViewAsType(source, R.id.cell_route_list_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RouteListAdapter.ViewHolder target = this.target;
    // One-shot: target is nulled below, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
