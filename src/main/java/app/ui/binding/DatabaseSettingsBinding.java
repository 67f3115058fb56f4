/*
 * Inflates fragment_database_settings and resolves four views, two row layouts and the TextView
 * beside each, into final fields next to the ScrollView root. bind checks the ids in field order
 * and stops at the first miss, so when several are absent only the first is reported. There is no
 * one-argument inflate here, so callers always pass a parent and an attach flag.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

/**
 * Binds fragment_database_settings: the neighbourhood and search radius rows, each with its
 * value TextView, inside a ScrollView root.
 */
public final class DatabaseSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout neighborhoodRadiusLayout;

  @NonNull
  public final TextView settingsNeighborhoodRadiusValue;

  @NonNull
  public final LinearLayout searchRadiusLayout;

  @NonNull
  public final TextView settingsSearchRadiusValue;

  private DatabaseSettingsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout neighborhoodRadiusLayout,
      @NonNull TextView settingsNeighborhoodRadiusValue,
      @NonNull LinearLayout searchRadiusLayout, @NonNull TextView settingsSearchRadiusValue) {
    this.rootView = rootView;
    this.neighborhoodRadiusLayout = neighborhoodRadiusLayout;
    this.settingsNeighborhoodRadiusValue = settingsNeighborhoodRadiusValue;
    this.searchRadiusLayout = searchRadiusLayout;
    this.settingsSearchRadiusValue = settingsSearchRadiusValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with parent used for layout params only; the addView below is the
    // single attach step.
    View root = inflater.inflate(R.layout.fragment_database_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseSettingsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; at a break it is the one that was missing.
    int id;
    missingId: {
      id = R.id.settings_neighborhood_radius;
      // findChildViewById returns a generic View type, so a view with this id but of another class
      // throws ClassCastException at this assignment instead of yielding null.
      LinearLayout neighborhoodRadiusLayout = ViewBindings.findChildViewById(rootView, id);
      if (neighborhoodRadiusLayout == null) {
        break missingId;
      }

      id = R.id.settings_neighborhood_radius_value;
      TextView settingsNeighborhoodRadiusValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsNeighborhoodRadiusValue == null) {
        break missingId;
      }

      id = R.id.settings_search_radius;
      LinearLayout searchRadiusLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchRadiusLayout == null) {
        break missingId;
      }

      id = R.id.settings_search_radius_value;
      TextView settingsSearchRadiusValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsSearchRadiusValue == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a ScrollView.
      return new DatabaseSettingsBinding((ScrollView) rootView, neighborhoodRadiusLayout,
          settingsNeighborhoodRadiusValue, searchRadiusLayout, settingsSearchRadiusValue);
    }
    // getResourceName gives the package:type/entry form, e.g. ending
    // id/settings_search_radius_value when only that last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
