/*
 * Turns the fragment_favorite_point layout, a LinearLayout root with three Buttons, into a holder
 * whose final fields point at those Buttons. inflate builds the view tree and passes its root to
 * bind. bind looks up the three ids in a fixed order. It either builds the holder through the
 * private constructor or throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class FavoritePointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button favoritePointNameButton;

  @NonNull
  public final Button favoritePointPointNameButton;

  @NonNull
  public final Button favoritePointProfileNameButton;

  private FavoritePointBinding(@NonNull LinearLayout rootView,
      @NonNull Button favoritePointNameButton, @NonNull Button favoritePointPointNameButton,
      @NonNull Button favoritePointProfileNameButton) {
    this.rootView = rootView;
    this.favoritePointNameButton = favoritePointNameButton;
    this.favoritePointPointNameButton = favoritePointPointNameButton;
    this.favoritePointProfileNameButton = favoritePointProfileNameButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritePointBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes from the XML are not turned into
    // LayoutParams, so the caller decides how the returned root is laid out.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoritePointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_favorite_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritePointBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.favorite_point_name;
      Button favoritePointNameButton = ViewBindings.findChildViewById(rootView, id);
      if (favoritePointNameButton == null) {
        break missingId;
      }

      // id is reassigned before each lookup so that, after a break, it names the view that was
      // missing. For example, if favorite_point_name is found but favorite_point_point_name is
      // not, the message ends with package:id/favorite_point_point_name and the third id is never
      // checked.
      id = R.id.favorite_point_point_name;
      Button favoritePointPointNameButton = ViewBindings.findChildViewById(rootView, id);
      if (favoritePointPointNameButton == null) {
        break missingId;
      }

      id = R.id.favorite_point_profile_name;
      Button favoritePointProfileNameButton = ViewBindings.findChildViewById(rootView, id);
      if (favoritePointProfileNameButton == null) {
        break missingId;
      }

      return new FavoritePointBinding((LinearLayout) rootView, favoritePointNameButton,
          favoritePointPointNameButton, favoritePointProfileNameButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
