/*
 * Wraps an already-built row whose root is a LinearLayout and keeps direct references to its three
 * TextView children, so callers read them as fields instead of repeating lookups. The static bind
 * method is the only way to get an instance, because the constructor is private. It looks up each
 * child by id in a fixed order and builds the binding only when all three are present. Otherwise
 * it throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class CellOsmCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cellOsmCategoryCheckbox;

  @NonNull
  public final TextView cellOsmCategorySecondCheckbox;

  @NonNull
  public final TextView cellOsmCategorySubcategory;

  private CellOsmCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cellOsmCategoryCheckbox,
      @NonNull TextView cellOsmCategorySecondCheckbox,
      @NonNull TextView cellOsmCategorySubcategory) {
    this.rootView = rootView;
    this.cellOsmCategoryCheckbox = cellOsmCategoryCheckbox;
    this.cellOsmCategorySecondCheckbox = cellOsmCategorySecondCheckbox;
    this.cellOsmCategorySubcategory = cellOsmCategorySubcategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellOsmCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labelled block to the throw below, and id still holds
    // the id just tried. For example, if the first checkbox is found but the second is not, the
    // message names the second.
    missingId: {
      id = R.id.cell_osm_category_checkbox;
      TextView cellOsmCategoryCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (cellOsmCategoryCheckbox == null) {
        break missingId;
      }

      id = R.id.cell_osm_category_second_checkbox;
      TextView cellOsmCategorySecondCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (cellOsmCategorySecondCheckbox == null) {
        break missingId;
      }

      id = R.id.cell_osm_category_subcategory;
      TextView cellOsmCategorySubcategory = ViewBindings.findChildViewById(rootView, id);
      if (cellOsmCategorySubcategory == null) {
        break missingId;
      }

      return new CellOsmCategoryBinding((LinearLayout) rootView, cellOsmCategoryCheckbox,
          cellOsmCategorySecondCheckbox, cellOsmCategorySubcategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
