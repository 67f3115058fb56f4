/*
 * Wraps an already-inflated LinearLayout and its one required Button, found under the id
 * cell_sound_help_btn, in a typed holder. Only bind can build an instance; it checks for the child
 * first and casts the root afterwards.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class CellSoundHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cellSoundHelpButton;

  private CellSoundHelpBinding(@NonNull LinearLayout rootView,
      @NonNull Button cellSoundHelpButton) {
    this.rootView = rootView;
    this.cellSoundHelpButton = cellSoundHelpButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSoundHelpBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.cell_sound_help_btn;
      Button cellSoundHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (cellSoundHelpButton == null) {
        break missingId;
      }

      // The cast runs only after the child is found, so a root that is not a LinearLayout fails
      // with ClassCastException rather than with the missing-view error.
      return new CellSoundHelpBinding((LinearLayout) rootView, cellSoundHelpButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
