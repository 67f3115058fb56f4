/*
 * Binds a view tree whose root is a FrameLayout holding a Button with id profile_button. There is
 * no inflate method, so callers inflate the tree themselves and pass its root to bind, which finds
 * the button or throws a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class ProfileButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final Button profileButton;

  private ProfileButtonBinding(@NonNull FrameLayout root, @NonNull Button profileButton) {
    this.root = root;
    this.profileButton = profileButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * The single lookup runs before the FrameLayout cast, so a missing button is reported even when
   * the root has the wrong type.
   */
  @NonNull
  public static ProfileButtonBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.profile_button;
      Button profileButton = ViewBindings.findChildViewById(rootView, id);
      if (profileButton == null) {
        break missingId;
      }

      return new ProfileButtonBinding((FrameLayout) rootView, profileButton);
    }
    // Resolves the int id to its full resource name, ending in id/profile_button, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
