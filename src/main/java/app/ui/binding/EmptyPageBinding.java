/*
 * Wraps the fragment_empty_page layout, whose root is a FrameLayout and which binds no child
 * views. inflate builds the layout and bind only checks the root for null and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import pl.com.tt.seeingassistantmove.R;

/**
 * ViewBinding for {@code R.layout.fragment_empty_page}
 */
public final class EmptyPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  private EmptyPageBinding(@NonNull FrameLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmptyPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the FrameLayout itself; attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_empty_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyPageBinding bind(@NonNull View rootView) {
    // With no child lookup to fail, this explicit check is what rejects a null root, with the
    // message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FrameLayout.
    return new EmptyPageBinding((FrameLayout) rootView);
  }
}
