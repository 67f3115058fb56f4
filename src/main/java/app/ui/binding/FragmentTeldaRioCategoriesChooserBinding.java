/*
 * Binds the fragment_nearest_osm_categories_chooser layout: a RecyclerView, a select-all CheckBox
 * and a plain spacer View under a LinearLayout root. The class name and the layout name differ, so
 * only the resource passed in inflate ties them together. inflate builds the tree and optionally
 * attaches it. bind then resolves the three ids in order and either returns a full binding or
 * throws, naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class FragmentTeldaRioCategoriesChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView categoriesRecyclerView;

  @NonNull
  public final CheckBox selectAllCheckBox;

  /**
   * Typed only as View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View spacer;

  private FragmentTeldaRioCategoriesChooserBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView categoriesRecyclerView, @NonNull CheckBox selectAllCheckBox,
      @NonNull View spacer) {
    this.rootView = rootView;
    this.categoriesRecyclerView = categoriesRecyclerView;
    this.selectAllCheckBox = selectAllCheckBox;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeldaRioCategoriesChooserBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeldaRioCategoriesChooserBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params without attaching it; attaching happens by hand
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_nearest_osm_categories_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTeldaRioCategoriesChooserBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.nearest_osm_categories_recyclerview;
      RecyclerView categoriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoriesRecyclerView == null) {
        break missingId;
      }

      id = R.id.nearest_osm_categories_select_all_checkbox;
      CheckBox selectAllCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectAllCheckBox == null) {
        break missingId;
      }

      id = R.id.nearest_osm_categories_spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, or ClassCastException is thrown
      // after all three lookups.
      return new FragmentTeldaRioCategoriesChooserBinding((LinearLayout) rootView,
          categoriesRecyclerView, selectAllCheckBox, spacer);
    }
    // If the recycler view is present but the checkbox is not, id holds
    // nearest_osm_categories_select_all_checkbox, and the spacer lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
