/*
 * Binds a row layout rooted in a LinearLayout to its four TextView children, which are found once
 * and kept in public final fields. bind checks them in the order direction, distance, geographical
 * direction, name. It stops at the first absent one with a NullPointerException carrying that
 * view's resource name. Instances come only from bind, since the constructor is private.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class CellPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cellPointDirection;

  @NonNull
  public final TextView cellPointDistance;

  @NonNull
  public final TextView cellPointGeographicalDirection;

  @NonNull
  public final TextView cellPointName;

  private CellPointBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cellPointDirection, @NonNull TextView cellPointDistance,
      @NonNull TextView cellPointGeographicalDirection, @NonNull TextView cellPointName) {
    this.rootView = rootView;
    this.cellPointDirection = cellPointDirection;
    this.cellPointDistance = cellPointDistance;
    this.cellPointGeographicalDirection = cellPointGeographicalDirection;
    this.cellPointName = cellPointName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPointBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cell_point_direction;
      TextView cellPointDirection = ViewBindings.findChildViewById(rootView, id);
      if (cellPointDirection == null) {
        break missingId;
      }

      id = R.id.cell_point_distance;
      TextView cellPointDistance = ViewBindings.findChildViewById(rootView, id);
      if (cellPointDistance == null) {
        break missingId;
      }

      id = R.id.cell_point_geographical_direction;
      TextView cellPointGeographicalDirection = ViewBindings.findChildViewById(rootView, id);
      if (cellPointGeographicalDirection == null) {
        break missingId;
      }

      id = R.id.cell_point_name;
      TextView cellPointName = ViewBindings.findChildViewById(rootView, id);
      if (cellPointName == null) {
        break missingId;
      }

      // The cast assumes the passed view is the LinearLayout root of this layout. A root of
      // another type fails here with a ClassCastException, even after all four children were
      // found.
      return new CellPointBinding((LinearLayout) rootView, cellPointDirection, cellPointDistance,
          cellPointGeographicalDirection, cellPointName);
    }
    // getResourceName turns the int id into its readable resource name for the message. It can do
    // so because id was always set from R.id just before the break that leads here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
