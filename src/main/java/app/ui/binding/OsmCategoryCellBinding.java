/*
 * Inflates cell_monitor_osm_subcategory and resolves its CheckBox and TextView into fields
 * alongside the LinearLayout root. Only the three-argument inflate exists, and it delegates to
 * bind, which looks up the check box first, then the text, and throws naming whichever is missing
 * first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

/**
 * Binds cell_monitor_osm_subcategory: the check box and the subcategory text of one row.
 */
public final class OsmCategoryCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView subcategory;

  private OsmCategoryCellBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox, @NonNull TextView subcategory) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.subcategory = subcategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OsmCategoryCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent gives layout params only; attaching is done by hand below, and passing false leaves
    // it to the caller.
    View root = inflater.inflate(R.layout.cell_monitor_osm_subcategory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OsmCategoryCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The same id is used for the check box in OsmCategoryRowBinding.
      id = R.id.cell_osm_category_checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.cell_osm_category_subcategory;
      TextView subcategory = ViewBindings.findChildViewById(rootView, id);
      if (subcategory == null) {
        break missingId;
      }

      return new OsmCategoryCellBinding((LinearLayout) rootView, checkbox, subcategory);
    }
    // Example: with the check box present but the text missing, id is
    // cell_osm_category_subcategory and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
