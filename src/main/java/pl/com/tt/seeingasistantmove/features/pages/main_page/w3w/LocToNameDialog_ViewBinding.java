/*
 * Assigns the dialog's three view fields from a source view and clears them on unbind, keeping a
 * reference to the target only between those two steps.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page.w3w;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class LocToNameDialog_ViewBinding implements Unbinder {
  private LocToNameDialog target;

  @UiThread
  public LocToNameDialog_ViewBinding(LocToNameDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view has the wrong type.
    target.mFindAddressTitle = Utils.findRequiredViewAsType(source, R.id.find_address_title, "field 'mFindAddressTitle'", TextView.class);
    target.mFindAddressDistance = Utils.findRequiredViewAsType(source, R.id.find_address_distance, "field 'mFindAddressDistance'", TextView.class);
    target.mOptionsListView = Utils.findRequiredViewAsType(source, R.id.find_address_options_list, "field 'mOptionsListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocToNameDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled.
    this.target = null;

    target.mFindAddressTitle = null;
    target.mFindAddressDistance = null;
    target.mOptionsListView = null;
  }
}
