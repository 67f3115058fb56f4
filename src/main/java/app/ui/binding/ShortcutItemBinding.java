/*
 * Binds a list cell view tree whose root is a ConstraintLayout holding an ImageView and two
 * TextViews. There is no inflate method, so callers pass an inflated root to bind. bind casts the
 * root first, then looks up the three children in order and throws a NullPointerException naming
 * the first missing id. The root is exposed both as getRoot and as the public rootLayout field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class ShortcutItemBinding implements ViewBinding {
  /**
   * Always the same object as rootLayout; both are set from the cast root.
   */
  @NonNull
  private final ConstraintLayout root;

  /**
   * Public alias of the root, letting callers use the cell's root without calling getRoot.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView shortcutItemListCellName;

  @NonNull
  public final TextView shortcutItemListCellPointName;

  private ShortcutItemBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView imageView,
      @NonNull TextView shortcutItemListCellName,
      @NonNull TextView shortcutItemListCellPointName) {
    this.root = root;
    this.rootLayout = rootLayout;
    this.imageView = imageView;
    this.shortcutItemListCellName = shortcutItemListCellName;
    this.shortcutItemListCellPointName = shortcutItemListCellPointName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * The ConstraintLayout cast runs before any lookup, so a wrong root type fails with
   * ClassCastException before a missing child could be reported.
   */
  @NonNull
  public static ShortcutItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    ConstraintLayout rootLayout = (ConstraintLayout) rootView;

    int id;
    // Any null lookup breaks out of this block; the return is reached only when all three children
    // exist.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.shortcut_item_list_cell_name;
      TextView shortcutItemListCellName = ViewBindings.findChildViewById(rootView, id);
      if (shortcutItemListCellName == null) {
        break missingId;
      }

      id = R.id.shortcut_item_list_cell_point_name;
      TextView shortcutItemListCellPointName = ViewBindings.findChildViewById(rootView, id);
      if (shortcutItemListCellPointName == null) {
        break missingId;
      }

      // rootLayout is passed twice because it fills both the private root and the public
      // rootLayout field.
      return new ShortcutItemBinding(rootLayout, rootLayout, imageView, shortcutItemListCellName,
          shortcutItemListCellPointName);
    }
    // For example, a cell without the image leaves id at R.id.imageView and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
