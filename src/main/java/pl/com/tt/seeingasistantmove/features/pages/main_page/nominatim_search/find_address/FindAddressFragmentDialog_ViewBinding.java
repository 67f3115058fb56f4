/*
 * Fills FindAddressFragmentDialog's title, distance and options-list fields from the given view
 * and clears all three on unbind. The target reference is the only state: unbind takes a local
 * copy, nulls the stored reference and then the fields, so each instance can unbind once and a
 * second call throws IllegalStateException.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page.nominatim_search.find_address;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class FindAddressFragmentDialog_ViewBinding implements Unbinder {
  private FindAddressFragmentDialog target;

  @UiThread
  public FindAddressFragmentDialog_ViewBinding(FindAddressFragmentDialog target, View source) {
    this.target = target;

    target.mFindAddressTitle = Utils.findRequiredViewAsType(source, R.id.find_address_title, "field 'mFindAddressTitle'", TextView.class);
    target.mFindAddressDistance = Utils.findRequiredViewAsType(source, R.id.find_address_distance, "field 'mFindAddressDistance'", TextView.class);
    target.mOptionsListView = Utils.findRequiredViewAsType(source, R.id.find_address_options_list, "field 'mOptionsListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindAddressFragmentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the dialog's location callback sees a null distance field and returns
    // without updating.
    target.mFindAddressTitle = null;
    target.mFindAddressDistance = null;
    target.mOptionsListView = null;
  }
}
