/*
 * Inflates cell_options_edit, or wraps a view already inflated, and checks that its single
 * required TextView is present before exposing it. Both inflate paths funnel into bind, so a view
 * from either route is validated the same way.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

/**
 * Holds the single TextView of R.layout.cell_options_edit under a LinearLayout root.
 */
public final class DragAndMoveCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cellDragAndMove;

  private DragAndMoveCellBinding(@NonNull LinearLayout rootView, @NonNull TextView cellDragAndMove) {
    this.rootView = rootView;
    this.cellDragAndMove = cellDragAndMove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DragAndMoveCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with a null parent and false, the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DragAndMoveCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_options_edit, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when parent is null and attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DragAndMoveCellBinding bind(@NonNull View rootView) {
    // Set before the lookup so that a miss is reported by this id.
    int id;
    missingId: {
      id = R.id.cell_drag_and_move;
      TextView cellDragAndMove = ViewBindings.findChildViewById(rootView, id);
      if (cellDragAndMove == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even though the
      // TextView lookup succeeded.
      return new DragAndMoveCellBinding((LinearLayout) rootView, cellDragAndMove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
