/*
 * Inflates the shortcuts points list layout, whose root is a FrameLayout, and binds its one
 * RecyclerView to a public field. bind throws a NullPointerException with the resource name of
 * shortcut_points_list_adapter when that view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class ShortcutsPointsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound from R.id.shortcut_points_list_adapter, whose name differs from this field's. This field
   * holds the list view only, and no adapter is set here.
   */
  @NonNull
  public final RecyclerView shortcutPointsList;

  private ShortcutsPointsListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView shortcutPointsList) {
    this.rootView = rootView;
    this.shortcutPointsList = shortcutPointsList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutsPointsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortcutsPointsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the FrameLayout root returned here is what bind casts. Attaching to
    // parent happens next and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_shortcuts_points_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortcutsPointsListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.shortcut_points_list_adapter;
      RecyclerView shortcutPointsList = ViewBindings.findChildViewById(rootView, id);
      if (shortcutPointsList == null) {
        break missingId;
      }

      return new ShortcutsPointsListBinding((FrameLayout) rootView, shortcutPointsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
