/*
 * Inflates cell_osm_category, or binds a view already inflated, resolving its category TextView
 * and CheckBox beside the LinearLayout root. inflate always uses cell_osm_category, but bind
 * accepts any LinearLayout root that holds both ids, so another layout with the same ids can be
 * bound through it.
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
 * Binds a checkable category row (cell_osm_category and its double-checkable variant): its text and check box.
 */
public final class OsmCategoryRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final CheckBox checkbox;

  private OsmCategoryRowBinding(@NonNull LinearLayout rootView, @NonNull TextView categoryText, @NonNull CheckBox checkbox) {
    this.rootView = rootView;
    this.categoryText = categoryText;
    this.checkbox = checkbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OsmCategoryRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching; parent only shapes the layout params, and attaching, if asked,
    // happens next.
    View root = inflater.inflate(R.layout.cell_osm_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OsmCategoryRowBinding bind(@NonNull View rootView) {
    // The lookups run text first, then check box; the first missing one decides the reported id.
    int id;
    missingId: {
      id = R.id.cell_osm_category_text;
      TextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      id = R.id.cell_osm_category_checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // ClassCastException results here if the root is not a LinearLayout, even when both children
      // were found.
      return new OsmCategoryRowBinding((LinearLayout) rootView, categoryText, checkbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
