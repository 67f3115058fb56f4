/*
 * Inflates fragment_profile_choice and resolves its profile RecyclerView, keeping the FrameLayout
 * root for getRoot. Both inflate overloads end in bind, so any binding obtained through this class
 * has passed the same lookup.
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

/**
 * Binds fragment_profile_choice: a FrameLayout root holding the list of profiles.
 */
public final class ProfileChoiceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private ProfileChoiceBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root's layout_ attributes are not applied, and the caller
    // attaches the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the manual addView below is the only attach step.
    View root = inflater.inflate(R.layout.fragment_profile_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileChoiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.profile_choice_recycler_view;
      // A view with this id that is not a RecyclerView throws ClassCastException on assignment,
      // not the missing-view error.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ProfileChoiceBinding((FrameLayout) rootView, recyclerView);
    }
    // Reached only after the break; the message carries the full resource name of
    // profile_choice_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
