/*
 * Assigns the details fragment's ten view fields, nine text rows and one container layout, from a
 * source view, and nulls them all on unbind. The target reference is held only between
 * construction and unbind, and unbind checks it so that a second call is refused. ButterKnife.bind
 * in the fragment creates this binder and returns it as the Unbinder that onDestroyView calls.
 */
package pl.com.tt.seeingasistantmove.features.pages.points_page.foursquare.details;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class FoursquareDetailsFragment_ViewBinding implements Unbinder {
  private FoursquareDetailsFragment target;

  @UiThread
  public FoursquareDetailsFragment_ViewBinding(FoursquareDetailsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source view or the view is not a TextView,
    // so the inflated layout must contain every row.
    target.mFoursquareDetailsPhone = Utils.findRequiredViewAsType(source, R.id.foursquare_details_phone, "field 'mFoursquareDetailsPhone'", TextView.class);
    target.mFoursquareDetailsName = Utils.findRequiredViewAsType(source, R.id.foursquare_details_name, "field 'mFoursquareDetailsName'", TextView.class);
    target.mFoursquareDetailsAddress = Utils.findRequiredViewAsType(source, R.id.foursquare_details_address, "field 'mFoursquareDetailsAddress'", TextView.class);
    target.mFoursquareDetailsLatitude = Utils.findRequiredViewAsType(source, R.id.foursquare_details_latitude, "field 'mFoursquareDetailsLatitude'", TextView.class);
    target.mFoursquareDetailsLongitude = Utils.findRequiredViewAsType(source, R.id.foursquare_details_longitude, "field 'mFoursquareDetailsLongitude'", TextView.class);
    target.mFoursquareDetailsPricing = Utils.findRequiredViewAsType(source, R.id.foursquare_details_pricing, "field 'mFoursquareDetailsPricing'", TextView.class);
    target.mFoursquareDetailsHours = Utils.findRequiredViewAsType(source, R.id.foursquare_details_hours, "field 'mFoursquareDetailsHours'", TextView.class);
    target.mFoursquareDetailsUrl = Utils.findRequiredViewAsType(source, R.id.foursquare_details_url, "field 'mFoursquareDetailsUrl'", TextView.class);
    target.mFoursquareDetailsCategory = Utils.findRequiredViewAsType(source, R.id.foursquare_details_category, "field 'mFoursquareDetailsCategory'", TextView.class);
    // The container comes from the Material library's id and must be a LinearLayout in the
    // inflated layout.
    target.container = Utils.findRequiredViewAsType(source, com.google.android.material.R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoursquareDetailsFragment target = this.target;
    // Fails on a second unbind instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard above catches any later call.
    this.target = null;

    target.mFoursquareDetailsPhone = null;
    target.mFoursquareDetailsName = null;
    target.mFoursquareDetailsAddress = null;
    target.mFoursquareDetailsLatitude = null;
    target.mFoursquareDetailsLongitude = null;
    target.mFoursquareDetailsPricing = null;
    target.mFoursquareDetailsHours = null;
    target.mFoursquareDetailsUrl = null;
    target.mFoursquareDetailsCategory = null;
    target.container = null;
  }
}
