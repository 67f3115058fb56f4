/*
 * Wraps a layout that exposes nothing but its LinearLayout root. inflate creates the views, and
 * bind only checks and casts the root, with no child lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import pl.com.tt.seeingassistantmove.R;

public final class FragmentRestrictionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentRestrictionsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRestrictionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRestrictionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_restrictions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRestrictionsBinding bind(@NonNull View rootView) {
    // With no child ids to look up, this explicit check is the only guard against a null root.
    // Without it, casting null would succeed and the binding would hold null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentRestrictionsBinding((LinearLayout) rootView);
  }
}
